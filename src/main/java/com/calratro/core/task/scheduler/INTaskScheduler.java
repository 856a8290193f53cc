/*
 * A background thread that creates scheduled jobs for each WebCalratroID and starts them when due.
 * Action classes are registered in pairs with an application class. About every 10 seconds the
 * loop counts WebCalratroID records and, when the count has grown, loads all IDs except 'super'
 * and creates one action per ID that has the application, skipping repeats. Each second it starts
 * a worker thread for every action that is ready and not already running. blocco guards both lists
 * between addTaskAction callers and the loop.
 */
package com.calratro.core.task.scheduler;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INTaskScheduler extends Thread  
{

 List<singleClass> containerClassAction = new  ArrayList<>();
 List<INTaskActionScheduler> containerAction = new  ArrayList<>();
 private final Lock blocco = new ReentrantLock();
 /**
  * interrupt() only sets this flag, and the loop checks it once per pass, so the loop ends within
  * about a second.
  */
 private final AtomicBoolean stop = new AtomicBoolean(false);
         
 
 public INTaskScheduler()
 {
     ;
 }
 
 
 /**
  * The action class is later created with newInstance(), so it needs an accessible no-argument
  * constructor and must extend INTaskActionScheduler.
  */
 public void addTaskAction(Class in_task_action_scheduler,Class app_class)
 {
  blocco.lock();
  try
  {
      singleClass sin = new singleClass(in_task_action_scheduler,app_class);
      this.containerClassAction.add(sin);
  }
  finally {
        blocco.unlock();
  }
 }
 
 /**
  * The caller must hold blocco. An action with the same calratroID and task name, ignoring case,
  * is skipped; a new one gets start_time now, so its first run waits the first-execute delay.
  */
 private void addTaskObjectToArray(INTaskActionScheduler task)
 {
     for(INTaskActionScheduler t : containerAction) 
     {
         if (t.getIncID().getCalratroID().equalsIgnoreCase(task.getIncID().getCalratroID()))
         if (t.getTaskName().equalsIgnoreCase(task.getTaskName()))
         {
           return;
         }
     }
     task.setStart_time(System.currentTimeMillis());
     containerAction.add(task);
 }
 
             
 @Override
 public void run()
 {
     
  // One server connection is fetched once and used for every count and load in the loop.
  INServerRequest reqserver = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER_EVER_OPENED, null, "");
  final Connection cnn_server = (Connection) reqserver.getReturnedObject();
  long start_time_of_querytot =0;
  long   old_numer_of_ID = 0;
  while(stop.get()==false)
  {
      
   if (System.currentTimeMillis() > start_time_of_querytot + 10000)
   {
    start_time_of_querytot = System.currentTimeMillis();
   
    long totid=INFactoryRecords.getNewIstance(cnn_server).getNumberOfRecord(cnn_server,"",WebCalratroID.class);
    // A reload happens only when the count minus one exceeds the last stored value: starting at 0,
    // a count of 5 loads and stores 4, another 5 does nothing, and 6 loads again; a falling count
    // never reloads.
    if (old_numer_of_ID < totid-1)
    {
     old_numer_of_ID = totid-1;
     INFactoryRecords factory  = new INFactoryRecords(cnn_server);
     factory.loadFactoryResultSet("where calratroID<>'super'", "", "", WebCalratroID.class);
           
 
     WebCalratroID momID = (WebCalratroID) factory.nextINAbstractRecord();
     while(momID!=null)
     {           
      blocco.lock();
      try
      {
          
       for (singleClass class1 : containerClassAction)
       {
           if (momID._isAppOffCalratroID(class1.getApplicationClass()))
           {                
                try 
                {
                    // A failed creation is logged, and only that pair is skipped.
                    INTaskActionScheduler momtask = (INTaskActionScheduler) class1.getActionClass().newInstance();
                    momID.setSql_connection(cnn_server);
                    momtask.setIncID(momID);
                    addTaskObjectToArray(momtask);
                } catch (InstantiationException | IllegalAccessException ex) {
                    Logger.getLogger(INTaskScheduler.class.getName()).log(Level.SEVERE, null, ex);
                } 
           }
       }
      }
      finally {
        blocco.unlock();
      }          
              
      momID = (WebCalratroID) factory.nextINAbstractRecord();
     }           
     factory.closeResultSet();
    }
   }
          
          
   blocco.lock();
   try
   {
        for(final INTaskActionScheduler task : containerAction) 
        {
           if (task.isReadyForExecute()==true && task.isTask_running()==false)
           {
               // Set before the worker starts, so the next one-second pass does not start it
               // twice.
               task.setTask_running(true);
               Thread t = new Thread(new Runnable() {
               @Override
               public void run()
               {
                // From now on, isReadyForExecute uses the sleep time instead of the first delay.
                task.setFirst_start(false);
                try 
                {
                    INServerRequest reqserver = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_EVER_OPENED, new String[]{task.getIncID().getCalratroID()}, "task_"+ task.getTaskName() + "-ID-"+task.getIncID().getCalratroID());
                    Connection cnn_on_icID = (Connection) reqserver.getReturnedObject();
                    task.execute(task.getIncID(),cnn_on_icID);
                    // start_time is taken after execute returns, so the sleep time counts from the
                    // end of a run; the 2 s sleep keeps task_running set a little longer.
                    task.setStart_time(System.currentTimeMillis());
                    Thread.sleep(2000);
                    } catch (InterruptedException | RuntimeException ex) {
                     // a run that failed waits its sleep time too
                     task.setStart_time(System.currentTimeMillis());
                     Logger.getLogger(INTaskScheduler.class.getName()).log(Level.SEVERE, null, ex);
                }
                task.setTask_running(false);           
               }
               } );
               t.setName("INTaskAction_"+ task.getClass().getSimpleName()+"_"+task.getIncID().getCalratroID());
               t.start();
           }
        }
   }
   finally{blocco.unlock();}
   try {
    // Since interrupt() is overridden, calling it does not wake this sleep.
    sleep(1000);
   } catch (InterruptedException ex) {
    Logger.getLogger(INTaskScheduler.class.getName()).log(Level.SEVERE, null, ex);
   }
  }
 }
 
 
 
 
 @Override
 public void interrupt()
 {
   this.close();
 }
  
 
 public void close()
 {
  this.stop.set(true);
 }
 
 private class singleClass
 {
     Class   actionClass;
     Class   applicationClass;

     public singleClass(Class actionClass, Class applicationClass) {
         this.actionClass = actionClass;
         this.applicationClass = applicationClass;
     }

     public Class getActionClass() {
         return actionClass;
     }

     public void setActionClass(Class actionClass) {
         this.actionClass = actionClass;
     }

     public Class getApplicationClass() {
         return applicationClass;
     }

     public void setApplicationClass(Class applicationClass) {
         this.applicationClass = applicationClass;
     }
     
     
     
     
 }
 
}
