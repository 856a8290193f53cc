/*
 * Reads key/value entries that belong to one writing class. Each instance is bound to a class name
 * and a connection, and getValue fetches the single INLocalStorageData row whose writingClass and
 * dataKey both match. Instances come only from the two factory methods: one takes the name
 * directly, the other uses the Class's canonical name.
 */
package com.calratro.core.localstorage;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.db.model.localstorage.INLocalStorageData;

import java.sql.Connection;

import libreriacpsoft.FunzioniVarie;

/**
 * The values that a class keeps in INLocalStorageData, by key
 */
public class INLocalStorage {

    private final String writingClass;
    private final Connection cnn;

    private INLocalStorage(String writingClass, Connection cnn) {
        this.writingClass = writingClass;
        this.cnn = cnn;
    }

    public static INLocalStorage getNewInstance(String writingClass, Connection cnn) {
        return new INLocalStorage(writingClass, cnn);
    }

    public static INLocalStorage getNewInstance(Class writingClass, Connection cnn) {
        // For an anonymous or local class the canonical name is null.
        return new INLocalStorage(writingClass.getCanonicalName(), cnn);
    }

    /**
     * @return the value of the key, "" when there is none
     */
    public String getValue(String key) {
        // Both values pass through FunzioniVarie.AggiungiApostrofo before they are placed inside
        // quotes in the where clause.
        INLocalStorageData data = (INLocalStorageData) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, INLocalStorageData.class,
                "where writingClass='" + FunzioniVarie.AggiungiApostrofo(writingClass) + "' and dataKey='" + FunzioniVarie.AggiungiApostrofo(key) + "'");
        return data != null && data.getDataValue() != null ? data.getDataValue() : "";
    }
}
