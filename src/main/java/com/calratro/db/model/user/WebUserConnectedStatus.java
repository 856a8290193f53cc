/*
 * Connection states of a web user; WebUsers.getUser_connected_status returns only CONNECTED or
 * DISCONNECTED.
 */
package com.calratro.db.model.user;

public enum WebUserConnectedStatus {


    DISCONNECTED, CONNECTED, ONLINE
}
