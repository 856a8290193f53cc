/*
 * Stored notification for one user, identified by calratroID. It may point at another record by
 * class name and id, and has start and end times in milliseconds and a status that starts as
 * "unread". getSql_connection is overridden to ask INBridge for a connection of the scheduler
 * request type. Three web methods add an action, list due unread notifications, and move the dates
 * from a calendar. Insert and update hooks fill default dates and the owner, and when a referenced
 * record is deleted, the matching notifications are soft-deleted through whenRefClassModify.
 */
package com.calratro.core.scheduler;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.INBaseRecordTypeModify;
import com.calratro.util.INJSonUtility;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INNotification extends INBaseRecord
{

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INNotification = "";

    /**
     * Start time in epoch milliseconds. Zero means unset, and beforeRecordInsert then fills it.
     */
    @INAnnClass(save = "1", type = 1, size = 256, json_Include = "1")
    private long start_Date = 0;
    
    @INAnnClass(save = "1", type = 1, size = 256, json_Include = "1")
    private long end_Date = 0;

    @INAnnClass(save = "1", type = 2, size = 256, json_Include = "1")
    private String object = "";

    @INAnnClass(save = "1", type = 2, size = 512, json_Include = "1")
    private String record_ref_detail = "";

    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String note_b64 = "";

    @INAnnClass(save = "1", type = 2, size = 256, json_Include = "1", createIndex=true )
    private String class_TableRef ="";

    @INAnnClass(save = "1", type = 2, size = 256, json_Include = "1", createIndex=true )
    private String class_AppRef ="";
    
    @INAnnClass(save = "1", type = 2, size = 256, json_Include = "1", createIndex=true )
    private String id_record_Ref ="";

    /**
     * "unread" and "read" are the values that _chooseRecord colors and that _getNotification
     * filters on.
     */
    @INAnnClass(save = "1", type = 2, size = 256, json_Include = "1", createIndex=true )
    private String status = "unread";
    
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String onClickAction = "";
    
    @INAnnClass(save = "1", type = 2, size = 256, json_Include = "1", defaultValue = "", createIndex=true )
    private String notificationCode ="";
    
    /**
     * Set from the session in beforeRecordInsert. All list and delete queries here filter on it,
     * so each user sees only their own notifications.
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1", createIndex=true )
    private String calratroID ="";
    /**
     * Set back to 0 by beforeRecordUpdate whenever the start time lies in the future.
     */
    @INAnnClass(save = "1", type = 1, json_Include = "1")
    private long last_bot_notification = 0;

    /**
     * Always returns true. With a session, it sets the distinctive color from the session's local
     * storage for the notification's status, using the class looked up by name as the storage key;
     * without a session, no color is set.
     */
    @Override
    public boolean _chooseRecord() {
        if( getWeb_Session() == null )
            return true;
        try {
        // If this class is not on the classpath, the exception is logged, no color is set, and the
        // record is still accepted.
        Class c = Class.forName("com.incalendar.IncAppCalendar");
        if( status != null)
        {
        switch (status)
        {
            case "unread":
                setDistinctiveColor(getWeb_Session().findInLocalStorageValue(c, "notification_status_color_UNREAD"));
                break;
            case "read":
                setDistinctiveColor(getWeb_Session().findInLocalStorageValue(c, "notification_status_color_READ"));
                break;
            // Any status other than "unread" or "read" keeps whatever color was already set.
            default:
        }}
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(INNotification.class.getName()).log(Level.SEVERE, null, ex);
        }
        return true;
    }

    public long getLast_bot_notification() {
        return last_bot_notification;
    }

    public void setLast_bot_notification(long last_bot_notification) {
        this.last_bot_notification = last_bot_notification;
    }

    public String getCalratroID() {
        return calratroID;
    }

    public void setCalratroID(String calratroID) {
        this.calratroID = calratroID;
    }
    
    
    
    public String getNotificationCode() {
        return notificationCode;
    }

    public void setNotificationCode(String notificationCode) {
        this.notificationCode = notificationCode;
    }
    
    public String getOnClickAction() {
        return onClickAction;
    }

    public void setOnClickAction(String onClickAction) {
        this.onClickAction = onClickAction;
    }

    public String getId_INNotification() {
        return id_INNotification;
    }

    public void setId_INNotification(String id_INNotification) {
        this.id_INNotification = id_INNotification;
    }
    public long getStart_Date() {
        return start_Date;
    }

    public void setStart_Date(long start_Date) {
        this.start_Date = start_Date;
    }

    public long getEnd_Date() {
        return end_Date;
    }

    public void setEnd_Date(long end_Date) {
        this.end_Date = end_Date;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getNote_b64() {
        return note_b64;
    }

    public void setNote_b64(String note_b64) {
        this.note_b64 = note_b64;
    }

    public String getClass_TableRef() {
        return class_TableRef;
    }

    public void setClass_TableRef(String class_TableRef) {
        this.class_TableRef = class_TableRef;
    }

    public String getId_record_Ref() {
        return id_record_Ref;
    }

    public void setId_record_Ref(String id_record_Ref) {
        this.id_record_Ref = id_record_Ref;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Example: with start_Date 0 and a clock at T, start becomes T+1,800,000 (30 minutes) and end
     * becomes T+2,800,000, 1,000,000 ms (16 min 40 s) after the start. Because the clock is read
     * twice, the gap can differ by a few milliseconds. A start date that is already set leaves
     * both dates untouched, even if end_Date is 0. With a session, the owner is then overwritten
     * from it.
     */
    @Override
    public void beforeRecordInsert() {
        if( start_Date == 0 )
        {    
            start_Date = System.currentTimeMillis() + 1800000L;
            end_Date = System.currentTimeMillis() + 2800000L;
        }
        if( getWeb_Session() != null )
        {
           setCalratroID(getWeb_Session().getCalratroID().getCalratroID());
        }
    }

    public String getRecord_ref_detail() {
        return record_ref_detail;
    }

    public void setRecord_ref_detail(String record_ref_detail) {
        this.record_ref_detail = record_ref_detail;
    }

    /**
     * Each call queues a new server request and casts the object it returns. Without a session, an
     * empty session id is passed.
     */
    @Override
    public Connection getSql_connection() {
         INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED,
                    null, getWeb_Session() != null ?getWeb_Session().getID_Session(): "");
            return (Connection)(req.getReturnedObject());
    }

    /**
     * Creates an INNotificationAction linked to the given notification id, with single quotes
     * removed from the id, and saves it. On failure it returns the status name; on success it
     * returns the action as JSON.
     */
    @INAnnClass(exposeOnWeb = true)
    public String       _getNewAction(INHttpRequestParams param, INWebSession session) throws UnsupportedEncodingException
    {
        String rest = "";
        String str_id_INNotification = param.getNoNullParamValue("id_INNotification");
        INNotificationAction acm = new INNotificationAction();
        acm.setId_INNotification(str_id_INNotification.replaceAll("'",""));
        acm.setWeb_Session(session);
        acm.setSql_connection(session.getCnn_sql());
        SQL_EXECUTE_STATUS status = acm.addToDB();
        if( status != SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS )
            return status.toString();
        // The new action's id is read back from the connection's last insert id, because the field
        // is still empty after addToDB.
        acm.setId_INNotificationAction(acm._getLastInsertIDInConnection());
        return acm.toJsonString();
    }

    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }

    public String getClass_AppRef() {
        return class_AppRef;
    }

    public void setClass_AppRef(String class_AppRef) {
        this.class_AppRef = class_AppRef;
    }

    @Override
    public boolean _isSoftDelete() {
        return false;
    }

    /**
     * Returns, as a JSON array, up to 1000 of the user's unread, undeleted notifications whose
     * start time has passed, ordered by start time, read through the scheduler connection. The
     * classappref parameter selects the app: "all" in any case means no app filter, and an empty
     * value means the session's current app class. Example: an empty value with current app
     * com.a.App adds "and class_AppRef='com.a.App'".
     */
    @INAnnClass(exposeOnWeb=true)
    public String       _getNotification(INHttpRequestParams param, INWebSession session) throws UnsupportedEncodingException
    {
        INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED,
                null, getWeb_Session() != null ? getWeb_Session().getID_Session() : "");
        Connection cnn_sched = (Connection) req.getReturnedObject();
        String classAppReff = param.getNoNullParamValue("classappref").replaceAll("'","");
        String rest = "";
        List<INAbstractRecordObject> notifation = INFactoryRecords.getNewIstance(session).getRecordsObjects(cnn_sched, "where  start_Date <= " + System.currentTimeMillis() + " and status = 'unread' and record_deleted=false and calratroID='"+session.getCalratroID().getCalratroID()+"' " +
            (!classAppReff.equalsIgnoreCase("all") ? "and class_AppRef='"+(classAppReff.isEmpty() ? session.getCurrentApp().getClass().getCanonicalName() : classAppReff )+"'" : ""),"order by start_Date","1000",INNotification.class );
        rest = INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(notifation);
        return rest;
    }
    

    /**
     * True once the start time is reached, including the exact millisecond.
     */
    public boolean isTimeOut()
    {
        return start_Date <= System.currentTimeMillis();
    }
    
    /**
     * Loads up to 1000 undeleted actions carrying this notification's id, through the scheduler
     * connection that getSql_connection returns.
     */
    public List<INAbstractRecordObject> _getActionManagement()
    {
        List<INAbstractRecordObject> listActionManagement =  INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(),"where id_INNotification = '"+id_INNotification+"'  and record_deleted = false", "", "1000", INNotificationAction.class);
        return listActionManagement;
    }
    
    @Override
    public boolean _isRecordUserDependent()
    {
        return true;
    }

    @Override
    public List<Class> _getClassDependentTable() {
       return null;
    }

    /**
     * A notification whose start is moved past now has last_bot_notification cleared; one whose
     * start has already passed keeps its value.
     */
    @Override
    public void beforeRecordUpdate() {
        if( start_Date > System.currentTimeMillis() )
        {
            last_bot_notification = 0;
        }
    }
    
   /**
    * Sets new start and end times on the notification named by the request and saves them,
    * returning its JSON, the failed status name, or SQL_RECORD_NOT_FOUND. Long.parseLong throws
    * NumberFormatException when a date parameter is not a whole number, such as an empty string,
    * and in that case nothing is saved.
    */
   @INAnnClass(exposeOnWeb = true)
    public String _setDateFromCalendar(INHttpRequestParams param, INWebSession session) throws UnsupportedEncodingException
   {
       String starDate = param.getNoNullParamValue("start_Date");
       String endDate = param.getNoNullParamValue("end_Date");
       // the notification the calendar moved, named by its id
       INNotification not = (INNotification) INFactoryRecords.getNewIstance(session).getSingleRecordObject(session.getCnn_sql(), INNotification.class, "id_INNotification", param.getNoNullParamValue("id_INNotification").replaceAll("'",""));
       if (not != null )
       {
           not.setStart_Date(Long.parseLong(starDate));
           not.setEnd_Date(Long.parseLong(endDate));
           
           not.setWeb_Session(session);
           SQL_EXECUTE_STATUS statusUpdate = not.updateCurrentIDToDB(true);
           if( statusUpdate != SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS )
            return statusUpdate.toString();
           return not.toJsonString();
       }
       return SQL_EXECUTE_STATUS.SQL_RECORD_NOT_FOUND.toString();
   }

    /**
     * Acts only on AFTER_DELETE, and only when the deleted record carries a session. It finds this
     * user's notifications whose class_TableRef and id_record_Ref match the deleted record's
     * canonical class name and primary key, gives each one the deleting session, and soft-deletes
     * it.
     */
    @Override
    public void whenRefClassModify(INBaseRecord recordRef, INBaseRecordTypeModify type) {
        switch (type)
        {
            case AFTER_DELETE:
                if( recordRef.getWeb_Session() != null )
                {
                    INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED,
                    null, getWeb_Session() != null ? getWeb_Session().getID_Session() : "");
                    Connection cnn_sched = (Connection) req.getReturnedObject();
                    INFactoryRecords factor = new INFactoryRecords(cnn_sched);
                    factor.loadFactoryResultSet(" where class_TableRef='"+recordRef.getClass().getCanonicalName()+"' and id_record_Ref='"+recordRef._getPrimaryKeyID()+"' and calratroID='"+recordRef.getWeb_Session().getCalratroID().getCalratroID()+"'", "", "", INNotification.class);
                    for (INNotification not = (INNotification) factor.nextINAbstractRecord(); not != null;  not = (INNotification) factor.nextINAbstractRecord()) 
                    {
                        not.setWeb_Session(recordRef.getWeb_Session());
                        not.deleteRecordSoft();
                    }
                    // The result set is closed after the loop has consumed every row.
                    factor.closeResultSet();
                }
                break;
            default:
        }
    }
}
