/*
 * Works as a key-value store built on INSessionCache rows over one JDBC connection. writeValue
 * updates the row that matches the class name and key, or adds a new one when none exists.
 * getSessionCache finds that row without filtering on session ID. The record helpers turn an
 * INBaseRecord into JSON for storage and back into a new object when read.
 */
package com.calratro.db.model.session;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.db.model.INBaseRecord;
import com.calratro.util.INJSonUtility;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INSessionCacheManager {

    /**
     * The caller supplies the connection and keeps ownership of it; this class never closes it.
     */
    Connection cnn = null;

    public INSessionCacheManager(Connection cnn) {
        this.cnn = cnn;
    }

    public static INSessionCacheManager getNewInstance(Connection cnn) {
        return new INSessionCacheManager(cnn);
    }

    public void writeValue(Class fromClass, String key, String Value) {

        // a key written again keeps its row, with the new value
        INSessionCache newsc = getSessionCache(fromClass, key);
        if (newsc != null) {
            newsc.setValueCache(Value);
            // Updates the existing row in place, so each class and key pair keeps a single row.
            newsc.updateCurrentIDToDB(true);
            return;
        }
        newsc = new INSessionCache();
        // The connection must be set on a new record before addToDB.
        newsc.setSql_connection(this.cnn);
        newsc.setFromClass(fromClass.getCanonicalName());
        newsc.setKeyCache(key);
        newsc.setValueCache(Value);
        newsc.addToDB();

    }

    public INSessionCache getSessionCache(Class fromClass, String key) {
        // Only the key is escaped; a key of it's becomes keyCache='it''s'. A null key turns into
        // the text null and matches keyCache='null'.
        INSessionCache sc = (INSessionCache) INFactoryRecords.getNewIstance(this.cnn).getSingleRecordObject(this.cnn, INSessionCache.class, "where fromClass='" + fromClass.getCanonicalName() + "' and keyCache='" + escapeSqlLiteral(key) + "'");

        return sc;
    }

    // Doubles single quotes so the value stays inside the SQL string literal
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public INBaseRecord getINRecordFromCache(Class recordClass, String key) {
        INBaseRecord objectrecord = null;

        INSessionCache sc = getSessionCache(recordClass, key);
        // A cache miss gives null without creating an instance.
        if (sc == null) {
            return null;
        }
        try {
            // recordClass needs an accessible no-argument constructor; if it has none, the error
            // is logged at SEVERE and null is returned.
            objectrecord = (INBaseRecord) recordClass.newInstance();

            INJSonUtility.getNewInstance().setObjectFromJsonString(objectrecord, recordClass, sc.getValueCache());

        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INSessionCacheManager.class.getName()).log(Level.SEVERE, null, ex);
        }

        return objectrecord;
    }

    public void writeINRecordToCache(INBaseRecord recordToWrite, String id_record) {

        // Uses the record's runtime class as fromClass, so reading back needs that same class and
        // id_record.
        writeValue(recordToWrite.getClass(), id_record, recordToWrite.toJsonString());

    }
}
