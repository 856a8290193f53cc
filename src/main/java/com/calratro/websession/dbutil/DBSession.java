/*
 * Holds one web session's database state: the table chosen by simple class name, a one-shot
 * filter, and the paging holder that receives loaded records. Every operation resolves
 * currentSelectedTable to a record class through INBridge.containerINBaseRecordClass, so a table
 * must be selected first; an unknown name yields a not-found result, not an exception. Update and
 * delete first fetch the row by its "id_<table>" key, and all calls use the session's SQL
 * connection.
 */
package com.calratro.websession.dbutil;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.websession.INWebSession;

import java.sql.Connection;
import java.util.List;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class DBSession {
    private String currentSelectedTable="";
    private PagingSession pagingSession=new PagingSession();
    private FilterSession filterSession=null;
    private Connection cnn;
    private INWebSession web_sessio=null;

    public INWebSession getWeb_sessio() {
        return web_sessio;
    }

    public void setWeb_sessio(INWebSession web_sessio) {
        this.web_sessio = web_sessio;
    }

    
    public Connection getCnn() {
        return cnn;
    }

    public void setCnn(Connection cnn) {
        this.cnn = cnn;
    }

    
    
    /**
     * A null session leaves cnn null until setCnn is called.
     */
    public DBSession(INWebSession web_session) {
        if (web_session!=null)
             this.cnn = web_session.getCnn_sql();
         this.web_sessio=web_session;
    }
    
    
   

    public String getCurrentSelectedTable() {
        return currentSelectedTable;
    }

    public void setCurrentSelectedTable(String currentSelectedTable) {
        this.currentSelectedTable = currentSelectedTable;
    }

    public PagingSession getPagingSession() {
        return pagingSession;
    }

    public void setPagingSession(PagingSession pagingSession) {
        this.pagingSession = pagingSession;
    }
    
public FilterSession getFilterSession() {
        return filterSession;
    }

    public void setFilterSession(FilterSession filterSession) {
        this.filterSession = filterSession;
    }

    public boolean loadRecords() {
        boolean status = false;
        String whereClausule = "";
        String order = "";
        // Without a filter the query has no where or order clause, and it is still capped at
        // INBridge.limitRecordInSelect rows.
        if (filterSession != null) {
            whereClausule = filterSession.getClausuleWhere();
            order = filterSession.getOrder();
        }

        Class classtoload = INBridge.containerINBaseRecordClass.getClassForSimpleName(currentSelectedTable);
        if (classtoload != null) {
            List<INAbstractRecordObject> records = INFactoryRecords.getNewIstance(cnn).getRecordsObjects(cnn, whereClausule, order, INBridge.limitRecordInSelect, classtoload);
            // Replaces whatever list the paging session held before.
            pagingSession.setRecordInAllPage(records);
            status = true;
        }

        //ripulisco il filter che deve vivere solo una chiamata
        this.setFilterSession(null);

        return status;
    }

    public MESSAGE_COMMAND updateRecord(JSONObject jo) {

        // The key is built from the table name; for table "customer" with id 42 the lookup clause
        // is "where id_customer='42'".
        String id_record = jo.getString("id_" + currentSelectedTable);

        Class classtoload = INBridge.containerINBaseRecordClass.getClassForSimpleName(currentSelectedTable);
        if (classtoload != null) {
            List<INAbstractRecordObject> records = INFactoryRecords.getNewIstance(cnn).getRecordsObjects(cnn, "where id_" + currentSelectedTable + "='" + escapeSqlValue(id_record) + "'", "", "", classtoload);
            if (records.size() > 0) {
                JsonConfig cfg = new JsonConfig();
                cfg.setRootClass(classtoload);
                // Copies the JSON fields onto the row just fetched, so fields missing from the
                // JSON keep their stored values.
                INAbstractRecordObject rec = (INAbstractRecordObject) JSONObject.toBean(jo, records.get(0), cfg);
                rec.setSql_connection(cnn);
                // Writes the merged bean back, keyed by the same id that was read from the JSON.
                rec.updateToDB(id_record, true); //da gestire la write ACL
                return MESSAGE_COMMAND.UPDATE_SUCCESS;
            } else {
                return MESSAGE_COMMAND.UPDATE_RECORD_NOT_FOUND;
            }
        }
        return MESSAGE_COMMAND.UPDATE_TABLE_NOT_FOUND;
    }

    public  MESSAGE_COMMAND deleteRecord(String id) {
        String id_record = id;

        Class classtoload = INBridge.containerINBaseRecordClass.getClassForSimpleName(currentSelectedTable);
        if (classtoload != null) {
            List<INAbstractRecordObject> records = INFactoryRecords.getNewIstance(cnn).getRecordsObjects(cnn, "where id_" + currentSelectedTable + "='" + escapeSqlValue(id_record) + "'", "", "", classtoload);
            if (records.size() > 0) {
                // Calls the record's own deleteRecordSoft on the fetched row, not a direct SQL
                // delete.
                records.get(0).deleteRecordSoft();
                return MESSAGE_COMMAND.DELETE_SUCCESS; 
            } else {
                // A missing row is reported with the same code as a script error.
                return MESSAGE_COMMAND.DELETE_ERROR_IN_SQL_SCRIPT;
            }
        }
        return MESSAGE_COMMAND.DELETE_TABLE_NOT_FOUND;
    }

    /**
     * Returns " last_insert_id=" followed by what addToDB returns, or the INSERT_TABLE_NOT_FOUND
     * name when the table is unknown.
     */
    public  String addRecord(JSONObject jo) {
        Class classtoload = INBridge.containerINBaseRecordClass.getClassForSimpleName(currentSelectedTable);
        if (classtoload != null) {
            JsonConfig cfg = new JsonConfig();
            cfg.setRootClass(classtoload);
            // Builds a new bean of the table's class from the JSON alone; nothing is read from the
            // database first.
            INAbstractRecordObject rec = (INAbstractRecordObject) JSONObject.toBean(jo, cfg);
            rec.setSql_connection(cnn);
            return " last_insert_id=" + rec.addToDB("","");//da gestire la write ACL
        }
        return MESSAGE_COMMAND.INSERT_TABLE_NOT_FOUND.toString();
    }

    // escapes a value placed inside a single-quoted SQL literal
    private static String escapeSqlValue(String value) {
        if (value == null)
            return null;
        // Backslashes are doubled and single quotes doubled, so "O'Brien" becomes "O''Brien" and
        // "a\b" becomes "a\\b". A null value comes back as null, and concatenation turns it into
        // the text "null".
        return value.replace("\\", "\\\\").replace("'", "''");
    }
    
    
    
}
