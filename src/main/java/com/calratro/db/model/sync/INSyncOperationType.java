/*
 * Three operation kinds, named as listed beside syncOperationType.
 */
package com.calratro.db.model.sync;

public enum  INSyncOperationType {
    ADD,
    UPDATE,
    DELETE
}
