/*
 * Persisted message record holding sender, recipients, subject, body, type, broadcast and status
 * strings, plus the attachments as a Base64-encoded JSON array in one text field. _setAttachments
 * serialises a list of AttachedMessage to JSON and Base64-encodes it. _getNewAttachmentsList
 * decodes that field and rebuilds fresh AttachedMessage objects, so the two ends share only the
 * attachments string. The creation and last-update getters return the base record's values instead
 * of the local fields. _getMessageTagless gives a display form of the body, chosen by the message
 * type and a header prefix.
 */
package com.calratro.db.model.messagge;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.util.INJSonUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class WebMessage extends INBaseRecord {
    
    @INAnnClass(save = "1", type = 2, json_Include = "1")  
    private String id_WebMessage=""; 
    
    /**
     * Numeric companion to the string id; it defaults to 0 and is not derived from id_WebMessage
     * anywhere in this class.
     */
    @INAnnClass(save = "1", type = 0, json_Include = "1")  
    private int id_WebMessage_numeric=0;
            
    
    @INAnnClass(save = "1", type = 2, json_Include = "1")  
    private String id_WebCalratroID="";             
    
    
    @INAnnClass(save = "1", type = 2,size = 255, json_Include = "1",createIndex = true)  
    private String msg_From="";
    
    @INAnnClass(save = "1", type = 2,size = 255,json_Include = "1",createIndex = true)  
    private String msg_To="";
    
    /**
     * The cc and ccn fields are declared with size 1000, against 255 for msg_From and msg_To.
     */
    @INAnnClass(save = "1", type = 2,size = 1000,json_Include = "1",createIndex = true)  
    private String msg_To_cc="";
    
    @INAnnClass(save = "1", type = 2,size = 1000,json_Include = "1",createIndex = true)  
    private String msg_To_ccn="";
    
    @INAnnClass(save = "1", type = 2,size = 255,json_Include = "1")  
    private String object="";
    
    @INAnnClass(save = "1", type = 6, json_Include = "1") 
    private String message="";
    
    @INAnnClass(save = "1", type = 2,size = 255, json_Include = "1")  
    private String message_type="";
    
    @INAnnClass(save = "1", type = 2,size = 255, json_Include = "1")  
    private String broadcast_type="";
    
    /**
     * Any string is accepted here; nothing in this class checks it against the WebMessageStatus
     * names.
     */
    @INAnnClass(save = "1", type = 2,size = 255, json_Include = "1")  
    //va nel database come stringa
    private String message_status="";
    
    @INAnnClass(save = "1", type = 2,size = 255,json_Include = "1")  
    private String message_status_from="";
    
    @INAnnClass(save = "1", type = 2,size = 255,json_Include = "1")  
    private String message_status_to="";
    
    
    
    // lista degli attachments in JSON codificata in base64
    @INAnnClass(save = "1", type = 6, json_Include = "1") 
    private String attachments="";
    
    @INAnnClass(save = "1", type = 2,size = 255, json_Include = "1",createIndex = true)          
    private String calratroID="";
    
    /**
     * Still persisted, but getTime_created returns getCreated() and setTime_created copies that
     * base value in, so this field only mirrors the base record.
     */
    @INAnnClass(save = "1", type = 1, json_Include = "1")            
    private long time_created=0;
    
    /**
     * Mirrors getLastupdate() in the same way that time_created mirrors getCreated().
     */
    @INAnnClass(save = "1", type = 1, json_Include = "1")            
    private long time_lastupdate=0;
    
    @INAnnClass(save = "1", type = 2, json_Include = "1",createIndex = true) 
    private String id_origin_WebMessage="";
    
    @INAnnClass(save = "1", type = 1, json_Include = "1")            
    private long deadline=0;
    
public int getId_WebMessage_numeric() {
        return id_WebMessage_numeric;
    }

    public void setId_WebMessage_numeric(int id_WebMessage_numeric) {
        this.id_WebMessage_numeric = id_WebMessage_numeric;
    }
    
public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
    

    
    public String getId_origin_WebMessage() {
        return id_origin_WebMessage;
    }

    public void setId_origin_WebMessage(String id_origin_WebMessage) {
        this.id_origin_WebMessage = id_origin_WebMessage;
    }
    
    
    
    @Override
    public void beforeRecordLoad() {
        
    }
    
    @Override
    public void afterRecordLoad() {
        
    }

    /**
     * Returns a new one-element list naming WebCalratroID on every call.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        List<Class> list = new ArrayList<>();
        list.add(WebCalratroID.class);
        return list;  
    }
    
    @Override
    public boolean _isPartOfCompanySpace()  { return false;} 
    /*
     * get e set
     */
    
    
    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }
    
    
    
    /**
     * codifica il testo in base64 e lo salva in attachments
     * @param text 
     */
    public void _setAttachmentToBase64(String text) {
          // getBytes uses the platform default charset, and so does the decoding constructor in
          // _getAttachmentFromBase64. Example: "ab" encodes to "YWI=".
          String encodedString = Base64.getEncoder().encodeToString(text.getBytes());
         setAttachments(encodedString);
    }
    
     /**
      * Returns an empty string when attachments is empty. Otherwise it decodes the field, and the
      * Base64 decoder throws IllegalArgumentException if the text is not valid Base64.
      */
     public String _getAttachmentFromBase64() {
        String rest = "";

       if (!getAttachments().isEmpty())
       rest = new String(  Base64.getDecoder().decode(attachments));
        return rest;
    }
    
    /*
    * Codifica URL (UTF-8) del testo
    */
    
   
   public String encodeMessageToUrl() throws UnsupportedEncodingException {
       // Uses form encoding, so "a b&c" becomes "a+b%26c". UTF-8 is a standard charset, so the
       // declared exception is not raised for that name.
       return URLEncoder.encode(message,"UTF-8");
       
   }
   
   /**
    * Encodes the stored Base64 text, not the decoded JSON, so '+', '/' and '=' become %2B, %2F and
    * %3D.
    */
   public String encodeAttachmentsToUrl() throws UnsupportedEncodingException {
       return URLEncoder.encode(attachments,"UTF-8");      
   }
    
    
    public String getMessage_status() {
        return message_status;
    }

    public String getCalratroID() {
        return calratroID;
    }

    public void setCalratroID(String calratroID) {
        this.calratroID = calratroID;
    }

    public void setMessage_status(String message_status) {
        this.message_status = message_status;
    }

    public String getMessage_status_from() {
        return message_status_from;
    }

    public void setMessage_status_from(String message_status_from) {
        this.message_status_from = message_status_from;
    }

    public String getMessage_status_to() {
        return message_status_to;
    }

    public void setMessage_status_to(String message_status_to) {
        this.message_status_to = message_status_to;
    }
    
    

    public String getId_WebMessage() {
        return id_WebMessage;
    }

    public void setId_WebMessage(String id_WebMessage) {
        this.id_WebMessage = id_WebMessage;
    }

    public String getId_WebCalratroID() {
        return id_WebCalratroID;
    }

    public void setId_WebCalratroID(String id_WebCalratroID) {
        this.id_WebCalratroID = id_WebCalratroID;
    }

    

    public String getMsg_From() {
        return msg_From;
    }

    public void setMsg_From(String msg_From) {
        this.msg_From = msg_From;
    }

    public String getMsg_To() {
        return msg_To;
    }

    public void setMsg_To(String msg_To) {
        this.msg_To = msg_To;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getBroadcast_type() {
        return broadcast_type;
    }

    public void setBroadcast_type(String broadcast_type) {
        this.broadcast_type = broadcast_type;
    }

    /**
     * Overrides the base getter to return the base record's created time, so callers never see the
     * local time_created field directly.
     */
    @Override
    public long getTime_created() {
        return getCreated();
    }

    /**
     * ignora il parametro e usa il valore di getCreated()
     * @param time_created 
     */
    @Override
    public void setTime_created(long time_created) {
        this.time_created = getCreated();
    }

    @Override
    public long getTime_lastupdate() {
       return getLastupdate();
    }

    /**
     * ignora il parametro e usa il valore di getLastupdate()
     * @param time_lastupdate 
     */
    @Override
    public void setTime_lastupdate(long time_lastupdate) {
        this.time_lastupdate = getLastupdate();
    }
    
     public String getMsg_To_cc() {
        return msg_To_cc;
    }

    public void setMsg_To_cc(String msg_To_cc) {
        this.msg_To_cc = msg_To_cc;
    }

    public String getMsg_To_ccn() {
        return msg_To_ccn;
    }

    public void setMsg_To_ccn(String msg_To_ccn) {
        this.msg_To_ccn = msg_To_ccn;
    }
    
    /**
     * restituisce una nuova lista degli attachments decodificati dal campo attachments
     * @return 
     */
    public List<AttachedMessage> _getNewAttachmentsList() {
       // Always returns a new list, which is empty when attachments is empty.
       List<AttachedMessage>  list = new ArrayList<>();
       if (!( attachments.isEmpty()  ) ) {
            // Creo un JSON dalla stringa presa dal campo
            JSONArray jattached = INJSonUtility.getNewInstance().getJSONArrayFromStringFiltering(_getAttachmentFromBase64());

            // The root class tells toBean which type to map into; each element is then copied into
            // a newly created AttachedMessage.
            JsonConfig cfg = new JsonConfig();
            cfg.setRootClass(AttachedMessage.class);
            for (Object oggeto :jattached) {
                // Each array element must be a JSON object; any other kind of element makes this
                // cast throw ClassCastException.
                JSONObject jo = (JSONObject)oggeto;
                AttachedMessage att=new AttachedMessage();
                // Copies matching JSON keys into att; properties absent from the JSON keep
                // AttachedMessage's default empty strings.
                JSONObject.toBean(jo, att ,cfg);
                list.add(att);
            }
        }
        return list;
    }
    
     /*
      * Prende una lista di attachments e la salva in attachments come JSON codificato in base64
     */
    public void  _setAttachments(List<AttachedMessage> list) {
         // setto la stringa con il metodo che trasforma in base64
        _setAttachmentToBase64(INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(list));
        
    }
    
    /**
     * Returns "CRYPTO_MESSAGE" for any message_type that starts with SECRET, which matches both
     * SECRET and SECRET_AND_VOLATILE. For a body that starts with the "@[Message FROM:" header, it
     * drops everything up to the first newline plus one more character. Any other body is returned
     * unchanged.
     */
    public String _getMessageTagless() {
        String rest="";
         try {
            if(this.getMessage_type().startsWith("SECRET"))
                    return "CRYPTO_MESSAGE";
            else if(this.getMessage().startsWith("@[Message FROM:")) {
                // Skips the newline and the character after it, so "@[Message FROM: A]\n\nHi"
                // gives "Hi". With no newline, indexOf returns -1 and the result starts at index
                // 1. A newline as the last character makes the start index past the end, and
                // substring throws.
                rest = this.message.substring(this.message.indexOf("\n")+2,this.message.length());
            }
            else return this.getMessage();
            
        }catch(Exception ex) {
             // Any exception, such as from a null type or body or an out-of-range substring, is
             // logged here, and the method then returns the empty rest.
             Logger.getLogger(WebMessage.class.getName()).log(Level.SEVERE,null,ex);
        }
        
       return rest;
    }
    
}
