/*
 * Broadcast modes: none, private broadcast, or public broadcast.
 */
package com.calratro.db.model.messagge;

public enum WebMessageBroadcastType {
    
    NONE,
    PRIVATE_BROADCAST,
    PUBLIC_BROADCAST
    
}
