/*
 * Listener for upload progress, given as total size and bytes sent, and for the final status
 * string.
 */
package com.calratro.io.uploader;

public interface HTTPUploaderEvent {
    
    public void uploadComplete(String webStorePathName);
    public void onUploadInProgress(long totalSize, long uploaded); 
    
}
