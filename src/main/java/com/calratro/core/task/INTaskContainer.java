/*
 * Keeps every INTask created through getNewTask in one list and finds them by ID, by thread name,
 * or by the calratroID of their web session. Each lookup also sweeps the list: a timed-out task is
 * sent interrupt() and is dropped only once its thread is no longer alive. A task still running
 * after the interrupt stays listed and is interrupted again on the next lookup. All methods are
 * synchronized on the container, which guards the list.
 */
package com.calratro.core.task;

import com.calratro.bridge.INBridge;
import com.calratro.core.websession.INWebSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class INTaskContainer {

    List<INTask> wcontainer = new ArrayList<INTask>(); 

    public synchronized INTask getNewTask(String webSessionID, INTaskInterface webTaskInterface,String processName) {
        INTask t = new INTask(webSessionID, webTaskInterface);
        // Replaces the task-ID thread name set by the constructor, so getTaskFromName matches
        // processName.
        t.setName(processName);
        wcontainer.add(t);
        return t;
    }
        
    
    public synchronized INTask getTaskFromID(String taskID) {

        // Removals are collected and applied after iterating, since removing from the list inside
        // the for-each would throw ConcurrentModificationException.
        Collection<INTask> coll = new ArrayList<INTask>();
        for (INTask wtask : wcontainer) {

            if (wtask.isTimeOut()) 
            {
                INBridge.factoryLog.log("TIMEOUT -> "+wtask.getTaskID() + " ( "+wtask.getName()+" )", false);
                wtask.interrupt();
                INBridge.factoryLog.log("SEND INTERRUPT -> "+wtask.getTaskID() , false);
                // isAlive() is false both for a finished thread and for one never started, so both
                // are removed.
                if (wtask.isAlive() == false) 
                {
                    INBridge.factoryLog.log(wtask.getTaskID() + " killed!!!" , false);
                    coll.add(wtask);
                }                
            }
            // A timed-out task is still compared here, so it can be returned; on a match, only the
            // dead tasks found before it are removed.
            if (wtask.getTaskID().equalsIgnoreCase(taskID)) {
                this.wcontainer.removeAll(coll);
                return wtask;
            }
        }
        if (!coll.isEmpty()) {
            this.wcontainer.removeAll(coll);
        }
        return null;
    }
        
    
    public synchronized INTask getTaskFromName(String taskName) {

        Collection<INTask> coll = new ArrayList<INTask>();
        for (INTask wtask : wcontainer) {
            
            if (wtask.isTimeOut()) 
            {
                INBridge.factoryLog.log("TIMEOUT -> "+wtask.getTaskID() + " ( "+wtask.getName()+" )", false);
                wtask.interrupt();
                INBridge.factoryLog.log("SEND INTERRUPT -> "+wtask.getTaskID() , false);
                if (wtask.isAlive() == false) 
                {
                    INBridge.factoryLog.log(wtask.getTaskID() + " killed!!!" , false);
                    coll.add(wtask);
                }                
                // Unlike getTaskFromID, this method never returns a timed-out task.
                continue;
            }            
            
            if (wtask.getName().equalsIgnoreCase(taskName)) {
                this.wcontainer.removeAll(coll);
                return wtask;
            }
            
        }
        if (!coll.isEmpty()) {
            this.wcontainer.removeAll(coll);
        }        
        return null;
    }
    
    public synchronized List<INTask> getTasks(String userID,String calratroID) {
        List<INTask> list =  new ArrayList<INTask>();
        Collection<INTask> coll = new ArrayList<INTask>();
        for (INTask wtask : wcontainer) {
            
            if (wtask.isTimeOut()) 
            {
                INBridge.factoryLog.log("TIMEOUT -> "+wtask.getTaskID() + " ( "+wtask.getName()+" )", false);
                wtask.interrupt();
                INBridge.factoryLog.log("SEND INTERRUPT -> "+wtask.getTaskID() , false);
                if (wtask.isAlive() == false) 
                {
                    INBridge.factoryLog.log(wtask.getTaskID() + " killed!!!" , false);
                    coll.add(wtask);
                }                
                continue;
            }            
    
            // Tasks whose session is not found are left out; the calratroID match ignores case.
            INWebSession wse = INBridge.controllerWebSession.getSession( wtask.getWebSessioID());
            if (wse!=null)
            if (wse.getCalratroID().getCalratroID().equalsIgnoreCase(calratroID))
            {
                list.add(wtask);
            }

        }
        if (!coll.isEmpty()) {
            this.wcontainer.removeAll(coll);
        }   
        
        return list;
    }

}
