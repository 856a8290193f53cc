/*
 * Background thread that gathers log lines in memory and writes them to a file and, when verbose,
 * to the console. log appends a SingleLog to the current list under semaforo. Every 500 ms run
 * writes the other list, flushes the file and swaps the two lists. close sets esci so log stops
 * accepting lines, interrupts the sleep, and blocks until run has drained both lists, closed the
 * file and set close. The thread must already be started when close is called, since only the end
 * of run sets that flag.
 */
package com.calratro.util.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INLoggerControllerToFile extends Thread{
    List<SingleLog> containerLogA = new ArrayList<SingleLog>();    
    List<SingleLog> containerLogB = new ArrayList<SingleLog>();
    
    List<SingleLog> currentLogContainer ;
    List<SingleLog> momContainer;
    private String title;
    private final File filelog;
    private final Lock semaforo = new ReentrantLock( true );
    BufferedWriter filewriter;
    private volatile boolean esci = false;
    /**
     * Shared with callers through getVerboseMode, so console echo can be switched while the thread
     * runs.
     */
    private final AtomicBoolean  verboseMode = new AtomicBoolean();
    /**
     * Set only as the last step of run; close polls it to know the file is closed.
     */
    private volatile boolean close;
    /**
     * Running count of entries processed, reported when the thread ends.
     */
    private long total_log_write = 0;
    
    public INLoggerControllerToFile(String namelogger, File writeOutputToFile, boolean verboseMode) {
        filelog=writeOutputToFile;
        currentLogContainer=containerLogA;
        momContainer=containerLogB;
        this.verboseMode.set(verboseMode);
        title = namelogger;
     
    }

    public AtomicBoolean getVerboseMode() {
        return verboseMode;
    }
    
    
    @Override
    public void run(){
        
        super.run();
        // Without a file, or if opening fails, filewriter stays null and lines reach only the
        // console when verbose; FileWriter replaces any existing file content.
        if (filelog !=null)
            try {
                // apre il file in scrittura
                filewriter = new BufferedWriter(new FileWriter(filelog));
            } catch (IOException ex) {
                Logger.getLogger(INLoggerControllerToFile.class.getName()).log(Level.SEVERE, null, ex);
            } 
        SingleLog mes = new SingleLog("Calratro Services:", "");
        mes.logToConsole("Controller log started !!!");
        
        
        while(true){
        
            // The first pass writes the initially empty list B; each later pass writes the batch
            // swapped out on the previous one.
            SingleLog.logToTimeConsole("Write container -> "+ momContainer.size());
            total_log_write += momContainer.size();
            for (SingleLog slog : momContainer) {     
                if (this.verboseMode.get()) slog.printLogLineToConsole();               
                if (filewriter!=null)
                    try {
                        filewriter.write(slog.getLogLine()+"\n");
                        
                    } catch (IOException ex) {
                        Logger.getLogger(INLoggerControllerToFile.class.getName()).log(Level.SEVERE, null, ex);
                    }
                
            } //for
            
            if (filewriter!=null)
                try {
                    filewriter.flush();
                } catch (IOException ex) {
                    Logger.getLogger(INLoggerControllerToFile.class.getName()).log(Level.SEVERE, null, ex);
                }

            
            semaforo.lock();
            try{    
                // Exits only when both lists are empty; a written batch is cleared only when it
                // becomes the current list again, so after close it takes further passes until
                // everything queued is written and cleared.
                if (this.esci && containerLogA.isEmpty()  && containerLogB.isEmpty()) break;
                if (this.currentLogContainer==containerLogA){
                            currentLogContainer=containerLogB; 
                            momContainer = containerLogA;
                            SingleLog.logToTimeConsole("switch to container B -> ");
                }else{
                        currentLogContainer=containerLogA; 
                        momContainer = containerLogB; 
                        SingleLog.logToTimeConsole("switch to container A -> ");      
                }
              
              // Clears the batch written on the previous pass before it receives new lines.
              currentLogContainer.clear(); 
           }finally{
                semaforo.unlock();
            }
            try {                
                Thread.sleep(500);
            } catch (InterruptedException ex) {                
                // The interruption sent by close is expected and is not logged.
                if (!ex.getMessage().equals("sleep interrupted"))
                   Logger.getLogger(INLoggerControllerToFile.class.getName()).log(Level.SEVERE, null, ex);                 
            }
        }
        mes.logToConsole("Controller log closed. Total Log Number -> "+this.total_log_write);            
        if (filewriter!=null)
            try {
                filewriter.close();
            } catch (IOException ex) {
                Logger.getLogger(INLoggerControllerToFile.class.getName()).log(Level.SEVERE, null, ex);
            }
        
        
        
        close = true;
                 
    }
    @Override
    public void interrupt(){
        super.interrupt();
    }
    
    public  void log(String message){
        semaforo.lock();
        try{    
            // Once close has started, new messages are dropped silently.
            if (esci == false)
                currentLogContainer.add(new SingleLog(title, message));
       }finally{semaforo.unlock();}
    
    }
    
    public synchronized void close() {
        esci=true;
        
        // Interrupting cuts the current 500 ms sleep short so draining starts at once.
        interrupt();
        SingleLog.logToTimeConsole("metod close start", true);
        // Polls every 200 ms until run has finished.
        while(!close){
            try {                
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                Logger.getLogger(INLoggerControllerToFile.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        SingleLog.logToTimeConsole("metoth close exit", true);
        
    }
    
    }
