/*
 * Lists the two server roles, PRIMARY and SECONDARY.
 */
package com.calratro.db.model.server;

public enum WebServerType {
    PRIMARY, SECONDARY
}
