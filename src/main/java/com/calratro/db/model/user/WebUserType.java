/*
 * Marks a WebUsers record as one user or as a group whose members are expanded.
 */
package com.calratro.db.model.user;

public enum WebUserType {


    USER,GROUP
}
