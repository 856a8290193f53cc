/*
 * Background thread that keeps every INFactoryLog handed out by getNewFactoryLog and drives their
 * batched database writes. Every 10 seconds it flushes each factory and drops those that are
 * closed or timed out. It also purges old rows about once every eleven passes. Factory lookup and
 * the write pass share semaforo, so no factory is added while the list is being walked. close only
 * sets a flag; the loop sees it on its next pass, writes once more and ends.
 */
package com.calratro.util.log;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.util.INConsole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INFactoryLogController extends Thread{
    List<INFactoryLog> containterFactoryLog = new ArrayList<INFactoryLog> ();
    /**
     * Factories marked during writeContainer, removed from the main list after the pass.
     */
    Collection<INFactoryLog> colleciton = new ArrayList<INFactoryLog>();
    private final Lock semaforo = new ReentrantLock( true );
    private boolean esci = false;    
    /**
     * Read in run from the server request; before that it is 0 when passed to new factories, which
     * refresh their own value in removeOldRecord.
     */
    private int day_to_delete_old_log ;
    
    private void addFactoryLog(INFactoryLog factory){        
    }
    
    /**
     * Returns an existing factory whose name matches ignoring case, so maxDurationInSecond and
     * defaultMessageCategory apply only when the name is new; the result can be null if an
     * exception occurs before a factory is built.
     */
    public INFactoryLog getNewFactoryLog(long maxDurationInSecond, String defaultMessageCategory, String factoryName){
        semaforo.lock();        
        INFactoryLog momfa = null;
        try{            
            momfa = findFactory(factoryName );
              if(momfa == null){
                  momfa = new INFactoryLog(maxDurationInSecond,defaultMessageCategory, day_to_delete_old_log);
                  momfa.setName(factoryName);
                  containterFactoryLog.add(momfa);
              }
        }catch(Exception e){
            INConsole.println(e.toString());
        }finally{
            semaforo.unlock();
        }
        return momfa;                
    }
    
    
    private INFactoryLog findFactory(String name){
        for (INFactoryLog fa : containterFactoryLog) {
            if(fa.getName().equalsIgnoreCase(name)){
                return fa;
            }
        }
        return null;
    }
    @Override
    public void run(){

        INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.GET_DAY_FROM_REMOVE_LOG, null, "");
        this.day_to_delete_old_log = (int)req.getReturnedObject();
        
        if (this.day_to_delete_old_log==0)this.day_to_delete_old_log = 10;
        
        // Starting at 8 puts the first purge on the fourth pass (counter 8, 9, 10, then 11 > 10);
        // after the reset to 0 and the increment, the next purge comes 11 passes later.
        int couterForRemove = 8;
        INConsole.println("Calratro Controller Log Started !!!");
        while(true){                        
            try{
              semaforo.lock();            
              // On close, one last write saves pending entries before the thread ends.
              if (this.esci) {
                  writeContainer();
                  return;
              }

                writeContainer();
                if (couterForRemove>10){
                    removeOldLog();
                    couterForRemove=0;
                }
                couterForRemove++;
                containterFactoryLog.removeAll(colleciton);
            }finally{
                semaforo.unlock();
            }
            
            try {
                Thread.sleep(10 * 1000);     //write every 10 second
            } catch (InterruptedException ex) {
                Logger.getLogger(INFactoryLogController.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        }
         
    }

    private void writeContainer() {
        
            for (INFactoryLog iNFactoryLog : containterFactoryLog) {
                // Null entries are queued for removal.
                if (iNFactoryLog == null) {
                    colleciton.add(iNFactoryLog);
                    continue;
                }
                    // The write happens before the closed or timeout check, so a closing factory's
                    // last entries are still saved.
                    iNFactoryLog.writeToDb();                
                    if (iNFactoryLog.isClose() || iNFactoryLog.isTimeOut()){
                        if (iNFactoryLog.isClose())
                            INConsole.println("Factory log Closed -> "+ iNFactoryLog.getClassCreator().getCanonicalName());
                        colleciton.add(iNFactoryLog);
                    }
                
            }
        
    }
    
     /**
      * getName here is this thread's name.
      */
     private void removeOldLog() {
         INConsole.println("Calratro Server:  REMOVE - "+containterFactoryLog.size()+" - log from INFactoryLog to DB ->"+getName());
            for (INFactoryLog iNFactoryLog : containterFactoryLog) {
                iNFactoryLog.removeOldRecord();
            }
    }
   
    public void close(){
        semaforo.lock();        
        try{            
            esci = true;
        }catch(Exception e){
            INConsole.println(e.toString());
        }finally{
            semaforo.unlock();
        }
    }
}
