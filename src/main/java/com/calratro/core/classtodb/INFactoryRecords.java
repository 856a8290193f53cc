/*
 * Builds SQL selects for record classes whose table shares the class's simple name, runs them over
 * JDBC, and returns rows as populated record objects, as a count or as a JSON string. Each query
 * method first picks a connection: a bridge-supplied one for certain classes, otherwise the
 * caller's or the session's. It then wraps the caller's where clause so rows with record_deleted
 * set are excluded. When a web session is attached, most methods also narrow results by group
 * membership and by writer or share list. Single-record lookups can be cached in the session, and
 * loadFactoryResultSet must run before nextINAbstractRecord to stream rows one at a time.
 */
package com.calratro.core.classtodb;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.classtodb.mysql.INQueryViewIstantSchema;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.server.INWebServerInfo30;
import com.calratro.db.model.user.WebUsers;
import com.calratro.util.INConsole;
import com.calratro.util.INJSonUtility;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INFactoryRecords {

    /**
     * Connection used by getLocalCnn when no session is attached; loadFactoryResultSet may
     * overwrite it, and nextINAbstractRecord hands it to each record it loads.
     */
    private Connection cnn;
    /**
     * Open cursor left by loadFactoryResultSet and advanced by nextINAbstractRecord; it stays open
     * until closeResultSet is called.
     */
    private ResultSet resultExecuteQyery = null;
    /**
     * Record class stored by loadFactoryResultSet so nextINAbstractRecord knows which type to
     * instantiate for each row.
     */
    private Class resutlExecuteClass = null;
    /**
     * When non-null, supplies the connection, the current user for the writer and share filters,
     * the group check and the record cache.
     */
    private INWebSession currentSession = null;


    /**
     * Read only by getSingleRecordObjectEventControll; when true and a session is attached, found
     * records are stored in and served from the session cache.
     */
    private boolean cache_record=false;

    public boolean isCache_record() {
        return cache_record;
    }

    public void setCache_record(boolean cache_record) {
        this.cache_record = cache_record;
    }


    /**
     * Instance bound to an explicit connection with no session, so the user and group filters are
     * not applied to its queries.
     */
    public static INFactoryRecords getNewIstance(Connection cnn) {
        INFactoryRecords fa = new INFactoryRecords(cnn);
        return fa;
    }

    /**
     * The session's connection takes precedence over the constructor connection; returns null when
     * neither is set.
     */
    public Connection getLocalCnn() {
        if (currentSession != null) {
            return currentSession.getCnn_sql();
        } else {
            return cnn;
        }

    }


    /**
     * With no constructor connection, queries without a connection argument go through the
     * session's connection via getLocalCnn.
     */
    public static INFactoryRecords getNewIstance(INWebSession session) {
        INFactoryRecords fa = new INFactoryRecords();
        fa.setCurrentSession(session);
        return fa;
    }
    /**
     * Same as the session factory, with single-record caching switched on or off.
     */
    public static INFactoryRecords getNewIstance(INWebSession session,boolean cache) {
        INFactoryRecords fa = new INFactoryRecords();
        fa.setCurrentSession(session);
        fa.setCache_record(cache);
        return fa;
    }


    public INWebSession getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(INWebSession currentSession) {
        this.currentSession = currentSession;
    }

    public INFactoryRecords(Connection cnn) {
        this.cnn = cnn;
    }

    public INFactoryRecords() {

    }

    /**
     * Fetches with no ordering and at most 10 rows, then keeps the first; returns null when
     * nothing matches, the access check excludes everything or the query fails.
     */
    public INAbstractRecordObject findFirsRecord(String whereclausle, Class cl) {
        INAbstractRecordObject rec = null;
        List<INAbstractRecordObject> list = getRecordsObjects(getLocalCnn(), whereclausle, "", "10", cl);
        if (!list.isEmpty()) {
            rec = list.get(0);
        }
        return rec;
    }

    /**
     * Returns the matching rows as a JSON array string built by INJSonUtility, passing the row
     * count as page size with page 1 of 1. Returns "[]" when the group check refuses the session
     * user and "" when an SQLException occurs.
     */
    public String getRecordsFromQueryView(Connection cnn_sql, String whereclausule, String order, String limt, Class c) {
        // A class-specific connection from the bridge overrides the connection passed in.
        Connection cnn_other = getConnectionFromClass(c);

        // The untouched clause is kept because the instant query is built from what the caller
        // wrote, not from the rewritten form with placeholders.
        String oldWhereClausule = whereclausule;
        Connection cnn;
        if (cnn_other != null) {
            cnn = cnn_other;
        } else {
            cnn = cnn_sql;
        }


        try {
            if (!limt.isEmpty()) {
                limt = "LIMIT " + limt;
            }
            List<Object> values = new ArrayList<>();
            // Turns a calratro= search into LIKE ? conditions and fills values; any other clause
            // comes back unchanged with values left empty.
            whereclausule = analizeWhereClausule(whereclausule, c, values);
            // replaceFirst drops the first occurrence of the text where, so "where a=1" becomes
            // "where record_deleted=false and ( a=1) "; the parentheses keep an or inside the
            // caller's clause from escaping the deleted-row filter.
            if (!whereclausule.isEmpty()) {
                whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("where", "") + ") ";
            } else {
                whereclausule = "where record_deleted=false";
            }
            try {
                if (currentSession != null) {
                    // The record class must implement INQueryView and have a no-argument
                    // constructor for this instantiation and cast to work.
                    INQueryView newrec = (INQueryView) c.newInstance();
                    INQueryViewIstantSchema istantQuery = newrec.getInstantSQLQueryNoGroupControll(currentSession, oldWhereClausule);
                    // A non-null instant query replaces the generated select entirely: its script
                    // runs as it is, and only the group check applies, not the writer and share
                    // filter.
                    if (istantQuery != null) {  //INSTANT QUERY USAGE!!
                        if (newrec._isGroupDependent()) {
                            // Membership is checked against the class's canonical name using the
                            // session's own connection, not the query connection chosen above.
                            if (!currentSession.getCurrentWebUser()._isInGroup(c.getCanonicalName(), currentSession.getCnn_sql())) {
                                return "[]";
                            }
                        }
                        Statement st = cnn.createStatement();
                        ResultSet rs = st.executeQuery(istantQuery.getSQLScript());
                        int totrecord = 0;
                        // Jumping to the last row gives the row count through getRow, then
                        // beforeFirst rewinds so the JSON builder reads from the start; an empty
                        // result leaves the count at 0.
                        if (rs.last()) {
                            totrecord = rs.getRow();
                            rs.beforeFirst();
                        }
                        String rest = INJSonUtility.getNewInstance().getJSONArrayTOString(rs, totrecord, 1, 1, currentSession, c);
                        rs.close();
                        st.close();
                        return rest;
                    } else {
                        // Non-group classes are narrowed only when user-dependent; group classes
                        // pass unfiltered for members, while non-members see only their own or
                        // shared rows if the class is user-dependent, otherwise nothing.
                        if (!newrec._isGroupDependent()) {
                            if (newrec._isRecordUserDependent()) {
                                // Matches rows written by the current user or whose shareWith text
                                // contains the user's string followed by a colon.
                                whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                            }
                        } else {
                            if (!currentSession.getCurrentWebUser()._isInGroup(c.getCanonicalName(), currentSession.getCnn_sql())) {
                                if (!newrec._isRecordUserDependent()) {
                                    return "[]";
                                } else {
                                    whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                                }
                            }
                        }

                    }
                }
            } catch (InstantiationException | IllegalAccessException ex) {
                Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
            }

            // Values are bound in the order analizeWhereClausule added them, which matches the ?
            // order because the deleted-row and access filters add no placeholders.
            PreparedStatement st = prepareStatementWithValues(cnn, "select * from " + c.getSimpleName() + " " + whereclausule + " " + order + " " + limt, values);
            ResultSet rs = st.executeQuery();
            int totrecord = 0;
            if (rs.last()) {
                totrecord = rs.getRow();
                rs.beforeFirst();
            }
            String rest = INJSonUtility.getNewInstance().getJSONArrayTOString(rs, totrecord, 1, 1, currentSession, c);
            rs.close();
            st.close();
            return rest;
        } catch (SQLException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    /**
     * Paged form of getRecordsFromQueryView: same filtering and instant-query path, but the JSON
     * receives the page size, the requested page and the page total instead of a single page.
     */
    public String getRecordsFromQueryViewPaging(Connection cnn_sql, String whereclausule, String order, String limt, Class c, int recordForPage, int page) {
        Connection cnn_other = getConnectionFromClass(c);
        String oldWhereClausule = whereclausule;
        Connection cnn;
        if (cnn_other != null) {
            cnn = cnn_other;
        } else {
            cnn = cnn_sql;
        }


        try {
            if (!limt.isEmpty()) {
                limt = "LIMIT " + limt;
            }
            List<Object> values = new ArrayList<>();
            whereclausule = analizeWhereClausule(whereclausule, c, values);
            if (!whereclausule.isEmpty()) {
                whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("where", "") + ") ";
            } else {
                whereclausule = "where record_deleted=false";
            }
            try {
                if (currentSession != null) {
                    INQueryView newrec = (INQueryView) c.newInstance();
                    INQueryViewIstantSchema istantQuery = newrec.getInstantSQLQueryNoGroupControll(currentSession, oldWhereClausule);
                    if (istantQuery != null) {  //INSTANT QUERY USAGE!!
                        if (newrec._isGroupDependent()) {
                            if (!currentSession.getCurrentWebUser()._isInGroup(c.getCanonicalName(), currentSession.getCnn_sql())) {
                                return "[]";
                            }
                        }
                        Statement st = cnn.createStatement();
                        ResultSet rs = st.executeQuery(istantQuery.getSQLScript());
                        int totrecord = 0;
                        if (rs.last()) {
                            totrecord = rs.getRow();
                            rs.beforeFirst();
                        }
                        // Page total is integer division plus one: 25 rows at 10 per page gives 3,
                        // and 20 rows at 10 per page also gives 3. A page size of zero or less
                        // with rows present becomes the row count, leaving one page.
                        int totPage = 1;
                        if (totrecord > 0) {
                            if (recordForPage > 0) {
                                totPage = (totrecord / recordForPage) + 1;
                            } else {
                                recordForPage = totrecord;
                            }
                        }
                        String rest = INJSonUtility.getNewInstance().getJSONArrayTOString(rs, recordForPage, page, totPage, currentSession, c);
                        rs.close();
                        st.close();
                        return rest;
                    } else {
                        if (!newrec._isGroupDependent()) {
                            if (newrec._isRecordUserDependent()) {
                                whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                            }
                        } else {
                            if (!currentSession.getCurrentWebUser()._isInGroup(c.getCanonicalName(), currentSession.getCnn_sql())) {
                                if (!newrec._isRecordUserDependent()) {
                                    return "[]";
                                } else {
                                    whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                                }
                            }
                        }

                    }
                }
            } catch (InstantiationException | IllegalAccessException ex) {
                Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
            }

            PreparedStatement st = prepareStatementWithValues(cnn, "select * from " + c.getSimpleName() + " " + whereclausule + " " + order + " " + limt, values);
            ResultSet rs = st.executeQuery();
            int totrecord = 0;
            if (rs.last()) {
                totrecord = rs.getRow();
                rs.beforeFirst();
            }
            // Same page arithmetic as the instant-query branch; with no rows the total stays 1 and
            // the page size is passed on unchanged.
            int totPage = 1;
            if (totrecord > 0) {
                if (recordForPage > 0) {
                    totPage = (totrecord / recordForPage) + 1;
                } else {
                    recordForPage = totrecord;
                }
            }
            String rest = INJSonUtility.getNewInstance().getJSONArrayTOString(rs, recordForPage, page, totPage, currentSession, c);
            rs.close();
            st.close();
            return rest;
        } catch (SQLException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    /**
     * Convenience overloads: events stay enabled unless disable_event is given, and those without
     * a connection argument use getLocalCnn.
     */
    public List<INAbstractRecordObject> getRecordsObjects(Connection cnn_sql, String whereclausule, String order, String limt, Class c) {
        return getRecordsObjects(cnn_sql, whereclausule, order, limt, c, false);
    }

    public List<INAbstractRecordObject> getRecordsObjects(String whereclausule, String order, String limt, Class c) {
        return getRecordsObjects(getLocalCnn(), whereclausule, order, limt, c, false);
    }

    public List<INAbstractRecordObject> getRecordsObjects(String whereclausule, String order, String limt, Class c, boolean disable_event) {
        return getRecordsObjects(getLocalCnn(), whereclausule, order, limt, c, disable_event);
    }

    /**
     * Loads each matching row into a new instance of the class and keeps only those whose
     * _chooseRecord returns true. Returns an empty list when the group check refuses the user, and
     * whatever was collected so far when a query or load error is logged.
     */
    public List<INAbstractRecordObject> getRecordsObjects(Connection cnn_sql, String whereclausule, String order, String limt, Class c, boolean disable_event) {
        boolean group_dependet = false;
        Connection cnn_other = getConnectionFromClass(c);
        Connection cnn;
        if (cnn_other != null) {
            cnn = cnn_other;
        } else {
            cnn = cnn_sql;
        }
        List<INAbstractRecordObject> records = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        whereclausule = analizeWhereClausule(whereclausule, c, values);
        if (!limt.isEmpty()) {
            limt = "LIMIT " + limt;
        }
        if (!whereclausule.isEmpty()) {
            whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("where", "") + ") ";
        } else {
            whereclausule = "where record_deleted=false";
        }


        try {
            if (currentSession != null) {
                // Instantiated as INBaseRecord here, so the INQueryView instant-query path is not
                // used when loading objects.
                INBaseRecord newrec = (INBaseRecord) c.newInstance();
                if (!newrec._isGroupDependent()) {
                    if (newrec._isRecordUserDependent()) {
                        whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                    }
                } else {
                    if (!currentSession.getCurrentWebUser()._isInGroup(c.getCanonicalName(), currentSession.getCnn_sql())) {
                        if (!newrec._isRecordUserDependent()) {
                            return records;
                        } else {
                            whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                        }
                    }
                    group_dependet = true;
                }
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Appended after the access filter so that WebUsers lookups with a session are restricted
        // to the session's id_WebCalratroID.
        whereclausule = whereclausule + getWereClausuleSpecificINBaseRecor(c);
        try {
            String sqlscript = "select * from " + c.getSimpleName() + " " + whereclausule + " " + order + " " + limt;
            PreparedStatement st = prepareStatementWithValues(cnn, sqlscript, values);
            ResultSet rs = st.executeQuery();
            int totrecord = 0;
            // The count includes every returned row, even ones later rejected by _chooseRecord,
            // and is stored on each record as its page size with a single page.
            if (rs.last()) {
                totrecord = rs.getRow();
                rs.beforeFirst();
            }
            while (rs.next()) {
                INAbstractRecordObject onj = (INAbstractRecordObject) c.newInstance();
                onj.setSql_connection(cnn);
                onj.setTotPage(1);
                onj.setRecordForPage(totrecord);
                onj.setWeb_Session(currentSession);
                // Each record gets the connection and session before its fields are filled, and
                // disable_event is forwarded to the loader unchanged.
                INClassToSQLDB.getNewInstance(cnn).LoadObjectFieldFromResultSet(onj, rs, disable_event);
                if (onj._chooseRecord()) {
                    records.add(onj);
                }
            }
            rs.close();
            st.close();
        } catch (SQLException | InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        return records;
    }

    /**
     * Adds a condition only when a session is attached and the class's canonical name equals that
     * of WebUsers, ignoring case; any exception while reading the session's id is logged and
     * yields no extra condition.
     */
    private String getWereClausuleSpecificINBaseRecor(Class recordClass) {
        try {

            if (currentSession != null) {
                if (recordClass.getCanonicalName().equalsIgnoreCase(WebUsers.class.getCanonicalName())) {
                    String rest = " and id_WebCalratroID='" + currentSession.getCalratroID().getId_WebCalratroID() + "' ";
                    return rest;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, e);
            return "";
        }

    }

    /**
     * Paging overloads: events stay enabled unless disable_event is given, and those without a
     * connection argument use getLocalCnn.
     */
    public List<INAbstractRecordObject> getRecordsObjectsPaging(Connection cnn_sql, String whereclausule, String order, Class c, int recordForPage, int page) {
        return getRecordsObjectsPaging(cnn_sql, whereclausule, order, c, recordForPage, page, false);
    }

    public List<INAbstractRecordObject> getRecordsObjectsPaging(String whereclausule, String order, Class c, int recordForPage, int page) {
        return getRecordsObjectsPaging(getLocalCnn(), whereclausule, order, c, recordForPage, page, false);
    }

    public List<INAbstractRecordObject> getRecordsObjectsPaging(String whereclausule, String order, Class c, int recordForPage, int page, boolean disable_event) {
        return getRecordsObjectsPaging(getLocalCnn(), whereclausule, order, c, recordForPage, page, disable_event);
    }

    /**
     * Unlike getRecordsObjects, no LIMIT is sent: all matching rows are fetched and the requested
     * page, counted from 1, is picked out by positioning the cursor.
     */
    public List<INAbstractRecordObject> getRecordsObjectsPaging(Connection cnn_sql, String whereclausule, String order, Class c, int recordForPage, int page, boolean disable_event) {
        boolean group_dependet = false;
        Connection cnn_other = getConnectionFromClass(c);
        Connection cnn;
        if (cnn_other != null) {
            cnn = cnn_other;
        } else {
            cnn = cnn_sql;
        }

        List<INAbstractRecordObject> records = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        whereclausule = analizeWhereClausule(whereclausule, c, values);

        if (!whereclausule.isEmpty()) {
            whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("where", "")+") ";
        } else {
            whereclausule = "where record_deleted=false";
        }

        try {
            if (currentSession != null) {
                INBaseRecord newrec = (INBaseRecord) c.newInstance();
                if (!newrec._isGroupDependent()) {
                    if (newrec._isRecordUserDependent()) {
                        whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                    }
                } else {
                    if (!currentSession.getCurrentWebUser()._isInGroup(c.getCanonicalName(), currentSession.getCnn_sql())) {
                        if (!newrec._isRecordUserDependent()) {
                            return records;
                        } else {
                            whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                        }
                    }
                    group_dependet = true;
                }
            }

        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        whereclausule = whereclausule + getWereClausuleSpecificINBaseRecor(c);
        try {
            String sqlscript = "select * from " + c.getSimpleName() + " " + whereclausule + " " + order;
            PreparedStatement st = prepareStatementWithValues(cnn, sqlscript, values);
            ResultSet rs = st.executeQuery();
            int totrecord = 0;
            int totPage=0;
            if (rs.last()) {
                totrecord = rs.getRow();
                rs.beforeFirst();
            }
            // Without a positive page size, the page total is computed as if pages held 100 rows.
            if(recordForPage>0) {
                totPage = (totrecord / recordForPage) + 1;
            }else{
                totPage = (totrecord / 100) + 1;
            }
            // Page 2 at 10 per page gives start 10 and end 20, so cursor positions 11 through 20
            // are tried.
            int start = (recordForPage * page) - recordForPage;
            int end = (recordForPage * page);
            for (int i = start; i < end; i++) {
                // absolute returns false past the last row, so a short final page just loads fewer
                // records.
                if (rs.absolute(i + 1)) {  //move cursor to the index
                    INAbstractRecordObject onj = (INAbstractRecordObject) c.newInstance();
                    onj.setSql_connection(cnn);
                    onj.setTotPage(totPage);
                    onj.setRecordForPage(recordForPage);
                    onj.setWeb_Session(currentSession);
                    INClassToSQLDB.getNewInstance(cnn).LoadObjectFieldFromResultSet(onj, rs, disable_event);
                    if (onj._chooseRecord()) {
                        records.add(onj);
                    }
                }
            }
            rs.close();
            st.close();
        } catch (SQLException | InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        return records;
    }

    /**
     * Closes the cursor opened by loadFactoryResultSet and does nothing if none was opened; the
     * field keeps its reference afterwards.
     */
    public void closeResultSet() {
        if (resultExecuteQyery != null) {
            try {
                resultExecuteQyery.close();
            } catch (SQLException ex) {
                Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Counts rows with count(0) instead of loading them. The clause is not passed through
     * analizeWhereClausule, so a calratro= search is not expanded here, and only the writer and
     * share filter is added, with no group check. Returns 0 when the query fails.
     */
    public long getNumberOfRecord(Connection cnn_sql, String whereclausule, Class c) {
        long totrecord = 0;
        Connection cnn_other = getConnectionFromClass(c);
        Connection cnn;
        if (cnn_other != null) {
            cnn = cnn_other;
        } else {
            cnn = cnn_sql;
        }

        if (!whereclausule.isEmpty()) {
            whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("where", "") + ") ";
        } else {
            whereclausule = "where record_deleted=false";
        }
        try {
            if (currentSession != null) {
                INBaseRecord newrec = (INBaseRecord) c.newInstance();
                if (newrec._isRecordUserDependent()) {
                    whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                }

            }
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        whereclausule = whereclausule + getWereClausuleSpecificINBaseRecor(c);
        try {
            Statement st = cnn.createStatement();
            ResultSet rs = st.executeQuery("select count(0) as tot from " + c.getSimpleName() + " " + whereclausule);
            if (rs.next()) {
                totrecord = rs.getLong("tot");
            }
            rs.close();
            st.close();
        } catch (SQLException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        return totrecord;
    }

    /**
     * Runs the query and keeps the open cursor in a field for nextINAbstractRecord, so one
     * instance serves one streamed query at a time; nothing is returned directly. Like
     * getNumberOfRecord, it applies only the writer and share filter.
     */
    public void loadFactoryResultSet(String whereclausule, String order, String limt, Class c) {

        // Writes the instance connection: a class-specific one replaces it, otherwise a connection
        // set earlier is kept, and getLocalCnn is used only when none is set.
        Connection cnn_other = getConnectionFromClass(c);
        if (cnn_other != null) {
            cnn = cnn_other;
        } else if (cnn == null) {
            cnn = getLocalCnn();
        }

        resutlExecuteClass = c;
        if (!limt.isEmpty()) {
            limt = "LIMIT " + limt;
        }
        if (!whereclausule.isEmpty()) {
            whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("where", "") + ") ";
        } else {
            whereclausule = "where record_deleted=false";
        }

        try {
            if (currentSession != null) {
                INBaseRecord newrec = (INBaseRecord) c.newInstance();
                if (newrec._isRecordUserDependent()) {
                    whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                }
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        whereclausule = whereclausule + getWereClausuleSpecificINBaseRecor(c);
        // Runs through a plain Statement with no bound values; on failure the cursor field keeps
        // whatever it held before.
        try {
            Statement st = cnn.createStatement();
            String sqlscript = "select * from " + c.getSimpleName() + " " + whereclausule + " " + order + " " + limt;
            resultExecuteQyery = st.executeQuery(sqlscript);
        } catch (SQLException | IllegalArgumentException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Overload that leaves events enabled.
     */
    public INAbstractRecordObject nextINAbstractRecord() {
        return nextINAbstractRecord(false);
    }

    /**
     * Advances the stored cursor until a row loads and passes _chooseRecord; rows that fail to
     * load are logged and skipped. Returns null at the end, before loadFactoryResultSet has run,
     * or on an SQLException.
     */
    public INAbstractRecordObject nextINAbstractRecord(boolean disable_event) {
        if (resultExecuteQyery != null) {
            try {
                while (resultExecuteQyery.next()) {
                    try {
                        INAbstractRecordObject onj = (INAbstractRecordObject) resutlExecuteClass.newInstance();
                        onj.setSql_connection(cnn);
                        onj.setWeb_Session(currentSession);
                        INClassToSQLDB.getNewInstance(cnn).LoadObjectFieldFromResultSet(onj, resultExecuteQyery, disable_event);
                        if (onj._chooseRecord()) {
                            return onj;
                        }
                    } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException ex) {
                        Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                return null;
            } catch (SQLException ex) {
                Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Looks up with events disabled and reports only whether a record came back, so the group
     * check, the writer filter and _chooseRecord all affect the answer.
     */
    public boolean isRecordObjectFound(Connection cnn, Class c, String whereclausule) {
        INAbstractRecordObject recordobj = getSingleRecordObjectEventControll(cnn, c, whereclausule, true);
        if (recordobj != null) {
            return true;
        } else {
            return false;
        }
    }

    public INAbstractRecordObject getSingleRecordObject(Connection cnn_sql, Class c, String whereclausule) {
        return getSingleRecordObjectEventControll(cnn_sql, c, whereclausule, false);
    }

    public INAbstractRecordObject getSingleRecordObject(Class c, String whereclausule) {
        return getSingleRecordObjectEventControll(getLocalCnn(), c, whereclausule, false);
    }

    public INAbstractRecordObject getSingleRecordObject(Class c, String whereclausule, boolean disableevent) {
        return getSingleRecordObjectEventControll(getLocalCnn(), c, whereclausule, disableevent);
    }

    /**
     * Core single-row lookup behind the other overloads; values are bound to the clause's ? in
     * order. Only the first row is read, and null is returned when nothing matches, the row fails
     * _chooseRecord, the group check refuses the user, or an error is logged.
     */
    public INAbstractRecordObject getSingleRecordObjectEventControll(Connection cnn_sql, Class c, String whereclausule, boolean disable_event, Object... values) {
        boolean group_dependet = false;
        Connection cnn_other = getConnectionFromClass(c);
        Connection cnn;
        if (cnn_other != null) {
            cnn = cnn_other;
        } else {
            cnn = cnn_sql;
        }

        INAbstractRecordObject onj = null;
        if (!whereclausule.isEmpty()) {
            whereclausule = "where record_deleted=false and (" + whereclausule.replaceFirst("where", "") + ") ";
        } else {
            whereclausule = "where record_deleted=false";
        }

        try {
            if (currentSession != null) {
                INBaseRecord newrec = (INBaseRecord) c.newInstance();
                if (!newrec._isGroupDependent()) {
                    if (newrec._isRecordUserDependent()) {
                        whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                    }
                } else {
                    if (!currentSession.getCurrentWebUser()._isInGroup(c.getCanonicalName(), currentSession.getCnn_sql())) {
                        if ( !newrec._isRecordUserDependent() ){
                            return onj;
                        }else{
                            whereclausule = whereclausule + " and (userWhoWrites='" + currentSession.getCurrentWebUserFullPath() + "' or shareWith like '%" + currentSession.getCurrentWebUserStr() + ":%') ";
                        }
                    }
                    group_dependet = true;
                }
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }
        whereclausule = whereclausule + getWereClausuleSpecificINBaseRecor(c);
        try {
            String sqlscript = "select * from " + c.getSimpleName() + " " + whereclausule;
            // The key joins the final SQL with the bound values: a lookup on id_X with value 42
            // gives "select * from X where record_deleted=false and ( id_X=?) [42]", so the same
            // clause with another value gets its own entry.
            String cachekey = sqlscript + Arrays.toString(values);

            // The cache is checked only after the access filter is built, so the key also carries
            // the current user's filter text.
            if(cache_record && currentSession!=null){
                INAbstractRecordObject restObj = currentSession.findInAbstractRecordChache(cachekey);
                if(restObj!=null){
                    return restObj;
                }
            }

            // Arrays.asList over the varargs keeps their order for binding.
            PreparedStatement st = prepareStatementWithValues(cnn, sqlscript, Arrays.asList(values));

            ResultSet rs = st.executeQuery();
            if (rs.next()) {
                onj = (INAbstractRecordObject) c.newInstance();
                onj.setSql_connection(cnn);
                onj.setWeb_Session(currentSession);
                INClassToSQLDB.getNewInstance(cnn).LoadObjectFieldFromResultSet(onj, rs, disable_event);
                if (!onj._chooseRecord()) {
                    onj = null;
                }
            }
            rs.close();
            st.close();

            // Only found records are cached, so a lookup that finds nothing is queried again on
            // the next call.
            if(cache_record && currentSession!=null && onj!=null){
                currentSession.addAbstractRecordInCache(cachekey,onj);
            }


        } catch (SQLException | InstantiationException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(INFactoryRecords.class.getName()).log(Level.SEVERE, null, ex);
        }

        return onj;
    }

    /**
     * fieldName goes into the SQL text as a column name, while searchvalue is bound to the
     * placeholder.
     */
    public INAbstractRecordObject getSingleRecordObject(Connection cnn, Class c, String fieldName, String searchvalue) {
        return getSingleRecordObjectEventControll(cnn, c, "where " + fieldName + "=?", false, searchvalue);
    }

    public INAbstractRecordObject getSingleRecordObjectFromID(Connection cnn, Class c, String id_record, boolean disable_event) {
        // The key column is id_ followed by the class's simple name, matching the table name used
        // in the select.
        return getSingleRecordObjectEventControll(cnn, c, "where id_" + c.getSimpleName() + "=?", disable_event, id_record);
    }

    public INAbstractRecordObject getSingleRecordObject(Connection cnn, Class c, String fieldName, String searchvalue, boolean disable_event) {
        return getSingleRecordObjectEventControll(cnn, c, "where " + fieldName + "=?", disable_event, searchvalue);
    }

    /**
     * Picks a connection by the class's canonical name prefix: scheduler-package classes and the
     * WebUsers and INWebServerInfo30 classes get one from a bridge request tagged with the session
     * ID or an empty string. Null tells callers to use their own connection, and since every query
     * method calls this first, these classes never use the connection argument.
     */
    private Connection getConnectionFromClass(Class c) {
        if (c.getCanonicalName().startsWith("com.calratro.core.scheduler")) {
            INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED, null, getCurrentSession() != null ? getCurrentSession().getID_Session() : "");
            Connection cnn_mom = (Connection) req.getReturnedObject();
            return cnn_mom;
        } else if (c.getCanonicalName().startsWith(WebUsers.class.getCanonicalName())) {
            INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER_EVER_OPENED, null, getCurrentSession() != null ? getCurrentSession().getID_Session() : "");
            Connection cnn_mom = (Connection) req.getReturnedObject();
            return cnn_mom;
        } else if (c.getCanonicalName().startsWith(INWebServerInfo30.class.getCanonicalName())) {
            INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER_EVER_OPENED, null, getCurrentSession() != null ? getCurrentSession().getID_Session() : "");
            Connection cnn_mom = (Connection) req.getReturnedObject();
            return cnn_mom;
        } else {
            return null;
        }
    }

    /**
     * Binds values to placeholders 1, 2, … in list order; the list size must equal the number of ?
     * in the script.
     */
    private static PreparedStatement prepareStatementWithValues(Connection cnn, String sqlscript, List<Object> values) throws SQLException {
        PreparedStatement st = cnn.prepareStatement(sqlscript);
        for (int i = 0; i < values.size(); i++) {
            st.setObject(i + 1, values.get(i));
        }
        return st;
    }

    // a calratro= search gives its words as values of the ? it puts in the where clause
    private String analizeWhereClausule(String wherecla, Class record, List<Object> values) {
        // For "calratro=foo bar" with search-included string or text fields title and body, the
        // result is "( title like ? and title like ? ) or ( body like ? and body like ? )" with
        // values %foo%, %bar%, %foo%, %bar% appended in that order: every word must match within
        // one field, and any one field may match.
        if (wherecla.startsWith("calratro=")) {
            String momwhere = wherecla.replaceFirst("calratro=", "");
            String[] pezziwhere = momwhere.split(" "); // explode using spaces
            if (pezziwhere.length > 0) {
                String sql_campo = "";
                String sql_intero = "";
                List<INClassToDBField> listafiels = INClassToSQLDB.getNewInstance(null).getINClassToDBFileds(record);
                for (INClassToDBField f : listafiels) {
                    if (f.isSearch_Include() && (f.getFieldType() == INClassToSQLDB.TYPE_STRING || f.getFieldType() == INClassToSQLDB.TYPE_TEXT)) {
                        sql_campo = "";
                        for (int i = 0; i < pezziwhere.length; i++) {
                            String cerca = pezziwhere[i];
                            sql_campo = sql_campo + "and " + f.getFieldName() + " like ? ";
                            values.add("%" + cerca + "%");
                        }
                        // replaceFirst strips the leading and that each field's condition starts
                        // with before the group is wrapped and joined with or.
                        sql_intero = sql_intero + " or (" + sql_campo.replaceFirst("and", "") + ")";
                    }
                }

                INConsole.println("sql -> "+sql_intero.replaceFirst(" or ", ""));
                // Removing the first " or " drops the separator before the first field group; when
                // no field qualifies, the result is empty and callers fall back to the deleted-row
                // filter alone.
                return sql_intero.replaceFirst(" or ", "");
            } else {
                return "";
            }
        } else {
            // Any other clause passes through untouched and adds no values.
            return wherecla;
        }
    }


}
