/*
 * Receives an upload as a series of Base64 text frames and appends the decoded bytes to a file
 * under the user's home area. The session must be set before open or either path method is called,
 * because each path is built from the session's Calratro id and current user. open creates the
 * directory and the output stream, and each write call decodes one frame and flushes it. A frame
 * starting with "EOF" closes the stream. Results come back as WebFileStoreStatus names.
 */
package com.calratro.webfilestore;

import com.calratro.bridge.INBridge;
import com.calratro.core.websession.INWebSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

 public class WebFileStore {
    
    private String id_store="";
    private String dirName;
    private String fileName;
    private INWebSession session=null;
    private File file;
    private FileOutputStream outputStream;
    
  
  

    public WebFileStore(String boxPosition,String fileName) {
        // An empty position leaves the file directly under uploadfile; otherwise "docs" becomes
        // "/docs".
        this.dirName= boxPosition.isEmpty()?"":"/"+boxPosition;
        this.fileName = fileName;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String boxPosition) {
        // Same rule as the constructor, so dirName is either empty or starts with a slash.
        this.dirName = boxPosition.isEmpty()?"":"/"+boxPosition;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getId_store() {
        return id_store;
    }

    public void setId_store(String id_store) {
        this.id_store = id_store;
    }

    public INWebSession getSession() {
        return session;
    }

    public void setSession(INWebSession session) {
        this.session = session;
    }
    
    
    public void close(){
        try {
            // The stream is null when open() failed or was never called. Closing an already closed
            // FileOutputStream has no effect.
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException ex) {
            Logger.getLogger(WebFileStore.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    
    
    public String write(String frameBaseRead64){
       
        try {
            // open() could not create the file
            if (this.outputStream == null) {
                return WebFileStoreStatus.ERROR_DURING_WRITE_FILE.toString();
            }
            // The end marker closes the file. Later frames find the stream closed, get an
            // IOException, and return ERROR_DURING_WRITE_FILE.
            if( frameBaseRead64.startsWith("EOF")){
              this.outputStream.close();
              return WebFileStoreStatus.WRITE_FILE_COMPLETED.toString();
            }
            // Malformed Base64 makes decode throw IllegalArgumentException, which is not caught
            // here and reaches the caller.
            byte[] byteframeBaseRead64=Base64.getDecoder().decode(frameBaseRead64);
             
            this.outputStream.write( byteframeBaseRead64 ); 
            // Flushed on every frame, so bytes already received are on disk even if the end marker
            // never arrives.
            this.outputStream.flush();
        } catch (IOException ex) {
            Logger.getLogger(WebFileStore.class.getName()).log(Level.SEVERE, null, ex);
            return WebFileStoreStatus.ERROR_DURING_WRITE_FILE.toString();
        }
        
        return WebFileStoreStatus.WRITE_FRAME_COMPLETED.toString();
    }

   
    
    public String getFullPathName(){
        
        // For example, with home "/h", id "C1", user "ann", dirName "/docs", id_store "ab" and
        // file "x.pdf", this gives "/h/C1/ann/uploadfile/docs/ab_x.pdf".
        return INBridge.homeUserPath
                                             +"/"+session.getCalratroID().getCalratroID()
                                             +"/"+session.getCurrentWebUserStr()
                                             +"/uploadfile"+dirName+"/"+getId_store()+"_"+fileName; 
        
    }
    
    public String getIdWebStoreAndFulPathName(){
        
        // Returns "id,path", where the path is relative and starts with "homes/" instead of
        // INBridge.homeUserPath; the rest matches getFullPathName.
        return  getId_store()+","+"homes/"+session.getCalratroID().getCalratroID()
                                             +"/"+session.getCurrentWebUserStr()
                                             +"/uploadfile"+dirName+"/"+getId_store()+"_"+fileName; 
        
    }
    
     public void open(){
        
       
       
        File dir=new File(INBridge.homeUserPath
                                             +"/"+session.getCalratroID().getCalratroID()
                                             +"/"+session.getCurrentWebUserStr()
                                             +"/uploadfile"+dirName);
        // Creates any missing parent directories. The result is not checked, so a failure shows up
        // only when the stream cannot be opened below.
        dir.mkdirs();
         this.file=new File(getFullPathName()); 
        try {
            // Creates the file or truncates an existing one. On failure the error is logged and
            // outputStream stays null.
            this.outputStream = new FileOutputStream(file); 
        } catch (FileNotFoundException ex) {
            Logger.getLogger(WebFileStore.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
      
   
   
     
}
