/*
 * Stores one cached string value, keyed by a session ID, the canonical name of the class that
 * wrote it, and a key, each with its own index. INSessionCacheManager writes and reads these rows
 * by class name and key. Logging and sync to other servers are both turned off.
 */
package com.calratro.db.model.session;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

/**
 * Represente a general session cache
 */
public class INSessionCache extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INSessionCache = "";

    /**
     * INSessionCacheManager neither sets nor filters on this field, so its rows keep an empty
     * session ID.
     */
    @INAnnClass(save = "1", size = 254, type = 2, json_Include = "1", createIndex = true)
    private String sessionID = "";

    /**
     * Holds a canonical class name such as com.calratro.db.model.session.WebRecordSession, which
     * is why it allows up to 500 characters.
     */
    @INAnnClass(save = "1", size = 500, type = 2, json_Include = "1", createIndex = true)
    private String fromClass = "";

    @INAnnClass(save = "1", size = 254, type = 2, json_Include = "1", createIndex = true)
    private String keyCache = "";

    /**
     * Holds JSON text when the row is written by writeINRecordToCache.
     */
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String valueCache = "";

    public INSessionCache() {
        super();

    }

    public String getId_INSessionCache() {
        return id_INSessionCache;
    }

    public void setId_INSessionCache(String id_INSessionCache) {
        this.id_INSessionCache = id_INSessionCache;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getFromClass() {
        return fromClass;
    }

    public void setFromClass(String fromClass) {
        this.fromClass = fromClass;
    }

    public String getKeyCache() {
        return keyCache;
    }

    public void setKeyCache(String keyCache) {
        this.keyCache = keyCache;
    }

    public String getValueCache() {
        return valueCache;
    }

    public void setValueCache(String valueCache) {
        this.valueCache = valueCache;
    }

    @Override
    public boolean _isEnableLog() {
        return false;
    }

    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }

    @Override
    public boolean _isSyncOtherServer() {
        // Returns false, so cache rows stay on this server.
        return false;
    }

}
