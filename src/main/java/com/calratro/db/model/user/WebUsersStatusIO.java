/*
 * States a user record can be in; listing group members follows only READ_WRITE rows.
 */
package com.calratro.db.model.user;

public enum WebUsersStatusIO {


    READ_WRITE, DELETED
}
