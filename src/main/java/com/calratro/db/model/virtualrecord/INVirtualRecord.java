/*
 * Keeps a record's state without a table of its own, going through the session set by setSession.
 * findRow queries by class name, the session's Calratro ID and getId_record_ref. BuildRecord
 * either fills this object from an existing row or inserts a new row holding the current saved
 * fields. SaveRecord runs the hook and then rewrites the JSON. Only fields annotated INAnnClass
 * with save "1" are stored.
 */
package com.calratro.db.model.virtualrecord;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.websession.INWebSession;
import com.calratro.util.INJSonUtility;

import java.lang.reflect.Field;
import java.util.logging.Level;
import java.util.logging.Logger;

import libreriacpsoft.FunzioniVarie;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/**
 * A record with no table of its own: its saved fields live as JSON in a row of the table
 * getINVirtualBaseRecordTableToPut() names, one row for each class, Calratro ID and getId_record_ref()
 */
public abstract class INVirtualRecord {

    /**
     * Null until setSession is called; findRow, BuildRecord and SaveRecord all read it without a
     * null check.
     */
    private INWebSession session = null;

    public abstract Class getINVirtualBaseRecordTableToPut();

    public abstract String getId_record_ref();

    public INWebSession getSession() {
        return session;
    }

    public void setSession(INWebSession session) {
        this.session = session;
    }

    public void beforeRecordUpdate() {
    }

    private INVirtualRecodServices findRow() {
        // A session without a Calratro ID matches on "". BuildRecord writes the same value, so a
        // row it creates is found again here.
        String calratroID = session.getCalratroID() != null ? session.getCalratroID().getCalratroID() : "";
        return (INVirtualRecodServices) INFactoryRecords.getNewIstance(session.getCnn_sql()).getSingleRecordObject(session.getCnn_sql(), getINVirtualBaseRecordTableToPut(),
                "where virtualClass='" + getClass().getCanonicalName() + "' and calratroID='" + FunzioniVarie.AggiungiApostrofo(calratroID)
                + "' and id_record_ref='" + FunzioniVarie.AggiungiApostrofo(getId_record_ref()) + "'");
    }

    /**
     * Creates the row of this record when it is missing, else loads the record from it
     */
    public void BuildRecord() {
        INVirtualRecodServices row = findRow();
        if (row != null) {
            // When the row exists, this object is filled from the stored JSON and nothing is
            // written.
            INJSonUtility.getNewInstance().setObjectFromJsonString(this, getClass(), row.getJsonData());
            return;
        }
        try {
            // The table class needs a no-argument constructor. If it has none, or cannot be
            // called, the error is logged and no row is created.
            row = (INVirtualRecodServices) getINVirtualBaseRecordTableToPut().getDeclaredConstructor().newInstance();
            row.setSql_connection(session.getCnn_sql());
            row.setVirtualClass(getClass().getCanonicalName());
            row.setCalratroID(session.getCalratroID() != null ? session.getCalratroID().getCalratroID() : "");
            row.setId_record_ref(getId_record_ref());
            row.setJsonData(getSavedFieldsJson());
            // Passes an empty id and the user "*system*"; the id of the new row is left to
            // addToDB.
            row.addToDB("", "*system*");
        } catch (ReflectiveOperationException ex) {
            Logger.getLogger(INVirtualRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * @param whereclausule unused: a virtual record has one row
     * @return the JSON array of the record
     */
    public String getRecordsObject(String whereclausule) {
        BuildRecord();
        return "[" + toJsonString() + "]";
    }

    /**
     * Runs beforeRecordUpdate, then stores the saved fields when persist is true
     */
    public SQL_EXECUTE_STATUS SaveRecord(boolean persist) {
        beforeRecordUpdate();
        // With persist false, only the hook runs, and success is reported without touching the
        // database.
        if (!persist) {
            return SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
        }
        INVirtualRecodServices row = findRow();
        if (row == null) {
            BuildRecord();
            row = findRow();
        }
        row.setJsonData(getSavedFieldsJson());
        return row.updateCurrentIDToDB(true);
    }

    private String getSavedFieldsJson() {
        JsonConfig cfg = new JsonConfig();
        // The filter returns true for the properties to drop, so a bean property is kept only when
        // isSavedField says it is saved.
        cfg.setJsonPropertyFilter((Object source, String name, Object value) -> !isSavedField(name));
        return JSONObject.fromObject(this, cfg).toString();
    }

    private boolean isSavedField(String name) {
        // Walks from the concrete class up through its superclasses, and the first field with that
        // name decides. For example, property "session" finds the unannotated field above and is
        // dropped. A property backed by a getter but no field returns false at the end.
        for (Class c = getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    return field.getAnnotation(INAnnClass.class) != null && field.getAnnotation(INAnnClass.class).save().equals("1");
                }
            }
        }
        return false;
    }

    public String toJsonString() {
        // Uses INJSonUtility's filtering, not the save filter used for jsonData.
        return INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this);
    }
}
