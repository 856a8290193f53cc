/*
 * Serves record reads and writes for a web request. Each public method reads the "class"
 * parameter, loads that class through the given class loader and picks how to fetch or change its
 * records by the base type the class extends: INQueryView, INRemoteAliasRecord, INVirtualRecord,
 * or a plain INBaseRecord table. Results come back as JSON text or as status names. One session
 * and the SQL connection read from it at construction are shared by every call. Class lookup and
 * instantiation errors are logged, and each method then returns its default result.
 */
package com.calratro.core.webdata;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.INRemoteAliasRecord;
import com.calratro.db.model.virtualrecord.INVirtualRecord;
import com.calratro.util.INClassUtility;
import com.calratro.util.INJSonUtility;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INFactoryRecordsForHTTPReq {
    
    private final INHttpRequestParams param;
    private final ClassLoader class_loader;
    /**
     * Read once from the session in the constructor; every method uses this same reference.
     */
    private final Connection cnn;
    private final INWebSession session;

    public INFactoryRecordsForHTTPReq(INHttpRequestParams param, ClassLoader class_loader, INWebSession session) {
        this.param = param;
        this.class_loader = class_loader;
        this.cnn = session.getCnn_sql();
        this.session = session;
    }
    
    /**
     * Returns the records of the requested class as JSON text. Uses the "filter.b64" where clause
     * and "order.b64" ordering. When "recordforpage" is empty the result is unpaged; otherwise it
     * is paged with "recordforpage" and "page".
     */
    public String getRecords() throws UnsupportedEncodingException
    {
       
        String str_rest = "";
        
        try {
            String class_call = param.getNoNullParamValue("class");
            String whereClausole = param.getNoNullParamValue("filter.b64");
            String whereClausole_no_base64 = param.getNoNullParamValue("incfilter");
            String order = param.getNoNullParamValue("order.b64");
            String recordForPage = param.getNoNullParamValue("recordforpage");
            String page = param.getNoNullParamValue("page");
            
            // The ready-made filter wins; "incfilter" is only used when "filter.b64" is empty. For
            // example "age<major>30" becomes "where age > 30".
            if (whereClausole.isEmpty() && !whereClausole_no_base64.isEmpty() ) {
                INFilterWereMaker makefilter = new INFilterWereMaker(whereClausole_no_base64);
                whereClausole = makefilter.getWereClausule();
            }
            
        
            if (recordForPage.isEmpty()) {
                
                
                Class c = Class.forName(class_call, false, class_loader);

                // The base-type checks run in this order, and the first that matches picks the
                // source; the same order is repeated in the paged branch.
                if (INClassUtility.getNewInstance().findClass(c,INQueryView.class)) {
                    
                    str_rest =  INFactoryRecords.getNewIstance(session).getRecordsFromQueryView(cnn,whereClausole,order,"1000", c);
                }
                else if (INClassUtility.getNewInstance().findClass(c,INRemoteAliasRecord.class))
                {
                    INRemoteAliasRecord remot = (INRemoteAliasRecord) c.newInstance();
                    str_rest = remot.getRecordsObjectsString(whereClausole, order, "1000") ;
                }
                else if (INClassUtility.getNewInstance().findClass(c,INVirtualRecord.class))
                {
                    INVirtualRecord vir = (INVirtualRecord) c.newInstance();
                    vir.setSession(session);
                    // Virtual records receive only the filter; order and the limit text are not
                    // passed.
                    str_rest = vir.getRecordsObject(whereClausole) ;
                }
                else
                {
                    // Plain records are loaded as objects and serialized by INJSonUtility, while
                    // the branches above get their JSON text directly.
                    List<INAbstractRecordObject> list =INFactoryRecords.getNewIstance(session).getRecordsObjects(cnn, whereClausole, order, "", c);
                    str_rest = INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(list);
                }
            }
            else
            {
                Class c = Class.forName(class_call, false, class_loader);
                if (INClassUtility.getNewInstance().findClass(c,INQueryView.class))
                {
                    // Integer.valueOf throws NumberFormatException for non-numeric "recordforpage"
                    // or "page". That exception is not in the catch list, so it propagates to the
                    // caller.
                    str_rest =  INFactoryRecords.getNewIstance(session).getRecordsFromQueryViewPaging(cnn,whereClausole,order,"1000", c,Integer.valueOf(recordForPage),Integer.valueOf(page)); 
                }
                else if (INClassUtility.getNewInstance().findClass(c,INRemoteAliasRecord.class))
                {
                    INRemoteAliasRecord remot = (INRemoteAliasRecord) c.newInstance();
                    str_rest = remot.getRecordsObjectsStringPaging(whereClausole, order, "1000",Integer.valueOf(recordForPage),Integer.valueOf(page)) ;
                }
                else if (INClassUtility.getNewInstance().findClass(c,INVirtualRecord.class))
                {
                    INVirtualRecord vir = (INVirtualRecord) c.newInstance();
                    vir.setSession(session);
                    // Virtual records take the same unpaged call as in the branch above, so paging
                    // parameters have no effect for them.
                    str_rest = vir.getRecordsObject(whereClausole) ;
                }
                
                else
                {
                    List<INAbstractRecordObject> list =INFactoryRecords.getNewIstance(session).getRecordsObjectsPaging(cnn, whereClausole, order, c,Integer.valueOf(recordForPage),Integer.valueOf(page));
                    str_rest = INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(list);
                }
                
            }

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            // After a class or instantiation error the result stays the empty string.
            Logger.getLogger(INFactoryRecordsForHTTPReq.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return str_rest;
    }
    
    /**
     * Returns one record as a JSON object, or "{}" when nothing is found. The key column is "id_"
     * plus the simple class name. For example, class Customer with id 7 yields the filter "where
     * id_Customer='7'".
     */
    public String getSingleRecord() throws UnsupportedEncodingException
    {
        String str_rest = "{}";
        
        try {
            String class_call = param.getNoNullParamValue("class");
            String id = param.getNoNullParamValue("id");
            // escaped so the id cannot break out of the quoted SQL literal
            String safe_id = id.replace("\\", "\\\\").replace("'", "''");

            Class c = Class.forName(class_call, false, class_loader);
            if (INClassUtility.getNewInstance().findClass(c,INQueryView.class)) {
                String str_rest_qyery = INFactoryRecords.getNewIstance(session).getRecordsFromQueryView(cnn,"where id_" + c.getSimpleName() + "='" + safe_id + "'","","", c);
                if (!str_rest_qyery.isEmpty()) {
                    // Strips one leading "[" and one trailing "]" so a one-element array "[{...}]"
                    // becomes "{...}". An empty query result leaves "{}".
                    str_rest = str_rest_qyery.replaceFirst("^\\[", "").replaceFirst("]$", "");
                }
            }
            else if (INClassUtility.getNewInstance().findClass(c,INVirtualRecord.class))
            {
                INVirtualRecord vir = (INVirtualRecord) c.newInstance();
                vir.setSession(session);
                // Virtual records get the id itself as their filter argument, and the same bracket
                // stripping turns their array text into a single object.
                str_rest = vir.getRecordsObject(id).replaceFirst("^\\[", "").replaceFirst("]$", "");
            
            }
            else
            {
                List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(session).getRecordsObjects(cnn,"where id_" + c.getSimpleName() + "='" + safe_id + "'","","", c);
                // Only the first match is used. It is recorded on the session with
                // addLastRecordLoaded before being serialized.
                if (list.size() > 0) {

                    INBaseRecord wrec = (INBaseRecord) list.get(0);
                    session.addLastRecordLoaded(wrec);
                    str_rest = wrec.toJsonString();

                }
            }

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecordsForHTTPReq.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return str_rest;
    }
    
    /**
     * Inserts a new record of the class with its default field values and returns the stored row
     * as JSON. If the insert fails, it returns the status name. If the inserted row cannot be
     * reloaded, the returned text is just the new id.
     */
    public String addNewRecord() throws UnsupportedEncodingException
    {
        String str_rest = "";
        
        try {
            String class_call = param.getNoNullParamValue("class");
            Class c = Class.forName(class_call, false, class_loader);
            // The cast throws ClassCastException for classes that are not INBaseRecord; it is not
            // among the caught exceptions.
            INBaseRecord record = (INBaseRecord)c.newInstance();
            record.setWeb_Session(session);
            record.setSql_connection(cnn);
            SQL_EXECUTE_STATUS status = record.addToDB("");
            
            if (status == SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
                
                // The last insert id is read from the same connection that performed the insert,
                // then used as the key to reload the row.
                str_rest = "" + (record._getLastInsertIDInConnection());
                
                List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(session).getRecordsObjects(cnn,"where id_" + c.getSimpleName() + "='" + str_rest + "'","","", c);
                if (list.size() > 0) {
                    
                    INBaseRecord wrec = (INBaseRecord) list.get(0);
                    // The reloaded record is written back with the flag true before it is
                    // serialized.
                    wrec.updateCurrentIDToDB(true);
                    str_rest = wrec.toJsonString();
                    
                }
                
                
            }
            else
            {
                str_rest = status.toString();
            }

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecordsForHTTPReq.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        
        return str_rest;
    }
    
    public String updateRecord() throws UnsupportedEncodingException
    {
        // Stays the result when the stored record cannot be found or the class cannot be loaded or
        // instantiated.
        String str_rest = SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR.toString();
        
        try {
            String class_call = param.getNoNullParamValue("class");
            String jsondata = param.getNoNullParamValue("jsondata.b64");
            String persist  = param.getNoNullParamValue("persist");
            // An empty "persist" means true. Further down, only a case-insensitive "true" counts
            // as true: "TRUE" saves with true, while "no" saves with false.
            if (persist.isEmpty()) {
                persist = "true";
            }
           
            Class c = Class.forName(class_call, false, class_loader);
            if (INClassUtility.getNewInstance().findClass(c,INVirtualRecord.class)) {
                
                
                INVirtualRecord record2 = (INVirtualRecord) c.newInstance();
                record2.setSession(session);
                // Virtual records are filled straight from the JSON and saved with SaveRecord.
                // There is no reload from the database.
                INJSonUtility.getNewInstance().setObjectFromJsonString(record2, c, jsondata);
                
                SQL_EXECUTE_STATUS status = SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
                status = record2.SaveRecord( persist.equalsIgnoreCase("true"));
                
                if (status == SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
                    str_rest = status.toString() + "\n" + record2.toJsonString();
                }
                else
                {
                    str_rest = status.toString();
                }
                
                
            }
            else
            {
                INBaseRecord record = (INBaseRecord)c.newInstance();
                record.setSql_connection(cnn);
                record.setWeb_Session(session);
                
                if (!jsondata.isEmpty()) {
                    // Each ":null" in the JSON text becomes ":0", for example {"qty":null} becomes
                    // {"qty":0}.
                    jsondata = jsondata.replaceAll(":null", ":0");
                }
                
                // This first fill only serves to read the key field name and primary key value
                // from the JSON. The stored record is then loaded by that key, and the same JSON
                // is applied to it.
                INJSonUtility.getNewInstance().setObjectFromJsonString(record, c, jsondata);
                INBaseRecord record2 = (INBaseRecord) INFactoryRecords.getNewIstance(session).getSingleRecordObject(cnn, c, record._getNameFieldID(), record._getPrimaryKeyID());
                // If no stored record matches the key, the result stays SQL_UPDATE_ERROR.
                if (record2 != null) {
                    record2.setWeb_Session(session);
                    INJSonUtility.getNewInstance().setObjectFromJsonString(record2, c, jsondata);
                    SQL_EXECUTE_STATUS status = SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
                    status = record2.updateCurrentIDToDB( persist.equalsIgnoreCase("true"));

                    if (status == SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {

                        str_rest = status.toString() + "\n" + record2.toJsonString();
                    }
                    else
                    {
                        // On failure, a return action event attached to the record, if any, is
                        // appended as JSON after the status line.
                        if (record2.getReturnActionEvent() != null ) {
                            str_rest = status.toString()+ "\n" + record2.getReturnActionEvent().toJsonString();
                        }
                        else
                        {
                            str_rest = status.toString();
                        }
                    }

                }
            }

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(INFactoryRecordsForHTTPReq.class.getName()).log(Level.SEVERE, null, ex);
        }
        
     
        return str_rest;
    }
    
    /**
     * Soft-deletes, through deleteRecordSoft, the record whose "id_" plus simple class name column
     * equals "id". It returns SQL_DELETE_SUCCESS, SQL_DELETE_ERROR or
     * SQL_DELETE_ERROR_RECORD_NOT_FOUND.
     */
    public String deleteRecord() throws UnsupportedEncodingException
    {
        String str_rest = "";
        
        try {
            String class_call = param.getNoNullParamValue("class");
            String id = param.getNoNullParamValue("id");

            Class c = Class.forName(class_call, false, class_loader);
            INBaseRecord record = (INBaseRecord) INFactoryRecords.getNewIstance(session).getSingleRecordObject(cnn, c, "id_"+  c.getSimpleName(), id);
            if (record != null) {
                record.setWeb_Session(session);
                SQL_EXECUTE_STATUS status = record.deleteRecordSoft();
                if (status == SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
                    str_rest = "SQL_DELETE_SUCCESS";
                }
                else
                {
                    str_rest = "SQL_DELETE_ERROR";
                }
            }
            else
            {
                str_rest = "SQL_DELETE_ERROR_RECORD_NOT_FOUND";
            }
           

        } catch (ClassNotFoundException ex ) {
            Logger.getLogger(INFactoryRecordsForHTTPReq.class.getName()).log(Level.SEVERE, null, ex);
            // Unlike the other methods, an unknown class here produces an error string instead of
            // the default result.
            str_rest = "SQL_DELETE_ERROR";
        }
        
        return str_rest;
    }
}
