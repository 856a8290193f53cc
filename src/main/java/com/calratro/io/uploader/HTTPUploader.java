/*
 * Uploads a local file to a remote web file store through the injected HTTP client, in Base64
 * chunks. startUpload first asks the server for a store id and a full path name, then reads the
 * file chunk by chunk and sends each one with a put command. It stops at end of file or as soon as
 * the server answers with anything other than the frame-completed status, and sends an EOF marker
 * only after every chunk was accepted. Progress and the final status go to the one registered
 * HTTPUploaderEvent, which must be set with addUploaderEvent before startUpload to receive
 * anything.
 */
package com.calratro.io.uploader;

import com.calratro.httpclient.INHTTPClient;
import com.calratro.webfilestore.WebFileStoreStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HTTPUploader {
    private final String fullPathFile;
    private final String fileName;
    public long  totalByteUploaded;  
    private String webFileStoreFullPathName;
    private HTTPUploaderEvent uploadEvent;
    private INHTTPClient httpCalratroClient;
    /**
     * Number of progress steps per file; startUpload divides the file length by it, so it must be
     * nonzero.
     */
    private long tickofnotify; 
    private String remoteBoxPosition = ""; 

    public HTTPUploader(String fullPathFile,
                        String fileName, 
                        long tickofnotify,
                        INHTTPClient httpCalratroClient) {
        this.fullPathFile = fullPathFile;
        this.fileName = fileName;
        this.tickofnotify = tickofnotify;
        this.httpCalratroClient = httpCalratroClient; 
    }

    public String getWebFileStoreFullPathName() {
        return webFileStoreFullPathName;
    }

    public void setWebFileStoreFullPathName(String webFileStoreFullPathName) {
        this.webFileStoreFullPathName = webFileStoreFullPathName;
    }
    
    
    public void addUploaderEvent(HTTPUploaderEvent evt){
        uploadEvent = evt; 
    }
    
    public void startUpload(String remoteBoxPosition){
        this.remoteBoxPosition = remoteBoxPosition; 
        FileInputStream in = null;
        String data = "";  

        long dimfileNotify = 0; 
        
        try {
            String restid = 
                    httpCalratroClient.sendCommand("get_web_file_store_id?boxposition="+remoteBoxPosition+"::filename="+URLEncoder.encode(fileName, "UTF-8")+"::", true, true);
            // The server answer is split on commas: the first field keys every later put command,
            // and the second becomes the web file store path.
            String webFileStoreId = restid.split(",")[0]; 
            setWebFileStoreFullPathName(restid.split(",")[1]); 
            if (uploadEvent!=null){
                uploadEvent.onUploadInProgress(0, totalByteUploaded); 
            }
            // Create an input stream - in - for the input file
            File f = new File(fullPathFile);
            
            // Progress is reported about every length/tick bytes: a 1,000,000-byte file with a
            // tick of 10 gives 100,000, so each 200,000-byte chunk passes it and triggers a
            // report.
            dimfileNotify = (int) f.length() / tickofnotify; 
            
            // Chunk size is a fifth of the file, at least 1 and at most 500,000 bytes: 1,000,000
            // gives 200,000, a 3-byte file gives 1, and a 3,000,000-byte file is capped at
            // 500,000.
            int dimbuffer = (int) Math.max(f.length() / 5, 1); 
            if (dimbuffer>500000){
                dimbuffer = 500000; 
            }
            byte[] serie = new byte[dimbuffer];
            
            in = new FileInputStream(f);

            // read the file in chunks and send each one Base64-encoded
            int n = 0;
            totalByteUploaded = 0; 
            long momByteUpload = 0; 
            String rest = WebFileStoreStatus.WRITE_FRAME_COMPLETED.toString();

            while (n != -1 && rest.equals(WebFileStoreStatus.WRITE_FRAME_COMPLETED.toString())) {
                n = in.read(serie);
                try{
                    if (n != -1) {
                        totalByteUploaded = totalByteUploaded + n; 
                        momByteUpload = momByteUpload + n; 
                        // The count since the last report is cleared only after it passes the
                        // threshold, so reports fall on chunk boundaries, not on exact byte
                        // counts.
                        if (momByteUpload>dimfileNotify){
                            momByteUpload = 0; 
                            if (uploadEvent!=null){
                                uploadEvent.onUploadInProgress(f.length(), totalByteUploaded); 
                            }
                        }
                        
                        // On a short read (the last chunk, or fewer bytes returned by read) only
                        // the first n bytes are copied, so bytes left in the buffer from the
                        // previous read are not sent.
                        if (n!=dimbuffer){
                            byte[] mom = new byte[n]; 
                            for (int i = 0; i < n; i++){
                                mom[i] = serie[i];
                            }
                            data = Base64.getEncoder().encodeToString(mom);
                            // The Base64 text is URL-encoded so that its +, / and = characters are
                            // escaped inside the command string.
                            rest = httpCalratroClient.sendCommand("put_web_file_store?id="+webFileStoreId + "::data="+URLEncoder.encode(data, "UTF-8")+"::", true, true);
                        }
                        else{
                            data = Base64.getEncoder().encodeToString(serie);
                            rest = httpCalratroClient.sendCommand("put_web_file_store?id="+webFileStoreId + "::data="+URLEncoder.encode(data, "UTF-8")+"::", true, true);
                       }
                    }
                } catch (Exception e) {
                    // Any failure while sending a chunk is logged and becomes the write-error
                    // status; n = -1 and that status end the loop and skip the EOF command.
                    Logger.getLogger(HTTPUploader.class.getName()).log(Level.SEVERE, null, e);
                    n = -1;
                    rest = WebFileStoreStatus.ERROR_DURING_WRITE_FILE.toString();
                }
            }
            // the file is closed only when every chunk was written; else the upload ends with the failed chunk's answer
            if (rest.equals(WebFileStoreStatus.WRITE_FRAME_COMPLETED.toString()))
                rest = httpCalratroClient.sendCommand("put_web_file_store?id="+webFileStoreId + "::data=EOF::", true, true);
            if (uploadEvent!=null){
                uploadEvent.uploadComplete(rest); 
            }
        } catch (FileNotFoundException ex) {
            // These handlers cover failures outside the chunk loop, such as the id request or
            // opening the file, and report the write-error status as the final result.
            Logger.getLogger(HTTPUploader.class.getName()).log(Level.SEVERE, null, ex);
            if (uploadEvent!=null){
                uploadEvent.uploadComplete(WebFileStoreStatus.ERROR_DURING_WRITE_FILE.toString()); 
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(HTTPUploader.class.getName()).log(Level.SEVERE, null, ex);
            if (uploadEvent!=null){
                uploadEvent.uploadComplete(WebFileStoreStatus.ERROR_DURING_WRITE_FILE.toString()); 
            }
        } catch (IOException ex) {
            Logger.getLogger(HTTPUploader.class.getName()).log(Level.SEVERE, null, ex);
            if (uploadEvent!=null){
                uploadEvent.uploadComplete(WebFileStoreStatus.ERROR_DURING_WRITE_FILE.toString()); 
            }
        } 
        finally {
            try {
                // Closing runs on every path; a close failure also reports the write-error status,
                // so the listener may then get uploadComplete a second time.
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(HTTPUploader.class.getName()).log(Level.SEVERE, null, ex);
                if (uploadEvent!=null){
                    uploadEvent.uploadComplete(WebFileStoreStatus.ERROR_DURING_WRITE_FILE.toString()); 
                }
            }
        }        
    }
}
