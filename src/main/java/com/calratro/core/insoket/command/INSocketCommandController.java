/*
 * Maps incoming text to command responses. executeCommand returns the pending next command's
 * response if one is set; otherwise the response of the first registered command whose trigger
 * matches the message ignoring case; otherwise an empty string. startTime drives a 120 s timeout
 * and is reset on construction, when a next command is set, and on an unmatched message.
 */
package com.calratro.core.insoket.command;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INSocketCommandController {

    List<INSocketCommand> commands = new ArrayList<>();
    INSocketCommand nextINSocketCommand = null;

    String id_Chat = "";

    long startTime = 0;

    /**
     * For example, with startTime 1000 this becomes true once the clock passes 121000.
     */
    public boolean isTimeOut() {

        return System.currentTimeMillis() > startTime + (120000);

    }

    /**
     * Only stored and returned here. Nothing in this class acts on it.
     */
    boolean close = false;

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public INSocketCommand getNextINSocketCommand() {
        return nextINSocketCommand;
    }

    public void setNextINSocketCommand(INSocketCommand nextINSocketCommand) {
        this.nextINSocketCommand = nextINSocketCommand;
        if (nextINSocketCommand != null) {
            nextINSocketCommand.setMyController(this);
        }
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Needs a class with an accessible no-argument constructor. Instantiation failures are logged
     * and nothing is added, while a class that is not an INSocketCommand throws ClassCastException
     * to the caller.
     */
    public void addINSocketCommandClass(Class commandClass) {
        try {
            INSocketCommand comando = (INSocketCommand) commandClass.newInstance();
            comando.setMyController(this);
            commands.add(comando);
        } catch (InstantiationException ex) {
            Logger.getLogger(INSocketCommandController.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(INSocketCommandController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String executeCommand(String message) {

        // The pending command wins over every registered trigger and is not cleared here, so it
        // answers each message until it is replaced with null.
        if (nextINSocketCommand != null) {
            return nextINSocketCommand.getINSocketResponseToSend();
        }

        for (INSocketCommand command : commands) {
            if (command.getINSocketCommand().equalsIgnoreCase(message)) {
                return command.getINSocketResponseToSend();
            }
        }

        // Only an unmatched message restarts the timeout clock; a match leaves it unchanged.
        this.startTime = System.currentTimeMillis();

        return "";
    }

    public INSocketCommandController() {
        this.startTime = System.currentTimeMillis();
        init();
    }

    private void init() {
    }

    public List<INSocketCommand> getCommands() {
        return commands;
    }

}
