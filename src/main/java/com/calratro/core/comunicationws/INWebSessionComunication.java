/*
 * Sends one command at a time to a web client and blocks the caller until a reply or a timeout.
 * sendRequestCommand stores the command and spins in waitResponse, while other threads read it
 * through getCurrentCommandToJsonString and post the reply through WriteResposteFromClient, which
 * marks it executed. closeComunicator clears the command.
 */
package com.calratro.core.comunicationws;

public class INWebSessionComunication {

    private INWebSessionAbstractCommand currentCommand = null;

    long startCommandTime = 0;
    long timeOutInSecond = 0;

    public String sendRequestCommand(INWebSessionAbstractCommand command,int timeoutsecond) {
        currentCommand = command;
        // The value is kept in milliseconds despite the field name, for example 30 seconds becomes
        // 30000.
        timeOutInSecond = timeoutsecond * 1000;
        return waitResponse();
    }
    public synchronized String getCurrentCommandToJsonString()
    {
        String rest = "";
        if(currentCommand != null)
            rest = currentCommand.toJsonString();
        return rest;
        
    }
    public synchronized void WriteResposteFromClient(String respose) {
        if (currentCommand != null) {
            currentCommand.setCommandExecuted(true);
            currentCommand.setResponseFromClient(respose);
        }

    }

    public synchronized void closeComunicator() {
        currentCommand = null;

    }

    // Busy-waits until the client writes a response or the timeout elapses.
    private String waitResponse() {
        startCommandTime = System.currentTimeMillis();
        do {

            // On timeout the command stays stored, and the caller gets the same empty string as
            // for an empty reply.
            if (System.currentTimeMillis() > startCommandTime + timeOutInSecond) {
                return "";
            }
            // After closeComunicator the command is null, so the loop keeps spinning until the
            // timeout and then returns an empty string.
            if (currentCommand != null) {
                if (!currentCommand.getResponseFromClient().isEmpty()) {
                    return currentCommand.getResponseFromClient();
                }
            }

        } while (true);
    }
}
