/*
 * Keeps one timestamped log entry as a title and a message, and also offers static helpers that
 * write time-stamped lines straight to INBridge.factoryLog. Each instance stamps its creation
 * time, and getLogLine formats that stamp with the shared pattern. The static logToTimeConsole
 * methods share last_log and dif across every caller and are synchronized on the class, so the
 * elapsed-time figure is updated by one thread at a time.
 */
package com.calratro.util.log;

import com.calratro.bridge.INBridge;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class SingleLog {
    
    
    /**
     * Creation time in epoch milliseconds, set once by the constructor.
     */
    long timelog=0;
    /**
     * Time of the previous logToTimeConsole call that printed a difference; it starts at 0, and
     * calls with printTimeDiff false do not move it.
     */
    static long last_log=0;
    String message;
    String title;
   /**
    * hh gives the hour on a 12-hour clock (01-12), so for example 15:04 prints as 03.
    */
   static  DateFormat fr = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
    static long dif=0;
   

    public SingleLog(String title,String message) {
       
        this.message = message;
        this.title=title;
        timelog=System.currentTimeMillis();
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
   
   
    
     

    public String getMessage() {
        return message;
    }

    public long getTimelog() {
        return timelog;
    }

   
    

    public void setMessage(String message) {
        this.message = message;
    }
   
    public String getLogLine(){
      
       
        // Uses the creation time, not the current time, so a line printed later still shows when
        // the entry was made.
        String tosave=fr.format(timelog)+" "+title+" "+message;
        return tosave;
    }
    public void printLogLineToConsole(){
        INBridge.factoryLog.log(getLogLine());
    }

  /**
   * Uses the current time and this entry's title with the given text, and leaves the stored
   * message unchanged.
   */
  public void logToConsole(String mes) {
      
          INBridge.factoryLog.log(fr.format(System.currentTimeMillis())+" "+title+" "+mes);
        
  }
  
   public synchronized static void logToTimeConsole(String mes){
       logToTimeConsole( mes,false);
  }
    
   
   public synchronized static void logToTimeConsole(String mes,boolean printTimeDiff){
        if (printTimeDiff){
            // Elapsed milliseconds since the last timed call; for example, calls at 1000 and 1250
            // print "(250ms)".
            dif=System.currentTimeMillis()-last_log;
            last_log=System.currentTimeMillis();
            
           INBridge.factoryLog.log(fr.format(System.currentTimeMillis())+" ("+dif+"ms) "+mes); 
           
            
        }else{
            INBridge.factoryLog.log(fr.format(System.currentTimeMillis())+" "+mes);
            
        }
        
          
    
  }
   
    
    
    
}
