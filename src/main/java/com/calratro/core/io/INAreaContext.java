/*
 * Three area contexts: private, public and temporary.
 */
package com.calratro.core.io;

public enum INAreaContext {
    PRIVATE, PUBLIC, TEMP
}
