/*
 * Base for instructions sent to the client about what to do after an event. Each subclass sets its
 * operation type, and toJsonString serialises the whole object for transport.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.util.INJSonUtility;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 *  questa classe serve per dire quale tipo di azione fare quando viene ricevuto un evento dal client
 */
public abstract  class INActionEvent{

    @INAnnClass(save="0",type=8,json_Include="1")
    private INActionOperationType actionType;
    
    

    public INActionOperationType getActionType() {
        return actionType;
    }

    public void setActionType(INActionOperationType actionType) {
        this.actionType = actionType;
    }
    
    
    /**
     * Compares enum identity, so an event with no type set matches only a null argument.
     */
    public boolean isTypeOf(INActionOperationType type)
    {
        return getActionType()==type;
    }
    
    
        public String toJsonString() {
        String rest = "";
        {
            try {
                // Serialises the runtime subclass, so its own annotated fields are included. Any
                // failure is logged and an empty string is returned.
                rest = INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(INActionEvent.this);
            } catch (Exception ex) {
                Logger.getLogger(INActionEvent.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return rest;
    }
    
}
