package com.calratro.core.classtodb.mysql;

import com.calratro.core.websession.INWebSession;

import java.sql.ResultSet;

import net.sf.json.JSONObject;

/**
 * A database view named after the class, read like a record table
 */
public abstract class INQueryView {

    public abstract String getPersonalSQLQuery();

    public int getOrder() {
        return 0;
    }

    public boolean _isGroupDependent() {
        return false;
    }

    public boolean _isRecordUserDependent() {
        return true;
    }

    /**
     * @return the query to run in place of the view, null when the view has none
     */
    public INQueryViewIstantSchema getInstantSQLQueryNoGroupControll(INWebSession session, String whereclausule) {
        return null;
    }

    public boolean _chooseRecord(ResultSet rs, INWebSession session) {
        return true;
    }

    public void setOtherValueForRecord(JSONObject record, ResultSet rs, INWebSession session) {
    }
}
