/*
 * Gives record classes a shared way to store themselves: each subclass maps to a table named after
 * its simple class name, keyed by a string column id_<SimpleName> that is read and written through
 * the reflective getId_/setId_ accessors. Inserts and updates both go through write, which hands
 * the field saving to INClassToSQLDB and logs on success, while the before and after hooks run
 * unless events are disabled. Deletes either flag record_deleted or remove the row, and then hand
 * the deleted record to new instances of the classes in _getClassToCallAfterMyModify, which get
 * this record's session and connection. New ids come from a per-table counter in a static map,
 * seeded from the table's highest numeric id the first time that table needs one.
 */
package com.calratro.db.model;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.classtodb.SQL_TYPE_WRITE_COMMAND;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.scheduler.INNotification;
import com.calratro.db.model.urllink.INTableUrlLink;
import com.calratro.gui.action.event.INActionEvent;
import com.calratro.util.INJSonUtility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.ss.usermodel.Row;

/**
 * The base of the record classes: a table named after the class, with id_SimpleName as key
 */
public abstract class INBaseRecord extends INAbstractRecordObject {

    /**
     * Set to true by deleteRecordSoft at the same time as the row's record_deleted column, so the
     * object in memory agrees with the row after a soft delete.
     */
    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean record_deleted = false;

    /**
     * Overwritten by every addToDB(id, user) call; the one-argument addToDB passes the session
     * user's full path, or *system* when there is no session or no current user string.
     */
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String userWhoWrites = "";

    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String shareWith = "";

    @INAnnClass(json_Include = "1")
    private String distinctiveColor = "#ffffff";

    /**
     * Copied from INClassToSQLDB.getLastInsertID after each successful write and returned by
     * _getLastInsertIDInConnection; a failed write leaves the previous value.
     */
    private String lastInsertID = "";
    /**
     * Filled from actionEventCancelUpdate(false) when an update does not succeed, and from
     * actionEventCancelUpdate(true) after a successful delete; with the base method both give
     * null.
     */
    private INActionEvent returnActionEvent = null;

    /**
     * The last id handed out per table, keyed by simple class name; it is static, so every
     * instance of every record class shares it, and generate_id locks the map itself around each
     * read and store.
     */
    private static final Map<String, Long> lastGeneratedID = new HashMap<>();

    public abstract List<Class> _getClassDependentTable();

    public boolean _isGroupDependent() {
        return false;
    }

    public boolean _isRecordUserDependent() {
        return false;
    }

    public boolean _isSoftDelete() {
        return true;
    }

    public boolean _isEnableLog() {
        return true;
    }

    public boolean _isSyncOtherServer() {
        return true;
    }

    public boolean _isPartOfCompanySpace() {
        return true;
    }

    public void beforeRecordInsert() {
    }

    public void afterRecordInsert() {
    }

    public void beforeRecordUpdate() {
    }

    public void afterRecordUpdate() {
    }

    /**
     * @return the classes whose whenRefClassModify is called after this record is deleted
     */
    public List<Class> _getClassToCallAfterMyModify() {
        // By default every deletion reaches INTableUrlLink and INNotification; an override
        // replaces this list, and returning null makes afterDelete notify no class at all.
        List<Class> list = new ArrayList<>();
        list.add(INTableUrlLink.class);
        list.add(INNotification.class);
        return list;
    }

    public void whenRefClassModify(INBaseRecord recordRef, INBaseRecordTypeModify type) {
    }

    /**
     * @return the event given back to the client when a write is refused, or when the record is deleted
     */
    public INActionEvent actionEventCancelUpdate(boolean deleteRecord) {
        return null;
    }

    public INActionEvent getReturnActionEvent() {
        return returnActionEvent;
    }

    public boolean isRecord_deleted() {
        return record_deleted;
    }

    public void setRecord_deleted(boolean record_deleted) {
        this.record_deleted = record_deleted;
    }

    public String getUserWhoWrites() {
        return userWhoWrites;
    }

    public void setUserWhoWrites(String userWhoWrites) {
        this.userWhoWrites = userWhoWrites;
    }

    public String getShareWith() {
        return shareWith;
    }

    public void setShareWith(String shareWith) {
        this.shareWith = shareWith;
    }

    public String getDistinctiveColor() {
        return distinctiveColor;
    }

    public void setDistinctiveColor(String distinctiveColor) {
        this.distinctiveColor = distinctiveColor;
    }

