/*
 * Base for a job that INTaskScheduler runs again and again for one WebCalratroID. Subclasses
 * supply the work and its timing; the scheduler writes start_time, task_running and first_start as
 * it starts and finishes each run.
 */
package com.calratro.core.task.scheduler;

import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.sql.Connection;

public abstract class INTaskActionScheduler
{
 private long start_time=0;
 /**
  * Set while a worker thread runs execute(), so the scheduler does not start a second run at once.
  */
 private boolean task_running = false;
 private WebCalratroID incID = null;
 private boolean first_start=true;

    public boolean isFirst_start() {
        return first_start;
    }

    public void setFirst_start(boolean first_start) {
        this.first_start = first_start;
    }

    
    public WebCalratroID getIncID() {
        return incID;
    }

    public void setIncID(WebCalratroID incID) {
        this.incID = incID;
    }
             
 
 public INTaskActionScheduler()
 {
  ;
 }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public boolean isTask_running() {
        return task_running;
    }

    public void setTask_running(boolean task_running) {
        this.task_running = task_running;
    }
    
 public abstract boolean execute(WebCalratroID incID,Connection cnn);   
 public abstract int getSleepTimeForAnyExecuteInMillisecond();
 public abstract int getDelayTimeForFirstExecuteInMillisecond();
 public abstract String getTaskName();
 public int getNumberOfExecution()
 {
  return 0;    
 }
 
 /**
  * The first run waits the first-execute delay after start_time, and later runs wait the sleep
  * time: a delay of 5000 with start_time T makes the job ready once the clock passes T + 5000.
  */
 public boolean isReadyForExecute()
 {
     if (this.first_start== true) return (System.currentTimeMillis() > this.start_time + this.getDelayTimeForFirstExecuteInMillisecond() );
     else  return (System.currentTimeMillis() > this.start_time + this.getSleepTimeForAnyExecuteInMillisecond() );
 }
 
}
