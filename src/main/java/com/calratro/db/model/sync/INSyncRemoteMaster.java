/*
 * Stores the settings for reaching one remote master server as an INBaseRecord: address, port, a
 * path, account fields, a server code and three on/off flags. Nothing here connects or validates
 * anything; the getters and setters only store and return values. Every field carries INAnnClass
 * with save and json_Include set to "1". The strings start as "" and the flags as false, so a new
 * record has activeSync, sslMode and fullBackup all off.
 */
package com.calratro.db.model.sync;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INSyncRemoteMaster extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INSyncRemoteMaster = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String serverIP = "";
    /**
     * The port is kept as text, not as a number, so nothing here rejects a non-numeric or
     * out-of-range value.
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String serverPort = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String reversePath = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String calratroID = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String userID = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String password = "";
    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean sslMode = false;
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String serverCode = "";
    /**
     * Starts as false, so a newly built master record is not marked active until
     * setActiveSync(true) is called.
     */
    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean activeSync = false;

    /**
     * Declared with the same annotation as fullBackup in INSyncRemoteClient.
     */
    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean fullBackup = false;

    public boolean isActiveSync() {
        return activeSync;
    }

    public void setActiveSync(boolean activeSync) {
        this.activeSync = activeSync;
    }

    public boolean isFullBackup() {
        return fullBackup;
    }

    public void setFullBackup(boolean fullBackup) {
        this.fullBackup = fullBackup;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getId_INSyncRemoteMaster() {
        return id_INSyncRemoteMaster;
    }

    public void setId_INSyncRemoteMaster(String id_INSyncRemoteMaster) {
        this.id_INSyncRemoteMaster = id_INSyncRemoteMaster;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getReversePath() {
        return reversePath;
    }

    public void setReversePath(String reversePath) {
        this.reversePath = reversePath;
    }

    public String getCalratroID() {
        return calratroID;
    }

    public void setCalratroID(String calratroID) {
        this.calratroID = calratroID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSslMode() {
        return sslMode;
    }

    public void setSslMode(boolean sslMode) {
        this.sslMode = sslMode;
    }

    /**
     * Returns null rather than a list of dependent table classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }

    /**
     * Answers false, so this record reports no syncing to another server.
     */
    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }
}
