/*
 * Lists the kinds of request a web session can send to its client.
 */
package com.calratro.core.comunicationws;

public enum INWebSessionCommandType {
    
    CHOICE_FROM_ITEM_LIST,
    
}
