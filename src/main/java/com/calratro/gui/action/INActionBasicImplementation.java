package com.calratro.gui.action;

import com.calratro.bridge.INBridge;
import com.calratro.core.task.INTASK_STATUS;
import com.calratro.core.task.INTask;
import com.calratro.core.task.INTaskInterface;
import com.calratro.core.websession.INWebSession;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Questa classe serve per implementare una serie di controlli base
 *
 */
public abstract  class INActionBasicImplementation extends INAction {
    
    public abstract INTASK_STATUS RunAction(final INTask task,final INWebSession session);
    public abstract int getActionMaxTimeToRunInSecond();
    
    
    private String getActionName(){
        return getClass().getSimpleName();
    }
    
    
    /**
     * Wraps RunAction so that, while the container holds a task with the same name, a second
     * request for this action class and web session does not run again.
     */
    @Override
    public INTaskInterface getPersonalAction() {
        INTaskInterface task= new  INTaskInterface (){

            @Override
            public void Run(INTask task) {
                task.setCurrentStatus(INTASK_STATUS.TASK_RUNNING);
            // se esiste gia un task con lo stesso nome per la sessione, non viene rieseguito
            INTask momtask;
            // the look-up and the naming in one step, so that a second request at the same time finds this task
            synchronized (INBridge.containerINWebTask) {
                // The key is the class simple name plus "_" plus the session id, e.g. ExportAction
                // in session 17 gives "ExportAction_17".
                momtask=INBridge.containerINWebTask.getTaskFromName(getActionName()+"_"+task.getWebSessioID());
                if(momtask==null)
                    task.setName(getActionName()+"_"+task.getWebSessioID());
            }
            if(momtask==null)
            {
                INWebSession session=INBridge.controllerWebSession.getSession(task.getWebSessioID());
                // Stays TASK_ERROR when the session is gone or RunAction throws; the exception is
                // only logged.
                INTASK_STATUS statustask=INTASK_STATUS.TASK_ERROR;
                if(session!=null)
                {
                        try {
                            statustask = RunAction(task,session);
                        } catch (Exception ex) {
                            Logger.getLogger(getActionName()).log(Level.SEVERE, null, ex);
                        }
                     
                }
                task.setCurrentStatus(statustask);
            }
            else
            {
                // A task with this name already exists, so this one ends without calling
                // RunAction.
                task.setCurrentStatus(INTASK_STATUS.TASK_END);
            }
              

            }

            @Override
            public int getMaxTimeToRunInSecond() {
                return getActionMaxTimeToRunInSecond();
            }
        
        };
        
        
        return task;
    }
    
    
}
