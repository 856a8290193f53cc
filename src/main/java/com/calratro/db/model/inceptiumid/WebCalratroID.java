/*
 * Maps an account record to a table through its annotated fields, and runs the queries and updates
 * for users, messages, apps and server info that belong to that account, each one scoped by
 * id_WebCalratroID. sendWebMessage is the entry point for messaging: it reads an optional object
 * header and a duration, may encrypt the text, and then calls sendSingleMessage for the recipient,
 * for the members of a group recipient, and for the cc and ccn lists through sendCCAndCCnMessage.
 * sendSingleMessage leaves the inserted id in last_web_message_id, and the caller reads it right
 * away to link every copy to the first message. The SQL connection and web session come from the
 * inherited record and must be set before any of these methods is called.
 */
package com.calratro.db.model.inceptiumid;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.security.crypto.AesCrypto;
import com.calratro.core.security.crypto.cpString;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.app.AppsOfWebCalratroID;
import com.calratro.db.model.app.WebCalratroApp;
import com.calratro.db.model.messagge.WebMessage;
import com.calratro.db.model.messagge.WebMessageStatus;
import com.calratro.db.model.messagge.WebMessageType;
import com.calratro.db.model.server.WebServerCalratroInfo;
import com.calratro.db.model.user.WebUserType;
import com.calratro.db.model.user.WebUsers;
import com.calratro.db.model.user.WebUsersStatusIO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import libreriacpsoft.FunzioniVarie;

public class WebCalratroID extends INBaseRecord {

    /**
     * Key of the account. Every query and update below filters on it, so it must hold the loaded
     * value before those methods run.
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_WebCalratroID = "";    
    
    
    /**
     * Account code, at most 45 characters, with a unique index. The value "super" in any case
     * makes _getAppsOfCalratroID return every core app instead of the linked ones.
     */
    @INAnnClass(save = "1", type = 2, size = 45, json_Include = "1",createIndex=true,uniqueIndex=true)
    private String calratroID = "";
    
    /**
     * Contact and company details, each stored in a 255-character column and included in JSON like
     * the fields above.
     */
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String contact_name = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String contact_surname = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String company_name = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String contact_email = "";

    /**
     * Portal user name, stored and serialized like the contact fields.
     */
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String portalUserName = "";
    
    /**
     * Has no annotation, so it is not saved. sendSingleMessage overwrites it with the id of each
     * message it inserts, so a caller has to read it straight after the send it wants, before the
     * next send replaces it.
     */
    private String last_web_message_id = "";
    
    /**
     * One cipher for the whole record. sendWebMessage sets its key before each secret message, so
     * the key of the last secret send stays in place until the next one.
     */
    private final AesCrypto cry= new AesCrypto();
    
    /**
     * Every string field starts empty, and the annotated ones are filled by the record layer.
     */
    public WebCalratroID() {

    }

 
  

    /**
     * @return the portalUserName
     */
    public String getPortalUserName() {
        return portalUserName;
    }

    /**
     * @param portalUserName the portalUserName to set
     */
    public void setPortalUserName(String portalUserName) {
        this.portalUserName = portalUserName;
    }
    
    /**
     * @return the key
     */
    public String getId_WebCalratroID() {
        return id_WebCalratroID;
    }

    /**
     * @param id_WebCalratroID the key to set
     */
    public void setId_WebCalratroID(String id_WebCalratroID) {
        this.id_WebCalratroID = id_WebCalratroID;
    }

    /**
     * @return the calratroID
     */
    public String getCalratroID() {
        return calratroID;
    }

    /**
     * @param calratroID the calratroID to set
     */
    public void setCalratroID(String calratroID) {
        this.calratroID = calratroID;
    }

    /**
     * @return the contact_name
     */
    public String getContact_name() {
        return contact_name;
    }

    /**
     * @param contact_name the contact_name to set
     */
    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    /**
     * @return the contact_surname
     */
    public String getContact_surname() {
        return contact_surname;
    }

    /**
     * @param contact_surname the contact_surname to set
     */
    public void setContact_surname(String contact_surname) {
        this.contact_surname = contact_surname;
    }

    /**
     * @return the company_name
     */
    public String getCompany_name() {
        return company_name;
    }

    /**
     * @param company_name the company_name to set
     */
    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * @return the contact_email
     */
    public String getContact_email() {
        return contact_email;
    }

