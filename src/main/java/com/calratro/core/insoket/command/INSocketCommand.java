/*
 * Contract for a command: its trigger text, a description, and the response text sent for it.
 */
package com.calratro.core.insoket.command;

public abstract class INSocketCommand extends INSocketAbstractCommand {

    public abstract String getINSocketCommand();

    public abstract String getINSocketCommandDescription();
    
    public abstract String getINSocketResponseToSend();
}
