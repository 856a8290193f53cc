/*
 * Listener told once about each newly accepted connection, before its thread starts.
 */
package com.calratro.core.insoket;

public abstract class INSocketServerEvent {
    public abstract void onSocketInit(INSocketThread socketT);
}
