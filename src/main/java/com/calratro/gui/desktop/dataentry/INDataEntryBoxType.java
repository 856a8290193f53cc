/*
 * Kinds of input an INDataEntryBox can be set to; TEXT is its default.
 */
package com.calratro.gui.desktop.dataentry;

public enum INDataEntryBoxType {

    NUMERIC, TEXT, TEXT_AREA, DATE, DATETIME, TIME, CURRENCY;

}
