/*
 * Asks the client to call a class's web-exposed _executeAction, so the target should be an
 * INAction subclass. The URL is built only when no explicit one was set.
 */
package com.calratro.gui.action.event;

/**
 * 
 *  questa classe serve per eseguire una action ed aspettare che termini
 */
public class INActionEvt_SessionComunication  extends INActionEventCall{
    
    
    public INActionEvt_SessionComunication() {
        super();
        init(null);
    }

    public INActionEvt_SessionComunication(Class classToCall) {
        super();
         init(classToCall);
    }

    private void init(Class classToCall)
    {
        setActionType(INActionOperationType.SESSION_COMUNICATION);
        setClassToCall(classToCall);
    }
    
    
     @Override
    public String getUrlToCall()
    {
        if(!super.getUrlToCall().isEmpty())
        return super.getUrlToCall();
        // For class a.b.Sync this gives
        // "callappcommand?command=executemethod::class=a.b.Sync::method=_executeAction".
        return "callappcommand?command=executemethod::class="+getStrClassToCall()+"::method=_executeAction";
        
    }
    
    
    
}
