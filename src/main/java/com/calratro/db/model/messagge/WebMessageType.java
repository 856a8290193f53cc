/*
 * Message kinds: simple, broadcast or secret, with attachment or volatile variants.
 */
package com.calratro.db.model.messagge;

public enum WebMessageType {
    
    SIMPLE,
    SIMPLE_WITH_ATTACHMENT,
    BROADCAST,
    BROADCAST_WITH_ATTACHMENT,
    SECRET,
    SECRET_AND_VOLATILE
    
}