    /**
     * @param contact_email the contact_email to set
     */
    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    @Override
    public void afterRecordLoad() {

    }

    @Override
    public void beforeRecordLoad() {

    }

 

    /**
     * Returns null rather than an empty list, so this record declares no dependent tables.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }

    /**
     * Marks the record as outside the company space.
     */
    @Override
    public boolean _isPartOfCompanySpace() {
       return false;
    }

    
    //USERS
    public WebUsers addNewWebUser(String username, String password, String user_type, String user_profile) {

        // The user is bound to this account and uses the same connection, so the insert and the
        // later last-insert-id read run on one connection.
        WebUsers user = new WebUsers();
        try {
            user.setSql_connection(getSql_connection());
            // Removes every space from the name before saving, so "john doe" is stored as
            // "johndoe". The raw password is handed to _setPasswordSHA.
            user.setUser(username.replaceAll(" ", ""));
            user._setPasswordSHA(password);
            user.setId_WebCalratroID(id_WebCalratroID);
            user.setUser_type(user_type);
            // Disabled is kept as the text "false". _getAllWebUser compares it as a string when a
            // non-admin lists users.
            user.setDisabled("false");
            user.setWeb_Session(getWeb_Session());
            user.setUser_profile(user_profile);

            SQL_EXECUTE_STATUS status = user.addToDB();

            // A failed insert gives null to the caller. If an exception is thrown instead, it is
            // logged and the user object is still returned, without its id.
            if (status != SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
                return null;
            }
            // Reads the generated key from the connection. It has to follow addToDB with no other
            // insert on that connection in between.
            user.setId_WebUsers(user._getLastInsertIDInConnection());
        } catch (Exception e) {
            Logger.getLogger(WebCalratroID.class.getName()).log(Level.SEVERE, null, e);
        }
        return user;

    }

