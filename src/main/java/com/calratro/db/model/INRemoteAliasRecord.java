/*
 * Fetches records from a remote server over HTTP. Subclasses supply the client, the remote record
 * class and the app class. Each query first runs initConnection, which stores the client and
 * record class in the fields the query then reads, opens a new web session and loads the app. The
 * query itself is handed to INHTTPFactoryRecord. Failed setup yields a null list or the text "[]".
 */
package com.calratro.db.model;

import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.httpclient.INHTTPClient;
import com.calratro.httpclient.remotedata.INHTTPFactoryRecord;
import com.calratro.util.INConsole;
import com.calratro.util.INJSonUtility;

import java.util.List;

public abstract class INRemoteAliasRecord {

    private INHTTPClient client = null;
    private Class inbaseRecordClass = null;

    public abstract INHTTPClient getINHttpClient();

    public abstract Class getInBaseRecordRemoteClass();
    
    public abstract Class getAppClassToLoad();

    /**
     * Returns true only when a client and record class exist, the session string is not empty, the
     * app load returns a string starting with "TASK", and waitTaskEND on that task returns true.
     */
    private boolean initConnection() {
        client = getINHttpClient();
        if (client != null) {
            inbaseRecordClass = getInBaseRecordRemoteClass();
            if (inbaseRecordClass != null) {
                String wsession = client.getNewWebSession(true, true);
                if (!wsession.isEmpty()) {
                    INConsole.println("com.calratro.db.model.INRemoteBaseRecord.initConnection() Session ->" + wsession);
                    String task = client.loadCalratroApp(getAppClassToLoad(), false);
                    INConsole.println("com.calratro.db.model.INRemoteBaseRecord.initConnection() Task -> " + task);
                    if (task.startsWith("TASK")) {
                        return client.waitTaskEND(task, 20L);
                    }
                }
            }
        }
        return false;
    }

    public List<INAbstractRecordObject> getRecordsObjects(String whereclausule, String order, String limt) {
        // Setup is repeated on every call, so each query opens its own session and reloads the
        // app.
        if (initConnection()) {
            INHTTPFactoryRecord fa = new INHTTPFactoryRecord(client);
            return fa.getRecordsObjects(whereclausule, order, limt, inbaseRecordClass);
        }
        return null;
    }

    public List<INAbstractRecordObject> getRecordsObjectsPaging(String whereclausule, String order, String limt, int numberRecordForPage, int currentPage) {
        if (initConnection()) {
            INHTTPFactoryRecord fa = new INHTTPFactoryRecord(client);
            return fa.getRecordsObjectsPaging(whereclausule, order, limt, inbaseRecordClass, numberRecordForPage, currentPage);
        }
        return null;
    }

    public String getRecordsObjectsString(String whereclausule, String order, String limt) {
        // Defaults to the text of an empty JSON array, which is kept when setup fails and the list
        // is null.
        String rest = "[]";
        List<INAbstractRecordObject> lista = getRecordsObjects(whereclausule, order, limt);
        if (lista != null) {
            rest = INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(lista);
        }

        return rest;
    }

    public String getRecordsObjectsStringPaging(String whereclausule, String order, String limt, int numberRecordForPage, int currentPage) {
        String rest = "[]";
        List<INAbstractRecordObject> lista = getRecordsObjectsPaging(whereclausule, order, limt, numberRecordForPage, currentPage);
        if (lista != null) {
            rest = INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(lista);
        }

        return rest;
    }

}
