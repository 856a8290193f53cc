/*
 * Kinds of value that an INActionParameter can declare.
 */
package com.calratro.gui.action.event;

public enum  INActionParameterType {
    NUMERIC,TEXT,TEXT_AREA,DATE,CURRENCY,BOOLEAN
}
