/*
 * Tells the client to save a record of a class to the database, optionally after a confirmation
 * prompt.
 */
package com.calratro.gui.action.event;

/**
 * 
 *  questa classe serve per aggiornare un record sul database
 */
public class INActionEvt_UpdateDB extends INActionEventCall{
    
    
    public INActionEvt_UpdateDB(Class classtoupdate) {
        super();
        init(classtoupdate);
    }

    public INActionEvt_UpdateDB(Class classtoupdate,boolean confirmAction,String confirmDescription) {
        super();
        // The confirmation settings are independent of init, so their order relative to it does
        // not matter.
        this.setConfirmAction(confirmAction);
        this.setConfirmDescription(confirmDescription);
        init(classtoupdate);
    }

    
    private void init(Class classtoupdate)
    {
        setClassToCall(classtoupdate);
        setActionType(INActionOperationType.UPDATE_DB);
    }
    
    @Override
    public String getUrlToCall()
    {
        // Always built from the class, so any urlToCall that was set is not used. The literal
        // "@value" is passed unchanged, and a null class fails here.
        return "callappcommand?command=updaterecord::persist=true::class="+getClassToCall().getCanonicalName()+"::jsondata.b64=@value";
    }
    
    
    
    
}
