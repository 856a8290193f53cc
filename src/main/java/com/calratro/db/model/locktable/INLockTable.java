/*
 * Models one claimed key for unique number or code generation: a row whose lockField has a unique
 * index, so a second insert of the same key fails. These rows are not synced to other servers, not
 * logged, and are deleted outright rather than softly.
 */
package com.calratro.db.model.locktable;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INLockTable extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INLockTable = "";
    /**
     * INLockTableController builds keys as class_field_value and treats a failed insert here as
     * the key already being taken.
     */
    @INAnnClass(save = "1", type = 2, size = 500,createIndex = true,uniqueIndex = true, json_Include = "1")
    private String lockField = "";

    public String getId_INLockTable() {
        return id_INLockTable;
    }

    public void setId_INLockTable(String id_INLockTable) {
        this.id_INLockTable = id_INLockTable;
    }

    public String getLockField() {
        return lockField;
    }

    public void setLockField(String lockField) {
        this.lockField = lockField;
    }


    @Override
    public boolean _isSyncOtherServer() {

    return false;
    }

    @Override
    public boolean _isSoftDelete() {

    return false;
    }

    @Override
    public boolean _isEnableLog() {
    return false;
    }
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
