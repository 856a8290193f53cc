/*
 * States a message can be marked with, including upload in progress.
 */
package com.calratro.db.model.messagge;

public enum WebMessageStatus {
    
    SENT,
    DELIVERED,
    RICEVIED,
    READ,
    DELETED,
    UPLOAD_IN_PROGRESS
    
}
