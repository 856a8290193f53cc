/*
 * Four sync status names, matching those listed beside syncStatus.
 */
package com.calratro.db.model.sync;

public enum INSyncStatus {
    IN_PROGRES,COMPLETED,ERROR,CONFLICT
}
