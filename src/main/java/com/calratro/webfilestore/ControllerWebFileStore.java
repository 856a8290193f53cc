package com.calratro.webfilestore;

import com.calratro.bridge.INBridge;
import com.calratro.core.security.crypto.cpMD5;
import com.calratro.core.websession.INWebSession;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps the open upload stores, shared across sessions, in a list guarded by a fair lock, so
 * waiting threads get the lock in arrival order. Each new store gets its session, then an id, and
 * then opens its file before it is listed, so a store that can be looked up already has its id and
 * its output opened. Lookup is a linear scan by id, and removal only drops the list entry.
 */
public class ControllerWebFileStore {
    
    
    
    List<WebFileStore> webFileStoreContainer=new ArrayList<>();
    Lock semaphore=new ReentrantLock(true);

    public WebFileStore getNewWebFileStoreInstance(INWebSession sess,String boxPosition,String filename) {
        // Taken before the try, so the finally block unlocks only a lock that was actually
        // acquired.
        semaphore.lock(); 
        WebFileStore fs= new WebFileStore(boxPosition, filename);
        try {
            fs.setSession(sess);
            // The id must be set before open(), because the file name on disk begins with it.
            fs.setId_store(getNewID(sess));
            // If open() cannot create the file, the store is still listed, and its write calls
            // then report ERROR_DURING_WRITE_FILE.
            fs.open();
            webFileStoreContainer.add(fs);
        } finally {
            semaphore.unlock(); 
        }
       
        
        return fs;
    }
    
    
    public WebFileStore getWebFileStore(String id) {
        WebFileStore webfilestore;
        
        semaphore.lock(); 
        try{
        Iterator it=webFileStoreContainer.iterator();
        
        while(it.hasNext()){
            webfilestore=(WebFileStore)it.next();
            // Returns the first match, or null after the loop when no listed store has this id.
            if (webfilestore.getId_store().equals(id)){
                return webfilestore;
            }
                
        }
        return null;
        } finally {
            semaphore.unlock(); 
        }
       
    }
    
     public void removeWebFileStore(WebFileStore fs){
 
         semaphore.lock();
         try {
            
             INBridge.factoryLog.log("CalratroServices: remove WebFileStore -> "+fs.getId_store()+" from container");
             // Removes by equals, which WebFileStore does not override, so only this exact
             // instance is dropped; the file stream is not closed here.
             webFileStoreContainer.remove(fs);
         } finally {semaphore.unlock();}
         
         
        
    }
     
     private String getNewID(INWebSession sess){
         String token="";
         Random randomGenerator = new SecureRandom();
         
         int randomInt = randomGenerator.nextInt(100);
         // Joins the current millis, "-Inc-", a random number from 0 to 99, the session id and the
         // user name, so two stores opened in the same millisecond still differ unless the draw
         // repeats.
         token=String.valueOf(System.currentTimeMillis()).concat("-Inc-").concat(String.valueOf(randomInt)).concat(sess.getID_Session()).concat(sess.getCurrentWebUserStr());
         token=cpMD5.RestStringaMD5(token);
          return token;
     }
     
     
    
    
    
    
}
