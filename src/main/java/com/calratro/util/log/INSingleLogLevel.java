/*
 * Severity levels of a log entry, stored by name.
 */
package com.calratro.util.log;

public enum INSingleLogLevel {
    WARNING, ERROR, INFO
}
