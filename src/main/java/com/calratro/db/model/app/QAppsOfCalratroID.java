/*
 * View query that joins each app link to its app to add name, class path and developer. The left
 * join keeps links whose app row is missing, with those columns null.
 */
package com.calratro.db.model.app;

import com.calratro.core.classtodb.mysql.INQueryView;

public class QAppsOfCalratroID extends INQueryView {

    @Override
    public String getPersonalSQLQuery() {
        String q = "select aowii.*,wia.app_name ,wia.class_path_name ,wia.developer \n"
                + "from AppsOfWebCalratroID aowii \n"
                + "left join WebCalratroApp wia on\n"
                + "(aowii.id_WebCalratroApp = wia.id_WebCalratroApp )";
        return q;

    }

    @Override
    public boolean _isRecordUserDependent() {
        return false;
    }
}
