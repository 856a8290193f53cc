/*
 * Holds one column of a database list: its label, bound field name, display type and an editable
 * flag. The type defaults to TEXT and the column defaults to editable. The column keeps a
 * reference to its owning list, and getColumnLabel reads that list's web session on each call to
 * translate the label.
 */
package com.calratro.gui.desktop.dblist;

import com.calratro.core.classtodb.INAnnClass;

public class INDBListColumn {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String columnLabel = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String columnField= "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INDBListColumnType columnType = INDBListColumnType.TEXT;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean editable = true;

    private INDBList parentDBList;

    /**
     * A parent is needed, since getColumnLabel reads the parent's web session with no null check
     * on the parent.
     */
    public INDBListColumn(INDBList parentDBList) {
        this.parentDBList = parentDBList;
    }

    public String getColumnLabel() {
        if(parentDBList.getWeb_session()!=null) {
            return parentDBList.getWeb_session().translate(columnLabel);
        }
        return columnLabel;
    }

    public void setColumnLabel(String columnLabel) {
        this.columnLabel = columnLabel;
    }

    public String getColumnField() {
        return columnField;
    }

    public void setColumnField(String columnField) {
        this.columnField = columnField;
    }

    public INDBListColumnType getColumnType() {
        return columnType;
    }

    public void setColumnType(INDBListColumnType columnType) {
        this.columnType = columnType;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
