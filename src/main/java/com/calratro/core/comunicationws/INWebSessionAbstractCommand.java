/*
 * Holds one request sent to a web client: its kind, a title, an executed flag and the client's
 * reply text, and turns itself into JSON through INJSonUtility. The three annotated fields carry
 * json_Include set to "1", while the reply field has no annotation. The executed flag, the reply
 * accessors and toJsonString are synchronized on the command, so a thread waiting for the reply
 * and a thread writing it share one monitor. Subclasses add their own annotated fields, such as an
 * item list.
 */
package com.calratro.core.comunicationws;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.util.INJSonUtility;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class INWebSessionAbstractCommand {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INWebSessionCommandType commandType = null;
    
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String commandTitle = "";
    
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean commandExecuted = false;

    public synchronized boolean isCommandExecuted() {
        return commandExecuted;
    }
    
    public synchronized void setCommandExecuted(boolean commandExecuted) {
        this.commandExecuted = commandExecuted;
    }

    public String getCommandTitle() {
        return commandTitle;
    }

    public void setCommandTitle(String commandTitle) {
        this.commandTitle = commandTitle;
    }
    

    /**
     * Starts empty because INWebSessionComunication.waitResponse takes any non-empty value as the
     * reply having arrived, so a client that replies with an empty string looks the same as no
     * reply.
     */
    private String responseFromClient = "";

    public synchronized String getResponseFromClient() {
        return responseFromClient;
    }

    public synchronized void setResponseFromClient(String responseFromClient) {
        this.responseFromClient = responseFromClient;
    }

    
    
    public INWebSessionCommandType getCommandType() {
        return commandType;
    }
    
    public void setCommandType(INWebSessionCommandType commandType) {
        this.commandType = commandType;
    }

    

    /**
     * Gives an empty string when serialization throws, after logging the exception at SEVERE, so
     * callers never receive null.
     */
    public synchronized String toJsonString()
    {
        String rest = "";
        try {
            rest = INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this);

        } catch (Exception ex) {
            Logger.getLogger(INWebSessionAbstractCommand.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }

}
