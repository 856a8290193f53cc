/*
 * The six points of a record change: before or after update, delete and insert.
 */
package com.calratro.db.model;

public enum INBaseRecordTypeModify {
    BEFORE_UPDATE, BEFORE_DELETE, BEFORE_INSERT, AFTER_UPDATE, AFTER_DELETE, AFTER_INSERT
}
