package com.calratro.core.scheduler;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.scheduler.action.INCalendarAbstractAction;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.WebUsers;
import com.calratro.util.INJSonUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * La funzione di questa classe è quella di generare in tutto il programma delle notifiche che
 * verranno poi gestite con i seguenti canali: allarme, messaggio, email.
 */
public class INNotificationCenter {
    
    /**
     * 
     * @param object  the object to shaw like: name or subject of INNotification
     * @param notification_body  the message to display like: <obj><msg>id record</msg></obj>
     * @param user the calratro_ID
     * @param usergroup_to_send  the list of user to send separeted by: ":" like: user1:user2
     * @class_app_ref the calling web appication like: this.getClass()
     * @class_table_ref the class of calling like: Class.forName(INPerson.class.getName())
     * @id_record_ref like: 3
     * @notificationCode se definito un utente può ricevere una solo notifica con questo code per un certo ID.
     */
    public void sendNotification(
            final String object,
            final String notification_body, 
            final WebCalratroID user,
            final String usergroup_to_send,
            final long  start_time,
            final long  end_time,
            final Class class_app_ref,
            final Class class_table_ref,
            final String id_record_ref,
            final String notificationCode){
        
        // The work runs on its own thread, so this method returns before anything is written, and
        // failures are only logged, never reported to the caller.
        Thread task= new Thread(new Runnable() {
            @Override
            public void run() {
                INServerRequest req=INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED,null,"server_session_scheduler");
                Connection cnn_scheduler=(Connection)req.getReturnedObject();
               
                try {
                    
                    // A null usergroup_to_send throws here inside the thread and is logged by the
                    // outer catch. Trailing separators are dropped by split, so "a:b:" gives two
                    // users.
                    String utenti[]=usergroup_to_send.split(":");
                    if(utenti.length>0){
                        for (String u : utenti) {
                            try {
                                // A name not found in the group is skipped without any log.
                                WebUsers  utente=user._getWebUser(u);
                                if(utente!=null){
                                    
                                    //controllo la sullo stesso utente e con gli stessi refererenza record esiste già un'altra notifica con lo stesso code
                                    String app_ref_name=(class_app_ref!=null)? class_app_ref.getCanonicalName() : "";
                                    String table_ref_name=(class_table_ref!=null)? class_table_ref.getCanonicalName():"";
                                    // Duplicate check: at most one notification per recipient, app
                                    // class, table class, record id and code. A null id_record_ref
                                    // or notificationCode is matched as the text null.
                                    PreparedStatement st=cnn_scheduler.prepareStatement("select * from INNotification where  userWhoWrites=? and class_AppRef=? and class_TableRef=? and id_record_Ref=? and notificationCode=?");
                                    // The recipient key is calratroID + "/" + user, e.g.
                                    // "G1/mario". It must match what addToDB receives below, or
                                    // the check never finds earlier rows.
                                    st.setString(1, user.getCalratroID()+"/"+u);
                                    st.setString(2, app_ref_name);
                                    st.setString(3, table_ref_name);
                                    st.setString(4, String.valueOf(id_record_ref));
                                    st.setString(5, String.valueOf(notificationCode));
                                    ResultSet rs=st.executeQuery();
                                    // se non c'è ne è una si inseriesce la notifica.
                                    if(!rs.next()){
                                    
                                        INNotification not= new INNotification();
                                        not.setSql_connection(cnn_scheduler);
                                        // The stored calratroID is the group's; the single
                                        // recipient appears only in the key given to addToDB.
                                        not.setCalratroID(user.getCalratroID());

                                        not.setObject(object);
                                        // The body is stored as base64; INCalendarSendMailAction
                                        // decodes it before sending.
                                        not.setNote_b64(INJSonUtility.getNewInstance().getBase64String(notification_body));
                                        not.setStart_Date(start_time);
                                        not.setEnd_Date(end_time);

                                        not.setClass_TableRef((class_table_ref!=null)? class_table_ref.getCanonicalName():"");
                                        not.setId_record_Ref(id_record_ref);
                                        not.setClass_AppRef((class_app_ref!=null)? class_app_ref.getCanonicalName() : "");
                                        not.setNotificationCode(notificationCode);
                                        not.addToDB("", user.getCalratroID()+"/"+u);
                                    }
                                    rs.close();
                                    st.close();
                                }
                            } catch (SQLException ex) {
                                // An SQL error for one user is logged and the loop goes on with
                                // the next user.
                                Logger.getLogger(INNotification.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                }
                catch(Exception ex1){
                    Logger.getLogger(INNotification.class.getName()).log(Level.SEVERE, null, ex1);
                }
            }
        });
            
        // user must not be null: it is used here on the caller's thread, before the task starts.
        task.setName("INNotification_to_"+user.getCalratroID()+"_"+start_time);
        task.start();
    }

    /**
     * Starts the loop that, every 5 seconds, runs the actions of the notifications that fall due
     */
    public void start() {
        // Each call starts another polling thread that never ends.
        Thread task= new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    executeDueNotifications();
                    try {
                        // This pause comes after each pass, so the time a pass takes adds to the 5
                        // second interval.
                        Thread.sleep(5000);
                    } catch (InterruptedException ex) {
                        // An interrupt is only logged and polling goes on, so the thread cannot be
                        // stopped this way.
                        Logger.getLogger(INNotificationCenter.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        });
        task.setName("INNotificationCenter");
        task.start();
    }

    /**
     * Each due notification not yet notified runs the actions not yet performed (marked performed when
     * they succeed), then, once all of them are performed, gets its last_bot_notification
     */
    private void executeDueNotifications() {
        INServerRequest req=INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED,null,"");
        Connection cnn_scheduler=(Connection)req.getReturnedObject();
        // Only notifications never completed, earliest start_Date first, at most 1000 per pass.
        // Any more wait for later passes.
        List<INAbstractRecordObject> notifications=INFactoryRecords.getNewIstance(cnn_scheduler).getRecordsObjects(cnn_scheduler, "where last_bot_notification=0", "order by start_Date", "1000", INNotification.class);
        for (INAbstractRecordObject record : notifications) {
            INNotification not=(INNotification)record;
            // Notifications not yet due are skipped here and read again on the next pass.
            if (!not.isTimeOut()) {
                continue;
            }
            boolean performed=true;
            for (INAbstractRecordObject recordAction : not._getActionManagement()) {
                INNotificationAction action=(INNotificationAction)recordAction;
                // Actions already performed, or with no command class, are skipped and do not
                // block completion.
                if (action.isActionPerformed() || action.getActionCommandClass().isEmpty()) {
                    continue;
                }
                try {
                    // The class must extend INCalendarAbstractAction and have a no-argument
                    // constructor. Otherwise the error is caught below, and the notification stays
                    // pending.
                    INCalendarAbstractAction command=(INCalendarAbstractAction)Class.forName(action.getActionCommandClass()).getDeclaredConstructor().newInstance();
                    if (command.execute(action, not)) {
                        action.setActionPerformed(true);
                        // Saved one action at a time, so a retried notification does not repeat
                        // actions that already succeeded.
                        action.updateCurrentIDToDB(true);
                    } else {
                        performed=false;
                    }
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    // A failing action keeps the notification pending, so it is retried on every
                    // pass with no limit.
                    performed=false;
                    Logger.getLogger(INNotificationCenter.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (performed) {
                // A non-zero value removes the notification from the query above, so it is never
                // picked up again.
                not.setLast_bot_notification(System.currentTimeMillis());
                not.updateCurrentIDToDB(true);
            }
        }
    }
}
