/*
 * Stores one remote client as an INBaseRecord, with an id, a code, an IP address kept as text, and
 * a fullBackup flag. Each field carries INAnnClass with save and json_Include set to "1". The
 * strings start as "" and the flag starts as false.
 */
package com.calratro.db.model.sync;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INSyncRemoteClient  extends INBaseRecord {
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INSyncRemoteClient = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String clientCode = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String clientIP = "";
    /**
     * Same flag and annotation as fullBackup in INSyncRemoteMaster; it stays false unless
     * setFullBackup(true) is called.
     */
    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean fullBackup = false;

    public boolean isFullBackup() {
        return fullBackup;
    }

    public void setFullBackup(boolean fullBackup) {
        this.fullBackup = fullBackup;
    }

    public String getId_INSyncRemoteClient() {
        return id_INSyncRemoteClient;
    }

    public void setId_INSyncRemoteClient(String id_INSyncRemoteClient) {
        this.id_INSyncRemoteClient = id_INSyncRemoteClient;
    }

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    /**
     * Returns null rather than a list, so this record reports no dependent table classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }

    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }
}
