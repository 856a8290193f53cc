/*
 * Outcome names that WebFileStore.write returns as strings.
 */
package com.calratro.webfilestore;

public enum WebFileStoreStatus {
    READ_IN_PROGRESS,
    WRITE_FRAME_COMPLETED,
    WRITE_FILE_COMPLETED,
    ERROR_DURING_WRITE_FILE
}
