/*
 * Fetches records from a remote HTTP service and turns each JSON response into a list of record
 * objects of a caller-given class. It can be used in two ways. One-off calls fetch either a
 * filtered set or one explicit page. A cursor mode has executeRemoteQuery store the query and
 * reset the page to 1, and each nextINAbstractRecords call then fetches the current page and
 * advances it. Every path ends in getINAbstractRecordFromJsonString, so callers get null rather
 * than an empty list whenever nothing usable came back.
 */
package com.calratro.httpclient.remotedata;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.httpclient.INHTTPClient;
import com.calratro.util.INJSonUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class INHTTPFactoryRecord {

    private final INHTTPClient httpclient;
    /**
     * Page requested by the next cursor call; executeRemoteQuery resets it to 1 and
     * loadRecordPaging advances it.
     */
    private int currentPage = 1;

    /**
     * Cursor state set only by executeRemoteQuery and reused by every nextINAbstractRecords call,
     * so executeRemoteQuery must be called first.
     */
    private String currentWhereClausule;
    private String currentOrder;
    private Class currentClassRecord;
    private int currentNumberRecordForPage;

    public INHTTPFactoryRecord(INHTTPClient httpclient) {
        this.httpclient = httpclient;
    }

    public static INHTTPFactoryRecord getNewInstance(INHTTPClient httpclient) {
        return new INHTTPFactoryRecord(httpclient);
    }

    /**
     * Returns null on an encoding failure, an empty response, a parse error or zero converted
     * records; otherwise the list of converted records.
     */
    public List<INAbstractRecordObject> getRecordsObjects(String whereclausule, String order, String limt, Class c) {
        try {
            String rest = httpclient.sendCommandGetRecord(c, whereclausule, order, false, true);
            return getINAbstractRecordFromJsonString(rest, c);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(INHTTPFactoryRecord.class.getName()).log(Level.SEVERE, null, ex);
            return null; 
        }
    }

    /**
     * One-off page request that neither reads nor changes the cursor state, so it can be mixed
     * with nextINAbstractRecords without moving the cursor.
     */
    public List<INAbstractRecordObject> getRecordsObjectsPaging(String whereclausule, String order, String limt, Class c, int numberRecordForPage, int currentPage) {
        try {

            String rest = httpclient.sendCommandGetRecordPaging(c, whereclausule, order, false, false, numberRecordForPage, currentPage);
            return getINAbstractRecordFromJsonString(rest, c);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(INHTTPFactoryRecord.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * The page is advanced only after the request returns, so an encoding failure leaves it
     * unchanged and a retry asks for the same page; an empty or unparsable response still advances
     * it.
     */
    private List<INAbstractRecordObject> loadRecordPaging(boolean show_request) {

        try {

            String rest = httpclient.sendCommandGetRecordPaging(currentClassRecord, currentWhereClausule, currentOrder, false, show_request, currentNumberRecordForPage, currentPage);

            currentPage++;
            return getINAbstractRecordFromJsonString(rest, currentClassRecord);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(INHTTPFactoryRecord.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    /**
     * Sends no request; it only records the query so that the following nextINAbstractRecords
     * calls start again from page 1.
     */
    public void executeRemoteQuery(String whereclausule, String order, Class c, int numberrecordforpage) {

        currentPage = 1;
        currentWhereClausule = whereclausule;
        currentOrder = order;
        currentClassRecord = c;
        currentNumberRecordForPage = numberrecordforpage;
    }

    /**
     * For example, after executeRemoteQuery(w, o, C, 20), three calls fetch pages 1, 2 and 3 of 20
     * records each; a null result marks the point where nothing more came back.
     */
    public List<INAbstractRecordObject> nextINAbstractRecords(boolean show_request) {
        return loadRecordPaging(show_request);
    }

    private List<INAbstractRecordObject> getINAbstractRecordFromJsonString(String json, Class cl) {

        // A null json is not checked for and would throw here, so callers must pass a non-null
        // string.
        if (!json.isEmpty()) {

            // CREO LISTA DI OGGETTI
            List<INAbstractRecordObject> list = new ArrayList<>();
            // FACCIO IL PARSE DEL JSON
            try {
                JSONArray juser = INJSonUtility.getNewInstance().getJSONArrayFromStringFiltering(json);
                JsonConfig cfg = new JsonConfig();
                cfg.setRootClass(cl);

                // ciclo i record json
                for (Object oggeto : juser) {
                    // A non-object array element throws ClassCastException, which the outer catch
                    // turns into a null result for the whole response.
                    JSONObject jo = (JSONObject) oggeto;
                    // AGGIUNGO I RECORD TO BEAN
                    try {
                        // Needs a no-arg constructor; an instantiation failure only skips that
                        // element, so the list can be shorter than the JSON array.
                        INAbstractRecordObject ob = (INAbstractRecordObject) cl.newInstance();
                        JSONObject.toBean(jo, ob, cfg);
                        list.add(ob);
                    } catch (InstantiationException | IllegalAccessException ex) {
                        Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

                // RISPONDO ALLA RICHIESTA
                if (list.isEmpty()) {
                    // An empty list is mapped to null, so callers must null-check rather than test
                    // for emptiness.
                    return null;
                } else {
                    return list;
                }

            } catch (Exception ex) {
                Logger.getLogger(INHTTPClient.class.getName()).log(Level.SEVERE, null, ex);
                // Besides the stack trace, the raw response body is written to the bridge log to
                // help diagnose bad payloads.
                INBridge.factoryLog.log("response error -> " + json);
                return null;
            }

        } else {
            // RISPOSTA NULLA ....
            return null;
        }

    }

}