    public String _getNameFieldID() {
        // For a class named Invoice the key column is id_Invoice; the same name drives the
        // reflective accessors below, the SQL in generate_id and the delete statements.
        return "id_" + getClass().getSimpleName();
    }

    public String _getPrimaryKeyID() {
        try {
            // Calls the public no-argument getId_<SimpleName>() the subclass must declare; a
            // missing method or a failing call is logged and the key is reported as an empty
            // string.
            return (String) getClass().getMethod("getId_" + getClass().getSimpleName()).invoke(this);
        } catch (ReflectiveOperationException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    private void _setPrimaryKeyID(String id) {
        try {
            // Needs a public setId_<SimpleName>(String); a failure is only logged and leaves the
            // key field as it was.
            getClass().getMethod("setId_" + getClass().getSimpleName(), String.class).invoke(this, id);
        } catch (ReflectiveOperationException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String _getLastInsertIDInConnection() {
        return lastInsertID;
    }

    /**
     * A new id: the next number of the table (the clients read message ids as int and compare them as numbers)
     */
    private String generate_id() {
        // Holding the map's lock makes the read, the increment and the store one step per table,
        // across threads and across instances.
        synchronized (lastGeneratedID) {
            String table = getClass().getSimpleName();
            Long last = lastGeneratedID.get(table);
            // First id asked for this table since the counter was empty: the highest key is cast
            // to an unsigned number so that 9 and 10 compare as numbers, and an empty table gives
            // SQL NULL, which getLong reads as 0, so the first id is 1.
            if (last == null) {
                last = 0L;
                try (Statement st = getSql_connection().createStatement();
                        ResultSet rs = st.executeQuery("select max(cast(" + _getNameFieldID() + " as unsigned)) from " + table)) {
                    if (rs.next()) {
                        last = rs.getLong(1);
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
                    // not kept: the next insert reads the table's max id again instead of counting on from zero
                    return String.valueOf(last + 1);
                }
            }
            // Example: the table's highest id is 41, so 42 is stored and returned; the next call
            // returns 43 without querying the table again.
            lastGeneratedID.put(table, last + 1);
            return String.valueOf(last + 1);
        }
    }

    public SQL_EXECUTE_STATUS addToDB() {
        return addToDB("");
    }

    public SQL_EXECUTE_STATUS addToDB(String id) {
        // The session user's full path is used only when both the session and getCurrentWebUserStr
        // are non-null; otherwise the row is written as *system*.
        String user = getWeb_Session() != null && getWeb_Session().getCurrentWebUserStr() != null ? getWeb_Session().getCurrentWebUserFullPath() : "*system*";
        return addToDB(id, user);
    }

    @Override
    public SQL_EXECUTE_STATUS addToDB(String id, String userWhoWrites) {
        // A null or empty id means a generated one; a given id is used exactly as passed and does
        // not change the per-table counter.
        if (id == null || id.isEmpty()) {
            id = generate_id();
        }
        this.userWhoWrites = userWhoWrites;
        // The key is set on the object before beforeRecordInsert runs, so the hook already sees
        // the record's own id.
        _setPrimaryKeyID(id);
        if (!_isDisableEvent()) {
            beforeRecordInsert();
        }
        SQL_EXECUTE_STATUS status = write(id, SQL_TYPE_WRITE_COMMAND.SQL_INSERT);
        // Created and lastupdate get the same millisecond value, and afterRecordInsert runs, only
        // after a successful insert.
        if (status == SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
            setCreated(System.currentTimeMillis());
            setLastupdate(getCreated());
            if (!_isDisableEvent()) {
                afterRecordInsert();
            }
        }
        return status;
    }

    public SQL_EXECUTE_STATUS updateCurrentIDToDB(boolean persist) {
        return updateToDB(_getPrimaryKeyID(), persist);
    }

    /**
     * @param persist false keeps the change in the session only (its soft-update list)
     */
    @Override
    public SQL_EXECUTE_STATUS updateToDB(String id, boolean persist) {
        // With persist false and a session present nothing is written and no hook runs: the record
        // goes on the session's soft-update list and success is reported; with no session the call
        // falls through to a real write.
        if (!persist && getWeb_Session() != null) {
            getWeb_Session().addLastSoftUpdateRecord(this);
            return SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
        }
        if (!_isDisableEvent()) {
            beforeRecordUpdate();
        }
        SQL_EXECUTE_STATUS status = write(id, SQL_TYPE_WRITE_COMMAND.SQL_UPDATE);
        if (status == SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
            setLastupdate(System.currentTimeMillis());
            // A persisted update takes the record off the session's soft-update list, so it is no
            // longer held there as a pending change.
            if (getWeb_Session() != null) {
                getWeb_Session().removeLastSoftUpdateRecord(this);
            }
            if (!_isDisableEvent()) {
                afterRecordUpdate();
            }
        } else {
            // Any status other than success stores the subclass's cancel event for the caller to
            // send back, and afterRecordUpdate is skipped.
            returnActionEvent = actionEventCancelUpdate(false);
        }
        return status;
    }

    private SQL_EXECUTE_STATUS write(String id, SQL_TYPE_WRITE_COMMAND method) {
        try {
            // A new INClassToSQLDB for each write, bound to this record's connection; its last
            // insert id is read right after the save.
            INClassToSQLDB todb = INClassToSQLDB.getNewInstance(getSql_connection());
            SQL_EXECUTE_STATUS status = todb.SaveObjectFieldToDB(this, id, method);
            if (status == SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
                lastInsertID = todb.getLastInsertID();
                log(method.toString() + " " + id);
            }
            return status;
        } catch (ReflectiveOperationException | IllegalArgumentException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
    }

    /**
     * Marks the record deleted, or removes its row when the class has no soft delete
     */
    @Override
    public SQL_EXECUTE_STATUS deleteRecordSoft() {
        // Classes whose _isSoftDelete returns false have their row removed outright.
        if (!_isSoftDelete()) {
            return deleteRecordDefinitive();
        }
        // The flag is set in memory before the statement runs, so it stays true even when the
        // update finds no row or fails.
        record_deleted = true;
        // Besides the flag, the update stamps lastupdate with the current time; execute binds the
        // key as the statement's single parameter.
        return afterDelete(execute("update " + getClass().getSimpleName() + " set record_deleted=true, lastupdate=" + System.currentTimeMillis() + " where " + _getNameFieldID() + "=?"));
    }

    public SQL_EXECUTE_STATUS deleteRecordDefinitive() {
        return afterDelete(execute("delete from " + getClass().getSimpleName() + " where " + _getNameFieldID() + "=?"));
    }

    private SQL_EXECUTE_STATUS execute(String sql) {
        try (PreparedStatement st = getSql_connection().prepareStatement(sql)) {
            // Every statement passed to execute must have exactly one placeholder, which receives
            // the record's key.
            st.setString(1, _getPrimaryKeyID());
            // Zero affected rows, for example a key that is not in the table, gives
            // SQL_RECORD_NOT_FOUND, and afterDelete then does nothing.
            return st.executeUpdate() > 0 ? SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS : SQL_EXECUTE_STATUS.SQL_RECORD_NOT_FOUND;
        } catch (SQLException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        return SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
    }

    private SQL_EXECUTE_STATUS afterDelete(SQL_EXECUTE_STATUS status) {
        // Only a successful delete is logged, sets the cancel event with deleteRecord true and
        // reaches the dependent classes.
        if (status == SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
            log("DELETE " + _getPrimaryKeyID());
            returnActionEvent = actionEventCancelUpdate(true);
            List<Class> classes = _getClassToCallAfterMyModify();
            if (classes != null) {
                for (Class c : classes) {
                    try {
                        // Each listed class must be an INBaseRecord subclass with a no-argument
                        // constructor; the new instance knows only the session, the connection and
                        // the deleted record, and a reflective failure is logged before the loop
                        // goes on to the next class.
                        INBaseRecord rec = (INBaseRecord) c.getDeclaredConstructor().newInstance();
                        rec.setWeb_Session(getWeb_Session());
                        rec.setSql_connection(getSql_connection());
                        rec.whenRefClassModify(this, INBaseRecordTypeModify.AFTER_DELETE);
                    } catch (ReflectiveOperationException ex) {
                        Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
        return status;
    }

    private void log(String text) {
        // Messages are dropped while the class disables logging or while INBridge.factoryLog has
        // not been set yet.
        if (_isEnableLog() && INBridge.factoryLog != null) {
            INBridge.factoryLog.log("INBaseRecord: " + getClass().getSimpleName() + " " + text);
        }
    }

    public String toJsonString() {
        return INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this);
    }

    public void saveRecordToExcelRow(Row row) {
        try {
            // Writing the fields to a spreadsheet row is handed to INClassToSQLDB; errors are
            // logged and not thrown.
            INClassToSQLDB.getNewInstance(getSql_connection()).SaveObjectFieldToExcelRow(this, row);
        } catch (ReflectiveOperationException | IllegalArgumentException ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
