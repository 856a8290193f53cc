/*
 * Supplies a single value object, which INObject holds through setVarObject.
 */
package com.calratro.core;

public interface INObjectInterface {
    public Object varObject();
}