    /**
     * Sets both the sender and recipient status on every message from From to to whose created
     * time is within the window, both ends included. The times are bound as strings.
     */
    public SQL_EXECUTE_STATUS updateMessageStatus(String From, String to, String start_time, String end_time, String msg_status_from,String msg_status_to) {
        java.sql.PreparedStatement st;
        SQL_EXECUTE_STATUS rest = SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        try {
            st = getSql_connection().prepareStatement("update WebMessage set message_status_from=?,message_status_to=?, lastupdate=? Where id_WebCalratroID=? and msg_from=? and msg_to=? and created>=? and created<=?");
            st.setString(1, msg_status_from);
            st.setString(2, msg_status_to);
            st.setLong(3, System.currentTimeMillis());
            st.setString(4, this.id_WebCalratroID);
            st.setString(5, From);
            st.setString(6, to);
            st.setString(7, start_time);
            st.setString(8, end_time);
            st.execute();
            // Success means only that the statement ran. An update that matched no rows also
            // reports success.
            rest = SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
            st.close();

        } catch (SQLException ex) {
            Logger.getLogger(WebCalratroID.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }

    /**
     * Soft delete in two statements. The first hides the message on the sender side when user sent
     * it. The second hides it on the recipient side when user received it.
     */
    public SQL_EXECUTE_STATUS deleteMessageByID(String id_web_message,String user) {
        java.sql.PreparedStatement st;
        SQL_EXECUTE_STATUS rest = SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        try {
            st = getSql_connection().prepareStatement("update WebMessage set message_status_from='" + WebMessageStatus.DELETED.toString() + "',lastupdate=? Where id_WebCalratroID=? and msg_from=? and id_WebMessage=?");
            st.setLong(1, System.currentTimeMillis());
            st.setString(2, this.id_WebCalratroID);
            st.setString(3, user);
            st.setString(4, id_web_message);
            st.execute();
            st.close();
            // Each side is marked on its own, so the other party still sees the message:
            // _getWebMessages filters the deleted status separately for each direction.
            st = getSql_connection().prepareStatement("update WebMessage set message_status_to='" + WebMessageStatus.DELETED.toString() + "',lastupdate=? Where id_WebCalratroID=? and msg_to=? and id_WebMessage=?");
            st.setLong(1, System.currentTimeMillis());
            st.setString(2, this.id_WebCalratroID);
            st.setString(3, user);
            st.setString(4, id_web_message);
            st.execute();
            rest = SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
            st.close();

        } catch (SQLException ex) {
            Logger.getLogger(WebCalratroID.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }
    
       public SQL_EXECUTE_STATUS deleteUserByID(String id_web_user,String calratroID) {
        java.sql.PreparedStatement st;
        SQL_EXECUTE_STATUS rest = SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        try {
          
            // Loads the user before the update. _getWebUserFromID only finds rows with statusIO
            // READ_WRITE, so after the update it could no longer find this user.
            WebUsers user=_getWebUserFromID(id_web_user);
            
            st = getSql_connection().prepareStatement("update WebUsers set statusIO='" + WebUsersStatusIO.DELETED.toString() + "', record_deleted=true "+" Where id_WebCalratroID=? and id_WebUsers=?");
            st.setString(1, this.id_WebCalratroID);
            st.setString(2, id_web_user);
            
            st.execute();
            
            rest = SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
            st.close();
      
            // The after-delete event gets the user as loaded before the update, together with the
            // calratroID that was passed in. It is skipped when a SQLException ends the method
            // early.
            INBridge.containerWebUserEvent.AfterUserDeleted(user, calratroID);
            
        } catch (SQLException ex) {
            Logger.getLogger(WebCalratroID.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }

       public SQL_EXECUTE_STATUS sendWebMessage(String from, String to,String to_cc,String to_ccn, String mesg, String message_type, String broadcast_type,String attachments,String secretKey,String str_duration) {
        SQL_EXECUTE_STATUS rest = SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        String lastid="";
        // Looks up the recipient only to choose how far the message spreads. An unknown or
        // inactive name gives null and is handled like a plain user.
        WebUsers webuser=_getWebUser(to); 
        String message_object="";
         //verifica che sia un messaggio ad oggetto
        try{
            // A message whose first line starts with "@[OBJECT]:" has that first line stored as
            // its object, and the body is left as it is. For example, "@[OBJECT]:Invoice\nPlease
            // check" gives the object "@[OBJECT]:Invoice".
            if (mesg.startsWith("@[OBJECT]:"))
            { 
                String pezzi[]= mesg.split("\n");
                 message_object=pezzi[0];
            }
           
        }catch(Exception e){mesg=mesg.concat("\n@[SERVER EXCEPTION]");}
        
           // The duration is in seconds. It is empty or unparsable gives 0, and sendSingleMessage
           // multiplies by 1000, so "60" sets the deadline one minute from the insert.
           long duration=0;
        try{
           if(!str_duration.isEmpty())duration=Long.valueOf(str_duration);
        }catch(Exception e){
          duration=0; 
        }
        
        // Applies to every type whose text starts with that of SECRET. The text is replaced by
        // "@[CRYPTO_MSG]{" followed by the hex ciphertext and "}", and that wrapped form is what
        // every copy carries.
        if(message_type.startsWith(WebMessageType.SECRET.toString())){//encrypt message
                       
           // The key is built from secretKey with cpString.setAndChangeToBitString and the length
           // 32, then stored on the shared cipher.
           this.cry.setKeyPassword(cpString.setAndChangeToBitString(secretKey, 32));
           try {
               mesg="@[CRYPTO_MSG]{"+this.cry.encryptToHexString(mesg)+"}";
           } catch (Exception ex) {
               Logger.getLogger(WebCalratroID.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        
        // Plain users and unknown names get exactly one message. Any other type gets the direct
        // message too, and only a GROUP recipient also sends copies to its related users.
        if(webuser==null||webuser.getUser_type().equals(WebUserType.USER.toString())){
           rest=sendSingleMessage(from, to, to_cc, to_ccn, mesg, message_type, broadcast_type,attachments,"",duration,message_object) ;
           // Captures the id of the direct message before later sends replace last_web_message_id.
           // Every copy stores it as its origin.
           lastid=this.last_web_message_id;
        }else{//se non è un utente semplice prima mando al destinatario e, se è un gruppo, poi a tutti i suoi dipendenti
           //invia il messaggio al gruppo=addtowebmessage_table
           rest=sendSingleMessage(from, to, to_cc, to_ccn, mesg, message_type, broadcast_type,attachments,"",duration,message_object) ;
           lastid=this.last_web_message_id;
           if(webuser.getUser_type().equals(WebUserType.GROUP.toString())){
                // Sends a copy to every user related to the group except the sender. Each copy
                // starts with a "@[Message FROM: … TO: …]" header that names the original
                // recipient.
                List<WebUsers> dependedUsers=(List)webuser.ListRelativeAllPathUsers(webuser); 
                for (WebUsers dependedUser : dependedUsers) {
                    if(dependedUser.getUser().equals(from))continue;
                     // Each copy overwrites rest, so the value returned is the status of the last
                     // send, not of the direct message.
                     rest=sendSingleMessage(from, dependedUser.getUser(), to_cc, to_ccn, "@[Message FROM: " + from + " TO: " + to + "]\n\n"+mesg, message_type, broadcast_type,attachments,lastid,duration,message_object) ;
                }
         }
                
        }
            
       //propaga il messaggio ai destinatari in cc e ccn
        sendCCAndCCnMessage(from, to, to_cc, to_ccn, mesg, message_type, broadcast_type,attachments,lastid,duration,message_object);

        
        // The status returned does not include the cc and ccn sends, because sendCCAndCCnMessage
        // returns nothing.
        return rest;
    }
       
      /**
       * Splits each list on commas with no trimming. "anna,bob" reaches anna and bob, but in
       * "anna, bob" the second name keeps its leading space and is not found by the user lookup.
       */
      private void sendCCAndCCnMessage(String from, String to,String to_cc,String to_ccn, String mesg, String message_type, String broadcast_type,String attachments,String id_origin_web_message, long duration,String message_object) {    
        SQL_EXECUTE_STATUS rest = SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        
           if(to_cc.isEmpty()==false){
                 String to_cc_arr[]=to_cc.split(",");
                 if(to_cc_arr.length>0){                 
                     for (String to_cc_str : to_cc_arr) {
                          
                         // Skips the sender when the sender is listed. Every copy gets the header
                         // prefix and the complete cc and ccn strings, so each stored copy shows
                         // both lists.
                         if(!to_cc_str.equals(from))   rest=sendSingleMessage(from, to_cc_str, to_cc, to_ccn, "@[Message FROM: "+from+" TO: "+to+"]\n\n"+mesg, message_type, broadcast_type,attachments,id_origin_web_message,duration,message_object) ;
                         
                         WebUsers webuser=_getWebUser(to_cc_str);
                         if(webuser==null)continue;
                         
                         // Any known cc user, not only a group, has its related users looked up. A
                         // group passes itself, and any other type passes null to
                         // ListRelativeAllPathUsers.
                         List<WebUsers> dependedUsers= (List)webuser.ListRelativeAllPathUsers(webuser.getUser_type().equals(WebUserType.GROUP.toString())?webuser:null);
                         
                         for (WebUsers dependedUser : dependedUsers) {
                                 if(dependedUser.getUser().equals(from))continue; 
                                 rest = sendSingleMessage(from, dependedUser.getUser(), to_cc, to_ccn, "@[Message FROM: " + from + " TO: " + to + "]\n\n"+mesg, message_type, broadcast_type,attachments,id_origin_web_message,duration,message_object) ;
                          }
                          
                     }
                     
                     
                 }
           
           }
        
        
           // The ccn list is treated exactly like the cc list, in its own pass after it.
           if(to_ccn.isEmpty()==false){
                 String to_ccn_arr[]=to_ccn.split(",");
                 if(to_ccn_arr.length>0){
                     
                     for (String to_ccn_str : to_ccn_arr) {
          
                            if(!to_ccn_str.equals(from))  rest=sendSingleMessage(from, to_ccn_str, to_cc, to_ccn, "@[Message FROM: "+from+" TO: "+to+"]\n\n"+mesg, message_type, broadcast_type,attachments,id_origin_web_message,duration,message_object) ;
          
                               
                             
                         WebUsers webuser=_getWebUser(to_ccn_str);
                         if(webuser==null)continue;
                         
                         List<WebUsers> dependedUsers= (List)webuser.ListRelativeAllPathUsers(webuser.getUser_type().equals(WebUserType.GROUP.toString())?webuser:null);
                         
                         for (WebUsers dependedUser : dependedUsers) {
                               if(dependedUser.getUser().equals(from))continue; 
                                 rest = sendSingleMessage(from, dependedUser.getUser(), to_cc, to_ccn, "@[Message FROM: " + from + " TO: " + to + "]\n\n"+mesg, message_type, broadcast_type,attachments,id_origin_web_message,duration,message_object) ;
                         }
                          
                     }
                    
                     
                 }
           
           }
        
           
        
    }

    /**
     * Only users that exist in this account with statusIO READ_WRITE count.
     */
    private boolean isWebUserExistInCalratroID(String webuser) {
        return (_getWebUser(webuser) != null);
    }

    /**
     * Inserts one message row. Both ends must be active users of this account; otherwise it logs,
     * returns SQL_RECORD_NOT_FOUND and leaves last_web_message_id unchanged.
     */
    private SQL_EXECUTE_STATUS sendSingleMessage(String from, String to,String to_cc,String to_ccn, String mesg, String message_type, String broadcast_type,String attachments,String id_origin_message, long duration,String message_object) {
        
        SQL_EXECUTE_STATUS rest = SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        
         if (isWebUserExistInCalratroID(from)==false) {
                INBridge.factoryLog.log("Calratro Services: msg_from ->"+from+" not exist!!");
                return SQL_EXECUTE_STATUS.SQL_RECORD_NOT_FOUND;
             }  
    
         if (isWebUserExistInCalratroID(to)==false) {
                INBridge.factoryLog.log("Calratro Services: msg_to ->"+to+" not exist!!");
                return SQL_EXECUTE_STATUS.SQL_RECORD_NOT_FOUND;
         }        
         
        WebMessage message = new WebMessage();
        message.setSql_connection(getSql_connection());
        message.setId_WebCalratroID(this.id_WebCalratroID);
        message.setCalratroID(this.calratroID);
        // New messages start as SENT for the sender and RICEVIED for the recipient.
        // _getAllNewMessageWebUser counts the RICEVIED ones until updateMessageToStatus changes
        // them.
        message.setMessage_status_from(WebMessageStatus.SENT.toString());
        message.setMessage_status_to(WebMessageStatus.RICEVIED.toString());
        message.setMsg_From(from);
        message.setMsg_To(to);
        message.setMsg_To_cc(to_cc);
        message.setMsg_To_ccn(to_ccn);
        // For SECRET_AND_VOLATILE, only the text before the crypto marker goes into the table,
        // such as a copy's header. The whole wrapped text goes to a file instead.
        if(message_type.equals(WebMessageType.SECRET_AND_VOLATILE.toString()))
        {            
           message.setMessage(mesg.substring(0, mesg.indexOf("@[CRYPTO_MSG]")));
        }else
        if(message_type.equals(WebMessageType.SECRET.toString()))
        {
            message.setMessage(mesg);
        }else        
        message.setMessage(mesg);
        
        message.setObject(message_object);
        message.setMessage_type(message_type);
        message.setBroadcast_type(broadcast_type);
        message.setAttachments(attachments);
        // Holds an empty string for the direct message and the direct message's id for group, cc
        // and ccn copies.
        message.setId_origin_WebMessage(id_origin_message);
        // The deadline is in milliseconds: the insert time plus the duration. A duration of 0
        // gives the insert time itself.
        message.setDeadline(System.currentTimeMillis()+(duration*1000));
        
        rest = message.addToDB();
      
        // Read from the same connection just after the insert and left for the caller to link
        // copies.
        last_web_message_id = message._getLastInsertIDInConnection();
       
        // Only the direct message, whose origin id is empty, writes the file, named after its own
        // id. Copies point to it through their origin id.
        if(message_type.startsWith(WebMessageType.SECRET_AND_VOLATILE.toString())&&"".equals(id_origin_message)) write_secret_message(mesg,last_web_message_id);
        
        return rest;
    }
    
    
   /**
    * Writes the text as UTF-8 to msg_<id>.cry in INBridge.volatileMessagePath, replacing any file
    * of that name. Failures are logged, and the message row stays as it is.
    */
   private void write_secret_message(String message,String id) {
    File file =new File(INBridge.volatileMessagePath+"/msg_"+id+".cry");
    
    try {
          FileOutputStream output = new FileOutputStream(file);
          OutputStreamWriter writer = new OutputStreamWriter(output, Charset.forName("UTF-8").newEncoder());
          writer.write(message);
        
          writer.flush();
          writer.close();
           
    
    } catch (FileNotFoundException ex) {
          Logger.getLogger(WebCalratroID.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
        Logger.getLogger(WebCalratroID.class.getName()).log(Level.SEVERE, null, ex);
    }
}

    /**
     * Finds an active user of this account by exact name. The name passes through
     * FunzioniVarie.AggiungiApostrofo before it is quoted.
     */
    public WebUsers _getWebUser(String user) {

        WebUsers momuser=null;
        
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebCalratroID='" + getId_WebCalratroID() + "' and user='" +FunzioniVarie.AggiungiApostrofo(user)+ "' and statusIO='READ_WRITE' ", "",INBridge.limitRecordInSelect, WebUsers.class);

       
        // Uses the first row, or null when there is none, and gives the user this connection so
        // that later calls on it run on the same connection.
        if(list.size()>0){momuser=(WebUsers)list.get(0);momuser.setSql_connection(getSql_connection());}
       
        return momuser;

    }
    
      /**
       * Does the same lookup by id_WebUsers instead of by name, also limited to users with
       * READ_WRITE status.
       */
      public WebUsers _getWebUserFromID(String id_user) {

        WebUsers momuser=null;
        
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebCalratroID='" + getId_WebCalratroID() + "' and id_WebUsers='" +FunzioniVarie.AggiungiApostrofo(id_user)+ "' and statusIO='READ_WRITE' ", "",INBridge.limitRecordInSelect, WebUsers.class);

        
        if(list.size()>0){momuser=(WebUsers)list.get(0);momuser.setSql_connection(getSql_connection());}
       
       
        return momuser;

    }
    

    public List<AppsOfWebCalratroID> _getAppsOfWebCalratroID() {
        List<AppsOfWebCalratroID> listApps = new ArrayList<>();

        // Gets the link rows of this account in progressiveOrder order. Each one loads its app
        // through loadCalratroApp before it is added.
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebCalratroID='" + getId_WebCalratroID() + "'", "order by progressiveOrder",INBridge.limitRecordInSelect, AppsOfWebCalratroID.class);

        for (INAbstractRecordObject appOfInc : list) {
            AppsOfWebCalratroID momapp = (AppsOfWebCalratroID) appOfInc;
            momapp.loadCalratroApp();
            listApps.add(momapp);
        }
        return listApps;

    }

    public List<WebCalratroApp> _getAppsOfCalratroID() {
        List<WebCalratroApp> listApp = new ArrayList<>();

        // The account "super" gets every app flagged coreApp, with no row limit. Any other account
        // gets the apps of its link rows, in link order.
        if(getCalratroID().equalsIgnoreCase("super")){
        //prendo tutte le core app
         
               List<INAbstractRecordObject> momlistapp = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where coreApp=true", "", "", WebCalratroApp.class);
  
               for (INAbstractRecordObject single : momlistapp) {
               listApp.add((WebCalratroApp) single);
            }
        
        }else{
            List<AppsOfWebCalratroID> listinc= _getAppsOfWebCalratroID();
        for(AppsOfWebCalratroID appOff : listinc){

            // One lookup for each link. A link whose app row is missing is left out without error.
            WebCalratroApp app=(WebCalratroApp)INFactoryRecords.getNewIstance(getWeb_Session()).getSingleRecordObject(getSql_connection(), WebCalratroApp.class, "id_WebCalratroApp", appOff.getId_WebCalratroApp());

            if(app!=null) listApp.add(app);
        }
        }
 
        return listApp;
    }
    
    /**
     * Compares canonical names ignoring case. The app list is queried again on every call.
     */
    public boolean _isAppOffCalratroID(Class classApp) {
             List<WebCalratroApp> lista=_getAppsOfCalratroID();
             
             for (WebCalratroApp webCalratroApp : lista) {
                 if(webCalratroApp.getCanonicalName().equalsIgnoreCase(classApp.getCanonicalName()))return true;
             }
         
        return false;
    }

    public List<INAbstractRecordObject> _getAllWebUser(WebUsers request_from_user) {

        List<INAbstractRecordObject> list;

        // A user whose profile is "admins", in any case, sees every active user of the account,
        // disabled ones included. Anyone else gets only their own row, and only while it is not
        // disabled.
        if(request_from_user.getUser_profile().equalsIgnoreCase("admins")){
            list= INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebCalratroID='" + getId_WebCalratroID() + "' and statusIO='READ_WRITE' ","",INBridge.limitRecordInSelect, WebUsers.class);
        }else{
            
             list= INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebCalratroID='" + getId_WebCalratroID() + "' and disabled='false' and statusIO='READ_WRITE' and user='" +FunzioniVarie.AggiungiApostrofo(request_from_user.getUser())+ "' ","",INBridge.limitRecordInSelect, WebUsers.class);
        
        }
        
       
        return list;

    }

    public List<INAbstractRecordObject> _getAllServerCalratroInfo() {

        // Returns every server info row of this account, up to the usual select limit.
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebCalratroID='" + getId_WebCalratroID() + "'","",INBridge.limitRecordInSelect, WebServerCalratroInfo.class);

 
        return list;

    }

    /**
     * Gives "sender,count:" for each sender of unread messages, for example "anna,3:bob,1:". An
     * empty string means there are none or that the query failed.
     */
    public String _getAllNewMessageWebUser(String msg_to) {

        String rest = "";
           java.sql.PreparedStatement st;
        try {
    
        st = getSql_connection().prepareStatement("SELECT COUNT(id_WebMessage) AS NewMessage, msg_From FROM WebMessage where id_WebCalratroID=? and msg_To=? and message_status_to='RICEVIED' group by msg_From");
        st.setString(1, getId_WebCalratroID());
        st.setString(2, msg_to);
        
        ResultSet rs =st.executeQuery();
      
        
            while(rs.next()){
             // The values are joined as they are, so a sender name that contains "," or ":" will
             // split wrongly for the reader.
             rest+=rs.getString("msg_From")+","+rs.getString("NewMessage")+":";
            }
      
            
            rs.close();
            st.close();
        } catch (SQLException ex) {
            Logger.getLogger(WebCalratroID.class.getName()).log(Level.SEVERE, null, ex);
        }

        return rest;

    }

    /**
     * Shows the conversation between from and to in both directions, newest first. A message is
     * hidden only when the side belonging to from has deleted it. The times and the limit go
     * through sqlNumber, which throws on text that is not numeric.
     */
    public List<INAbstractRecordObject>_getWebMessages(String from,String to,String start_time,String end_time,String limit) {
       
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebCalratroID='" + getId_WebCalratroID() + "' and ((msg_from='" + FunzioniVarie.AggiungiApostrofo(from) + "' and msg_to='" + FunzioniVarie.AggiungiApostrofo(to) + "' and message_status_from<>'DELETED') or (msg_from='" + FunzioniVarie.AggiungiApostrofo(to) + "' and msg_to='" + FunzioniVarie.AggiungiApostrofo(from) + "' and message_status_to<>'DELETED')) and created>=" + sqlNumber(start_time) + " and created<=" + sqlNumber(end_time),"order by created desc",sqlNumber(limit), WebMessage.class);
        return list;
       
    }
    
    /**
     * The direction "send" filters on sender and "ricevied" on recipient, in any case. Any other
     * direction leaves the where clause empty, and clausule is appended as it is after the time
     * window.
     */
    public List<INAbstractRecordObject>_getWebMessagesSendOrRicevied(String direction,String user,String start_time,String end_time,String limit,String clausule) {
       String where_clausule="";
        if(direction.equalsIgnoreCase("send")) where_clausule="where id_WebCalratroID='" + getId_WebCalratroID() + "' and msg_from='" + FunzioniVarie.AggiungiApostrofo(user) + "' and message_status_from<>'DELETED'  and created>=" + sqlNumber(start_time) + " and created<=" + sqlNumber(end_time)+" "+clausule; else
        if(direction.equalsIgnoreCase("ricevied")) where_clausule="where id_WebCalratroID='" + getId_WebCalratroID() + "' and msg_to='" + FunzioniVarie.AggiungiApostrofo(user) + "' and message_status_to<>'DELETED'  and created>=" + sqlNumber(start_time) + " and created<=" + sqlNumber(end_time)+" "+clausule;            
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), where_clausule,"order by created desc",sqlNumber(limit), WebMessage.class);
        return list;
       
    }
    
    public List<INAbstractRecordObject>_getWebMessagesFromOrigin(String id_origin,String user,String limit) {
       
        // Lists the copies that user sent from one origin message, with the most recently updated
        // first.
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebCalratroID='" + getId_WebCalratroID() + "' and msg_from='" + FunzioniVarie.AggiungiApostrofo(user) + "' and id_origin_WebMessage='"+FunzioniVarie.AggiungiApostrofo(id_origin)+"'","order by lastupdate desc",sqlNumber(limit), WebMessage.class);
        return list;
       
    }
    
    public INAbstractRecordObject _getWebMessagesByID(String id_web_message) {
        // Has no order and no limit, and returns the first match or null.
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebCalratroID='" + getId_WebCalratroID() + "' and id_WebMessage='" + FunzioniVarie.AggiungiApostrofo(id_web_message) + "'","","", WebMessage.class);
         if(list.size()>0)return list.get(0);
        return null;
    }

    /**
     * Changes only the recipient status, and only on matching messages whose current recipient
     * status equals where_status_to_is. For example, passing "RICEVIED" there removes those
     * messages from the count in _getAllNewMessageWebUser.
     */
    public SQL_EXECUTE_STATUS updateMessageToStatus(String str_from, String str_to, String start_time, String end_time, String msg_status_to,String where_status_to_is) {
         java.sql.PreparedStatement st;
        SQL_EXECUTE_STATUS rest = SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        try {
            String sql="update WebMessage set message_status_to=?, lastupdate=? Where id_WebCalratroID=? and msg_from=? and msg_to=? and created>=? and created<=? and message_status_to=?";
            st = getSql_connection().prepareStatement(sql);
            st.setString(1, msg_status_to);
            st.setLong(2, System.currentTimeMillis());
            st.setString(3, this.id_WebCalratroID);
            st.setString(4, str_from);
            st.setString(5, str_to);
            st.setString(6, start_time);
            st.setString(7, end_time);
            st.setString(8, where_status_to_is);
            
            st.execute();
            // As in the other updates, success does not mean any row changed.
            rest = SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
            st.close();

        } catch (SQLException ex) {
            Logger.getLogger(WebCalratroID.class.getName()).log(Level.SEVERE, null, ex);
            
        }
        return rest;
       
    }
    
    public List<INAbstractRecordObject> _getWebMessagesFromID(String str_from, String str_to,String from_id,String limit) {
        // Compares id_WebMessage as a number from from_id upward, in both directions. Unlike
        // _getWebMessages, it does not filter out deleted statuses.
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getSql_connection(), "where id_WebCalratroID='" + getId_WebCalratroID() + "' and ((msg_from='" + FunzioniVarie.AggiungiApostrofo(str_from) + "' and msg_to='" + FunzioniVarie.AggiungiApostrofo(str_to) + "') or (msg_from='" + FunzioniVarie.AggiungiApostrofo(str_to) + "' and msg_to='" + FunzioniVarie.AggiungiApostrofo(str_from) + "')) and id_WebMessage>=" + sqlNumber(from_id),"order by created desc",sqlNumber(limit), WebMessage.class);
        return list;
    }

    /**
     * This overload takes no argument and does nothing, so calling it keeps the current
     * connection.
     */
    public void setSql_connection() {
       
    }

    /**
     * @return a number of the request as SQL reads it (a time, an id compared as a number, a limit); an empty one stays empty
     */
    private static String sqlNumber(String value) {
        // Parsing normalizes the value, so "0042" becomes "42". A value like "12a" throws
        // NumberFormatException, and the empty string is returned unchanged.
        return value.isEmpty() ? "" : String.valueOf(Long.parseLong(value));
    }
    
    
    /**
     * Exposed to web requests by its annotation. It works only from the request and session, not
     * from this record's fields or connection.
     */
    @INAnnClass(exposeOnWeb=true)
    public String _addNewIncApp(INHttpRequestParams param,INWebSession session) throws UnsupportedEncodingException {
        String str_id_calratroID = param.getNoNullParamValue("id_WebCalratroID");
       
        AppsOfWebCalratroID newapp = new AppsOfWebCalratroID();
        // Removes apostrophes from the id, so "a'b" is saved as "ab". No other field of the new
        // link is set here.
        newapp.setId_WebCalratroID(str_id_calratroID.replaceAll("'", ""));
        newapp.setSql_connection(session.getCnn_sql());
        newapp.setWeb_Session(session);
       
          SQL_EXECUTE_STATUS status = newapp.addToDB();
       
          // On failure the caller receives the status name as text. On success it receives the new
          // link as JSON.
          if(status!=SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS){
           return status.toString();
          }
        
        return newapp.toJsonString();
        
    }
    
}
