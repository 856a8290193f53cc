/*
 * Maps one web session to a row: its session ID, the class name of the app it currently uses, and
 * a timeout value. The record is not synced to other servers, not part of a company space, not
 * soft-deleted and not logged, and its load hooks do nothing.
 */
package com.calratro.db.model.session;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class WebRecordSession extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_WebRecordSession = "";
    /**
     * uniqueIndex is set, so a session ID can appear in only one row.
     */
    @INAnnClass(save = "1", type = 2, size = 254, json_Include = "1", createIndex = true, uniqueIndex = true)
    private String sessionID = "";
    @INAnnClass(save = "1", type = 2, size = 500, json_Include = "1")
    private String class_current_app = "";
    /**
     * Indexed so that rows can be searched by timeout value; nothing here sets its unit.
     */
    @INAnnClass(save = "1", type = 1, json_Include = "1", createIndex = true)
    private long timeOutSession = 0;

    public WebRecordSession() {
        super();

    }

    public long getTimeOutSession() {
        return timeOutSession;
    }

    public void setTimeOutSession(long timeOutSession) {
        this.timeOutSession = timeOutSession;
    }

    public String getClass_current_app() {
        return class_current_app;
    }

    public void setClass_current_app(String class_current_app) {
        this.class_current_app = class_current_app;
    }

    public String getId_WebRecordSession() {
        return id_WebRecordSession;
    }

    public void setId_WebRecordSession(String id_WebRecordSession) {
        this.id_WebRecordSession = id_WebRecordSession;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public boolean _isSyncOtherServer() {
        // Returns false, so session rows stay on the server that created them.
        return false;
    }

    @Override
    public void afterRecordLoad() {

    }

    @Override
    public void beforeRecordLoad() {

    }

    @Override
    public boolean _isPartOfCompanySpace() {
        return false;
    }

    @Override
    public boolean _isSoftDelete() {
        // Returns false, so deleting a session removes its row rather than marking it deleted.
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
