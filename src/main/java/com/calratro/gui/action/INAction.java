/*
 * Base for actions run as background tasks: getPersonalAction supplies the task body once, at
 * construction. The web-exposed _executeAction then registers that body in the shared task
 * container under the caller's session ID and this class's simple name, starts it and returns its
 * task ID.
 */
package com.calratro.gui.action;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.task.INTask;
import com.calratro.core.task.INTaskInterface;
import com.calratro.core.websession.INWebSession;

import java.io.UnsupportedEncodingException;

/**
 * 
 *  Questa classe serve per eseguire delle operazioni
 */
public abstract class  INAction {
    
    
    INTaskInterface objetTaskInterface;
    
    public INAction(){
        // This runs inside the INAction constructor, before any subclass field initializers, so
        // getPersonalAction must not depend on subclass fields.
        init();
    }
    
    
    private void init(){
        objetTaskInterface = getPersonalAction();
    }
    
    /** se viene restituito null, l'azione non viene presa in considerazione
     *
     * @return
     */
    public abstract INTaskInterface getPersonalAction();
    
    
    public String getProcessName(){
        return  getClass().getSimpleName();
        
    }
    
    @INAnnClass(exposeOnWeb=true)
    public  String _executeAction(INHttpRequestParams param,INWebSession Session )throws UnsupportedEncodingException{
        
        // A null task body means no task is created and the caller gets null.
        if(objetTaskInterface!=null)
        {
            INTask task = INBridge.containerINWebTask.getNewTask(Session.getID_Session(), objetTaskInterface,getProcessName());
            task.setInhttpparam(param);
            task.start();
            return task.getTaskID();
        }
        return null;
        
    }
    
}
