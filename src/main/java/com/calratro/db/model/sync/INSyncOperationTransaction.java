/*
 * Stores one change to be copied between devices during a sync run, as a record that extends
 * INBaseRecord. It points back to its run through id_INSyncOperations, and it names the table and
 * the master and slave ids of the changed record, the direction (syncFrom, syncTo), the kind of
 * change, the record itself as JSON text, and the outcome with a message. Every field is a String
 * that starts as "", and most carry createIndex = true in their INAnnClass annotation. The class
 * only holds values; its setters accept any string, null included.
 */
package com.calratro.db.model.sync;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

// holds locally the data which needs to be synced with a remote device.
public class INSyncOperationTransaction extends INBaseRecord {
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INSyncOperationTransaction = "";
    /**
     * Holds the id_INSyncOperations of the INSyncOperations run this transaction belongs to; the
     * parent record uses the same field name for its own id.
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1", createIndex = true)
    private String id_INSyncOperations = "";

    @INAnnClass(save = "1", type = 2, json_Include = "1", createIndex = true)
    private String device = ""; //master,slave1,slave2
    /**
     * This annotation sits above a blank line but still applies to classTable, because a blank
     * line does not separate an annotation from its declaration.
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1", createIndex = true)

    private String classTable = "";// this is inheriting class table
    @INAnnClass(save = "1", type = 2, size = 100, json_Include = "1", createIndex = true)
    private String id_recordMaster = "";
    @INAnnClass(save = "1", type = 2, size = 100, json_Include = "1", createIndex = true)
    private String id_recordSlave = "";
    @INAnnClass(save = "1", type = 2, size = 100, json_Include = "1", createIndex = true)
    private String syncFrom = "";//master,slave1,slave2
    @INAnnClass(save = "1", type = 2, size = 100, json_Include = "1", createIndex = true)
    private String syncTo = "";//master,slave1,slave2
    /**
     * Kept as text, not as INSyncOperationType, so nothing here checks the value against ADD,
     * UPDATE or DELETE.
     */
    @INAnnClass(save = "1", type = 2, size = 100, json_Include = "1", createIndex = true)
    private String syncOperationType = "";//ADD,UPDATE,DELETE
    /**
     * Unlike the indexed fields, this field and syncStatusMessage carry no size or createIndex in
     * their annotation.
     */
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String dataRecord = "";// pure json record
    /**
     * Also plain text rather than INSyncStatus, so any string is accepted.
     */
    @INAnnClass(save = "1", type = 2, size = 100, json_Include = "1", createIndex = true)
    private String syncStatus = ""; //IN_PROGRES, COMPLETED, ERROR, CONFLICT
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String syncStatusMessage = "";

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getClassTable() {
        return classTable;
    }

    public void setClassTable(String classTable) {
        this.classTable = classTable;
    }

    public String getId_recordMaster() {
        return id_recordMaster;
    }

    public void setId_recordMaster(String id_recordMaster) {
        this.id_recordMaster = id_recordMaster;
    }

    public String getId_recordSlave() {
        return id_recordSlave;
    }

    public void setId_recordSlave(String id_recordSlave) {
        this.id_recordSlave = id_recordSlave;
    }

    public String getSyncFrom() {
        return syncFrom;
    }

    public void setSyncFrom(String syncFrom) {
        this.syncFrom = syncFrom;
    }

    public String getSyncTo() {
        return syncTo;
    }

    public void setSyncTo(String syncTo) {
        this.syncTo = syncTo;
    }

    public String getDataRecord() {
        return dataRecord;
    }

    public void setDataRecord(String dataRecord) {
        this.dataRecord = dataRecord;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getSyncStatusMessage() {
        return syncStatusMessage;
    }

    public void setSyncStatusMessage(String syncStatusMessage) {
        this.syncStatusMessage = syncStatusMessage;
    }

    public String getId_INSyncOperationTransaction() {
        return id_INSyncOperationTransaction;
    }

    public void setId_INSyncOperationTransaction(String id_INSyncOperationTransaction) {
        this.id_INSyncOperationTransaction = id_INSyncOperationTransaction;
    }

    public String getId_INSyncOperations() {
        return id_INSyncOperations;
    }

    public void setId_INSyncOperations(String id_INSyncOperations) {
        this.id_INSyncOperations = id_INSyncOperations;
    }

    public String getSyncOperationType() {
        return syncOperationType;
    }

    public void setSyncOperationType(String syncOperationType) {
        this.syncOperationType = syncOperationType;
    }




    /**
     * Returns null instead of a list, so this record reports no dependent table classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }

    /**
     * Answers false, so this record reports no soft delete.
     */
    @Override
    public boolean _isSoftDelete() {
        return false;
    }

    /**
     * Answers false, so the transaction itself reports no syncing to another server.
     */
    @Override
    public boolean _isSyncOtherServer() {

        return false;
    }
}
