/*
 * Describes one field for the class-to-database mapping: its name, its type code from
 * INClassToSQLDB (string by default) and whether searches include it. Search inclusion starts
 * switched off, and the setters change these values without any checks.
 */
package com.calratro.core.classtodb;

public class INClassToDBField {

    private String fieldName = "";
    private int fieldType = INClassToSQLDB.TYPE_STRING;
    private boolean search_Include = false;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public boolean isSearch_Include() {
        return search_Include;
    }

    public void setSearch_Include(boolean search_Include) {
        this.search_Include = search_Include;
    }
}
