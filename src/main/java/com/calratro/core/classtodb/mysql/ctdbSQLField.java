/*
 * Describes one database column: its name, type code, size, index flags, autoincrement flag, a
 * found flag and the current value as text. ctdbQLRecord.save binds curretValue and uses isNumeric
 * to decide when a text becomes NULL. getAlterCommand turns the type code and size into the column
 * clause used when a column is added.
 */
package com.calratro.core.classtodb.mysql;

import com.calratro.core.classtodb.INClassToSQLDB;

public class ctdbSQLField {

    private String colum_name = "";
    private int data_type = INClassToSQLDB.TYPE_STRING;
    /**
     * Used only for string columns; 0 or less means the 255-character default.
     */
    private int size = 0;
    private boolean found = false;
    private boolean createIndex = false;
    private boolean uniqueIndex = false;
    private boolean autoincrement = false;
    /**
     * Null by default, which ctdbQLRecord.save stores as SQL NULL.
     */
    private String curretValue = null;

    public String getColum_name() {
        return colum_name;
    }

    public void setColum_name(String colum_name) {
        this.colum_name = colum_name;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public boolean isCreateIndex() {
        return createIndex;
    }

    public void setCreateIndex(boolean createIndex) {
        this.createIndex = createIndex;
    }

    public boolean isUniqueIndex() {
        return uniqueIndex;
    }

    public void setUniqueIndex(boolean uniqueIndex) {
        this.uniqueIndex = uniqueIndex;
    }

    public boolean isAutoincrement() {
        return autoincrement;
    }

    public void setAutoincrement(boolean autoincrement) {
        this.autoincrement = autoincrement;
    }

    public String getCurretValue() {
        return curretValue;
    }

    public void setCurretValue(String curretValue) {
        this.curretValue = curretValue;
    }

    /**
     * The column clause of ALTER TABLE for this field
     * @return ADD COLUMN name TYPE
     */
    public String getAlterCommand() {
        String type;
        switch (data_type) {
            case INClassToSQLDB.TYPE_NUMERIC_INT:
                type = "INT";
                break;
            case INClassToSQLDB.TYPE_NUMERIC_LONG:
            // A long and a timestamp share a 64-bit column, matching the range of a Java long.
            case INClassToSQLDB.TYPE_DATE_UNIX_TIME_STAMP:
                type = "BIGINT";
                break;
            case INClassToSQLDB.TYPE_STRING:
                // Example: size 40 gives VARCHAR(40), and size 0 gives VARCHAR(255).
                type = "VARCHAR(" + (size > 0 ? size : 255) + ")";
                break;
            case INClassToSQLDB.TYPE_BOOLEAN:
                // With a default of 0, existing rows read false once the column is added.
                type = "BOOLEAN DEFAULT 0";
                break;
            case INClassToSQLDB.TYPE_NUMERIC_DOUBLE:
                type = "DOUBLE";
                break;
            case INClassToSQLDB.TYPE_NUMERIC_DECIMAL_MONEY:
                // Nineteen digits in all, four of them after the decimal point.
                type = "DECIMAL(19,4)";
                break;
            default:
                // Any type code not listed above falls back to an unbounded text column.
                type = "TEXT";
                break;
        }
        // Example: a money field named price gives "ADD COLUMN price DECIMAL(19,4)"; the caller
        // supplies the "ALTER TABLE" part.
        return "ADD COLUMN " + colum_name + " " + type;
    }

    /**
     * true when the value goes to a numeric column, where an empty or "null" text is a NULL
     */
    public boolean isNumeric() {
        // Boolean and string types are not numeric, so an empty text for them is bound as ""
        // rather than NULL.
        return data_type == INClassToSQLDB.TYPE_NUMERIC_INT || data_type == INClassToSQLDB.TYPE_NUMERIC_LONG
                || data_type == INClassToSQLDB.TYPE_DATE_UNIX_TIME_STAMP || data_type == INClassToSQLDB.TYPE_NUMERIC_DOUBLE
                || data_type == INClassToSQLDB.TYPE_NUMERIC_DECIMAL_MONEY;
    }
}
