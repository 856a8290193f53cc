/*
 * Tells the client to show a plain text message; it carries only that text.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;

/**
 * 
 *  questa classe serve per mostrare un messaggio
 */
public class INActionEvt_ShowMessageBox  extends INActionEvent{
    
    @INAnnClass(save="0",type=8,json_Include="1")
    private String  messageToShow;
    
    public INActionEvt_ShowMessageBox(String messagetoshow) {
        super();
        // Stored as given, so a null message stays null.
        messageToShow=messagetoshow;
        init();
    }
    
    private void init()
    {
        setActionType(INActionOperationType.SHOW_MESSAGE_BOX);
    }
    
    public String getMessageToShow() {
        return messageToShow;
    }

    public void setMessageToShow(String messageToShow) {
        this.messageToShow = messageToShow;
    }
    
}
