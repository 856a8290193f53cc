package com.calratro.gui.desktop.dblist;

/**
 * This enumeration defines the type of columns displayed in the list
 * @see  INDBListColumn
 */
public enum INDBListColumnType {
    /**
     * TEXT is the default type for a new INDBListColumn.
     */
    NUMERIC, TEXT, DATE, DATETIME, TIME, CURRENCY, BOOLEAN
}
