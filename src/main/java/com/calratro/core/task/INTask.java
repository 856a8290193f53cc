/*
 * A thread that runs one INTaskInterface job and carries its progress, messages, status and
 * response for callers on other threads. The job receives the task itself in Run(task) and reports
 * through the setters. timestart and maxDurationTask form an inactivity timeout: the clock
 * restarts when the thread starts and on every progress or message update, and isTimeOut() reports
 * when no update came within maxDurationTask seconds. Once the status becomes TASK_END or
 * TASK_ERROR, the limit drops to one second, so INTaskContainer sweeps the finished task soon
 * after.
 */
package com.calratro.core.task;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.gui.action.event.INActionEvent;

import java.util.concurrent.atomic.AtomicInteger;

public class INTask   extends Thread {

    @INAnnClass(json_Include = "1", type = 8)
    private String taskID = "";
    @INAnnClass(json_Include = "1", type = 8)
    private AtomicInteger progressValue = new AtomicInteger(0);
    @INAnnClass(json_Include = "1", type = 8)
    private String currentMessage ="";
    @INAnnClass(json_Include = "1", type = 8)
    private String currentErrorMessage ="";
    @INAnnClass(json_Include = "1", type = 8)
    private INTASK_STATUS currentStatus = INTASK_STATUS.TASK_RUNNING;
    @INAnnClass(json_Include = "1", type = 8)
    private String taskResposnse ="";
    @INAnnClass(json_Include = "1", type = 8)
    private INActionEvent newEventFromTask = null;
    /**
     * In seconds; stays 0 when the constructor gets no interface.
     */
    private int maxDurationTask = 0;
    private INTaskInterface webTaskInterface;
    private String webSessioID = ""; 
    private long timestart = System.currentTimeMillis();
    private INHttpRequestParams inhttpparam = null;

    public INHttpRequestParams getInhttpparam() {
        return inhttpparam;
    }

    public void setInhttpparam(INHttpRequestParams inhttpparam) {
        this.inhttpparam = inhttpparam;
    }

    
    
    /**
     * generateTask() names the thread after the new task ID; INTaskContainer.getNewTask renames it
     * afterwards.
     */
    public INTask(String webSessionID, INTaskInterface webTaskInterface) {
        if (webTaskInterface != null) {
            this.maxDurationTask = webTaskInterface.getMaxTimeToRunInSecond();
        }      
        this.webSessioID = webSessionID;
        this.webTaskInterface = webTaskInterface;
        this.generateTask();
    }

    public String getTaskResposnse() {
        return taskResposnse;
    }
    
    
    public synchronized void setTaskResposnse(String taskResposnse) {
        this.taskResposnse = taskResposnse;
    }

    public INActionEvent getNewEventFromTask() {
        return newEventFromTask;
    }

    public void setNewEventFromTask(INActionEvent newEventFromTask) {
        this.newEventFromTask = newEventFromTask;
    }
    
    public  synchronized String getWebSessioID() {
        return webSessioID;
    }

    public synchronized INTASK_STATUS getCurrentStatus() {
        return currentStatus;
    }

    public synchronized void setCurrentStatus(INTASK_STATUS currentStatus) {
        this.currentStatus = currentStatus;
        // Restarting timestart with a one-second limit makes isTimeOut() true about a second after
        // the task ends or fails.
        if (this.currentStatus == INTASK_STATUS.TASK_END || this.currentStatus == INTASK_STATUS.TASK_ERROR ) 
        {
            this.timestart = System.currentTimeMillis();
            this.maxDurationTask =1;
            INBridge.factoryLog.log("TASK -> "+this.getTaskID() + " ( "+this.getName()+" ) "  + this.currentStatus+ " - "+ maxDurationTask, false);            
        }        
    }

    public synchronized String getCurrentErrorMessage() {
        return currentErrorMessage;
    }
    public synchronized void setCurrentErrorMessage(String currentErrorMessage) {
        this.currentErrorMessage = currentErrorMessage;
    }
    /**
     * Appends after a newline, so starting from empty, adding "a" then "b" gives "\na\nb".
     */
    public synchronized void addErrorMessagge(String mess) 
    {
        setCurrentErrorMessage(getCurrentErrorMessage()+ "\n" + mess);
    }    

    @Override
    public void run() {
        // No Runnable target was given to Thread, so this call does nothing. timestart is reset so
        // the timeout counts from the actual start, not from construction.
        super.run(); 
        this.timestart=System.currentTimeMillis();
        this.webTaskInterface.Run(this);
    }
 
    public synchronized boolean isTimeOut() {
        // E.g. with maxDurationTask 30 and timestart T, the task is timed out once the clock
        // passes T + 30000 ms.
        return System.currentTimeMillis() > this.timestart + (maxDurationTask * 1000);
    }

    public synchronized String getTaskID() {
        return taskID;
    }

    public synchronized void generateTask() {
        // 97 is 'a', so Lettera is a random lowercase letter; an ID looks like TASK-k followed by
        // the current millis.
        char Lettera = (char) ( 97 + (int) (Math.random() * 26) );
        this.taskID = "TASK-"+Lettera+String.valueOf(System.currentTimeMillis());
        this.setName(this.taskID);
    }

    /**
     * Returns the shared counter itself, so writes by a caller are seen by the task.
     */
    public AtomicInteger getProgressValue() {
        return progressValue;
    }
    
    @Deprecated
    public void setProgressValue(int progressValue) {
        this.progressValue.set(progressValue);
        this.timestart = System.currentTimeMillis();
    }    
    /**
     * Clamps value to max and stores the integer percentage: value 3 of max 8 gives 300/8 = 37,
     * and max 0 gives 100. Each call also counts as activity for the timeout.
     */
    public void setProgressValue(int value,int max) {
        if (value>max)   value = max;        
        this.progressValue.set(max == 0 ? 100 : (100 * value)/max);
        this.timestart = System.currentTimeMillis();
    }


    public synchronized String getCurrentMessage() {
        return currentMessage;
    }

    public synchronized void setCurrentMessage(String currentMessage) {
        this.timestart = System.currentTimeMillis();
        this.currentMessage = currentMessage;
    }
    
   
    
    
}
