/*
 * Buffers log entries for one named source and writes them to the INSingleLog table in batches.
 * Every log overload funnels into the seven-argument log, which builds an INSingleLog, echoes it
 * to the console when asked and appends it to the current list. An outside caller periodically
 * runs writeToDb, which swaps the two lists under semaforo so new entries keep landing in one list
 * while the swapped-out batch is inserted. Each log call resets starTime, so isTimeOut measures
 * idle time. removeOldRecord purges expired non-permanent rows through cnnfactory, which
 * setCnnfactory must supply before that call.
 */
package com.calratro.util.log;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INFactoryLog   {
    /**
     * The two lists are used in turn: currentLogContainer receives new entries while momContainer
     * holds the batch being written, and writeToDb swaps their roles.
     */
    List<INSingleLog> containerLogA = new ArrayList<INSingleLog>();    
    List<INSingleLog> containerLogB = new ArrayList<INSingleLog>();
    
    List<INSingleLog> currentLogContainer ;
    List<INSingleLog> momContainer;
    private int day_to_delete_old_log ;
    
    /**
     * Fair lock guarding the swap of the two lists against concurrent log calls; writeToDb takes
     * only this lock, not the object monitor.
     */
    private final Lock semaforo = new ReentrantLock( true );
    private boolean close = false;
    
    private Connection cnnfactory = null;

    private Class classCreator;
    private boolean verboseMode = false;
    /**
     * Stored in milliseconds despite its name; 0 disables the idle timeout.
     */
    private long maxDurationInSecond = 0;
    private long starTime = 0;
    private String userID = "";
    private String defaultMessageCategory = "";
    
    private String name = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public INFactoryLog(long maxDurationInSecond, String defaultMessageCategory, int day_to_delete_old_log) {
        currentLogContainer=containerLogA;
        momContainer=containerLogB;
        // Seconds are converted to milliseconds here, e.g. 30 becomes 30000.
        this.maxDurationInSecond=maxDurationInSecond * 1000;
        starTime = System.currentTimeMillis();
        this.defaultMessageCategory = defaultMessageCategory;
        this.day_to_delete_old_log = day_to_delete_old_log;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
    
    
    public Class getClassCreator() {
        return classCreator;
    }

    public void setClassCreator(Class classCreator, String userID) {
        this.classCreator = classCreator;
        this.userID = userID;
    }
    
    public boolean isVerboseMode() {
        return verboseMode;
    }

    public void setVerboseMode(boolean verboseMode) {
        this.verboseMode = verboseMode;
    }

    public void setCnnfactory(Connection cnnfactory) {
        this.cnnfactory = cnnfactory;
    }
    
    /**
     * Refreshes the retention period from the server request on every call, falling back to 10
     * days when the answer is 0.
     */
    public synchronized void removeOldRecord(){
        INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.GET_DAY_FROM_REMOVE_LOG, null, "");
        this.day_to_delete_old_log = (int)req.getReturnedObject();
        if (this.day_to_delete_old_log == 0) this.day_to_delete_old_log = 10;
        
        try {
            // The 24L keeps the product in long arithmetic; 10 days gives 864,000,000 ms, and an
            // int product would overflow for more than 24 days.
            long timefromremove = this.day_to_delete_old_log*24L*60*60*1000;
            Logger.getLogger(INFactoryLog.class.getName()).log(Level.INFO, "Remove old record from INSingleLog -> {0}", getName()+" - "+timefromremove);
            Statement st = cnnfactory.createStatement();
            // Deletes rows whose log_time is older than now minus the retention period, keeping
            // any row marked permanentLog.
            st.execute("delete from INSingleLog where log_time < "+(System.currentTimeMillis() - timefromremove) + " and permanentLog=false");
            st.close();
        } catch (SQLException ex) {
            Logger.getLogger(INFactoryLog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * True only when a limit is set and more than that many milliseconds have passed since
     * construction or the last log call; INFactoryLogController then drops this factory.
     */
    public synchronized boolean isTimeOut(){
        if (maxDurationInSecond != 0)
            return System.currentTimeMillis() > starTime+maxDurationInSecond;
        return false;
    }
    public void writeToDb(){
            
        semaforo.lock();
        try{
            // The list that was receiving entries becomes the batch to write; the old batch,
            // already written on the previous call, is cleared to receive new entries.
            if (currentLogContainer==containerLogA){
                currentLogContainer=containerLogB; 
                momContainer = containerLogA;

            }else{
                currentLogContainer=containerLogA; 
                momContainer = containerLogB;
            } 
          currentLogContainer.clear(); 
       }finally{semaforo.unlock();}
    
        // the entries logged since the last write
        for (INSingleLog slog : momContainer) {                    
                // Runs outside the lock, so log calls can keep adding to the other list during the
                // inserts; an entry whose writeToDB flag is false skips the insert.
                slog.addToDB();                   
        } //for
        
    }
    public synchronized void log(INSingleLogLevel level, String messageCategory, String messageContent, String messageVar, Boolean verbose,  Boolean permanentLog){
        log(level, messageCategory, messageContent, messageVar, verbose,  permanentLog, true);
    }
        
    public synchronized void log(INSingleLogLevel level, String messageCategory, String messageContent, String messageVar, Boolean verbose,  Boolean permanentLog, boolean writeToDB){
        
        // An empty category is replaced by the default given at construction or through
        // setDefaultMessageCategory.
        if (messageCategory.isEmpty()) messageCategory = this.defaultMessageCategory;
        semaforo.lock();
        // Refreshing starTime on every entry makes isTimeOut an inactivity timeout rather than a
        // lifetime limit.
        starTime = System.currentTimeMillis(); //aggiorna lora di ultimo aggiornamento
        try{
            INSingleLog log = new INSingleLog(cnnfactory);
            log.setUserID(this.userID);
            log.setCreatorClassOBJ(classCreator);
            log.setLogLevel(level);
            log.setMessageCategory(messageCategory);
            log.setMessageContent(messageContent);
            log.setPermanentLog(permanentLog);
            // A null verbose falls back to the factory-wide verboseMode.
            if (verbose != null)
                log.setPrintToConsole(verbose);
            else
                log.setPrintToConsole(this.verboseMode);
            log.setMessageVar(messageVar);
            // Echoes to the console right away, before the entry is queued for the database.
            log.printToConsole();    
            log.setWriteToDB(writeToDB);
            currentLogContainer.add(log);
       }finally{semaforo.unlock();}
    
    }

    public synchronized boolean isClose() {
        return close;
    }

    /**
     * Only marks the factory; INFactoryLogController flushes it on its next pass and then drops
     * it.
     */
    public synchronized void close() {
        this.close = true;
    }
    
    /**
     * These overloads fill in defaults: empty messageVar, not permanent, written to the database;
     * the shorter forms also use verboseMode and an empty category, which becomes
     * defaultMessageCategory.
     */
    public synchronized void log(INSingleLogLevel level, String messageCategory, String messageContent, Boolean verboseB){
        log(level, messageCategory, messageContent, "" , verboseB,  false,true);
    }
    public synchronized void log(INSingleLogLevel level, String messageCategory, String messageContent){
        log(level, messageCategory, messageContent, "", verboseMode, false, true);
    }
    public synchronized void log(INSingleLogLevel level, String messageContent){
        log(level, "",  messageContent, "", verboseMode,  false,true);
    }
    public synchronized void log(String messageContent){
        log(INSingleLogLevel.INFO, "",  messageContent, "", verboseMode,  false, true);
    }
    public synchronized void log(String messageContent, boolean writeToDB){
        log(INSingleLogLevel.INFO, "",  messageContent, "", verboseMode,  false, writeToDB);
    }
    /**
     * Numeric and char-array content is turned into text and logged at INFO with the same
     * defaults.
     */
    public synchronized void log(int messageContent){ log(String.valueOf(messageContent));}
    public synchronized void log(long messageContent){ log(String.valueOf(messageContent));}
    public synchronized void log(double messageContent){ log(String.valueOf(messageContent));}
    public synchronized void log(float messageContent){ log(String.valueOf(messageContent));}
    public synchronized void log(char[] messageContent){ log(String.valueOf(messageContent));}

    /**
     * Returns the stored millisecond value, not seconds.
     */
    public long getMaxDurationInSecond() {
        return maxDurationInSecond;
    }

    public void setMaxDurationInSecond(long maxDurationInSecond) {
        this.maxDurationInSecond = maxDurationInSecond*1000;
    }
    
    public String getDefaultMessageCategory() {
        return defaultMessageCategory;
    }

    public void setDefaultMessageCategory(String defaultMessageCategory) {
        this.defaultMessageCategory = defaultMessageCategory;
    }
    
    
}
