/*
 * Represents one log entry as a database record and inserts it into the INSingleLog table. The
 * annotated fields describe the stored values; addToDB writes them with a prepared statement,
 * adding a generated id and creation and update times. The entry's time is fixed at construction,
 * and the dataTime text is always derived from it. An entry with no connection is not inserted and
 * returns an error status. An entry with writeToDB cleared is not inserted either, but reports
 * success.
 */
package com.calratro.util.log;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.db.model.INBaseRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INSingleLog extends INBaseRecord  { 
    @INAnnClass(save="1", type = 2, json_Include = "1")
    private String id_INSingleLog="";
    
    @INAnnClass(save="1", type = 1, json_Include = "1")
    private long log_time = 0;
        
    @INAnnClass(save="1", type = 6, json_Include = "1")
    private String dataTime = "";
         
    @INAnnClass(save="1", type = 6, json_Include = "1")
    private String creatorClass = "";
    
    @INAnnClass(save="1", type = 6, json_Include = "1")    
    private String messageCategory="";
    
    @INAnnClass(save="1", type = 6, json_Include = "1")
    private String messageContent="";
    
    @INAnnClass(save="1", type = 6, json_Include = "1")
    private String messageVar="";
    
    @INAnnClass(save="1", type = 2, size=256, json_Include = "1")
    private String logLevel = INSingleLogLevel.INFO.toString();
    
    /**
     * Holds the INFO level name until setUserID replaces it.
     */
    @INAnnClass(save="1", type = 2, size=256, json_Include = "1")
    private String userID= INSingleLogLevel.INFO.toString();
    
    @INAnnClass(save="1", type = 5, json_Include = "1")
    private boolean permanentLog= false;

    /**
     * Not part of the insert; lets an entry be printed to the console while addToDB skips the
     * database.
     */
    private boolean writeToDB = true;

    public boolean isWriteToDB() {
        return writeToDB;
    }

    public void setWriteToDB(boolean writeToDB) {
        this.writeToDB = writeToDB;
    }
    
    
    
    public boolean isPermanentLog() {
        return permanentLog;
    }

    public void setPermanentLog(boolean permanentLog) {
        this.permanentLog = permanentLog;
    }
    
   /**
    * Pattern day-month-year hours:minutes:seconds, used for both the dataTime column and console
    * lines, in the JVM default time zone.
    */
   private DateFormat fr = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
   private Class creatorClassOBJ;
   private boolean printToConsole;

    /**
     * Without a connection addToDB returns SQL_UPDATE_ERROR unless one is set later.
     */
    public INSingleLog() {
        creatorClassOBJ = null;            
        log_time = System.currentTimeMillis();
    }
    
   
   public INSingleLog(Connection cnn) {
        setSql_connection(cnn);
        creatorClassOBJ = null;            
        log_time = System.currentTimeMillis();

   }
     

    
    @Override
    public SQL_EXECUTE_STATUS addToDB() {
        // A skipped entry reports SQL_UPDATE_SUCCESS without touching the database.
        if (!isWriteToDB()) return  SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
        if( getSql_connection()!= null){
           try {
               String command= "insert into  INSingleLog (id_INSingleLog,log_time,dataTime,creatorClass,userID,messageCategory,messageContent,messageVar,logLevel,created,lastupdate, permanentLog) values\n "+
                               " (?,?,?,?,?,?,?,?,?,?,?,?)";
               try (PreparedStatement st = getSql_connection().prepareStatement(command)) {
                   // A fresh id is made for each insert; the id_INSingleLog field is not used
                   // here.
                   st.setString(1, generate_id());
                   st.setLong(2, this.log_time);
                   // Derived from log_time, not from the dataTime field.
                   st.setString(3, this.getDataTime());
                   // String.valueOf turns a null creatorClass or userID into the text "null".
                   st.setString(4, String.valueOf(this.creatorClass));
                   st.setString(5, String.valueOf(this.userID));
                   st.setString(6, messageCategory == null ? "" : messageCategory);
                   st.setString(7, this.messageContent == null ? "" : this.messageContent);
                   st.setString(8, this.messageVar == null ? "" : this.messageVar);
                   st.setString(9, String.valueOf(this.logLevel));
                   // created and lastupdate both get the insert time, which for batched entries is
                   // later than log_time.
                   st.setLong(10, System.currentTimeMillis());
                   st.setLong(11, System.currentTimeMillis());
                   st.setBoolean(12, this.permanentLog);
                   st.execute();                
                   return SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
               }
               
           } catch (SQLException ex) {
               // On failure the error is logged and the method falls through to SQL_UPDATE_ERROR.
               Logger.getLogger(INSingleLog.class.getName()).log(Level.SEVERE, null, ex);
           }

         }
         return SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;    
    }
    
    /**
     * Doubles each single quote (char 39), e.g. it's becomes it''s; null becomes an empty string.
     */
    public String addQuote(String testo){
        if (testo==null) testo="";
        String testo2="";
        
        char car[]= testo.toCharArray();
        for(int i=0;i<=car.length-1;i++){
            if (car[i]==39){
                testo2 += "'";
            }            
            testo2 += car[i];           
        }          
        
        return testo2;
    }
    
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }

    
     @Override
    public boolean _isEnableLog() {
        return false;
    }
    
    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }

    @Override
    public boolean _isSoftDelete() {
        return false;
    }

    public String getId_INSingleLog() {
        return id_INSingleLog;
    }

    public void setId_INSingleLog(String id_INSingleLog) {
        this.id_INSingleLog = id_INSingleLog;
    }

    public long getLog_time() {
        return log_time;
    }

    public void setLog_time(long log_time) {        
        this.log_time = log_time;
    }

    /**
     * Ignores the dataTime field and always formats log_time.
     */
    public String getDataTime() {

        return fr.format(log_time);
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getCreatorClass() {
        return creatorClass;
    }

    public void setCreatorClass(String creatorClass) {
        this.creatorClass = creatorClass;
    }

    public Class getCreatorClassOBJ() {
        return creatorClassOBJ;
    }

    /**
     * Also stores the canonical name as text; null leaves creatorClass unchanged, and a class with
     * no canonical name, such as an anonymous one, stores null.
     */
    public void setCreatorClassOBJ(Class creatorClassOBJ) {
        this.creatorClassOBJ = creatorClassOBJ;
        if (creatorClassOBJ != null) setCreatorClass(creatorClassOBJ.getCanonicalName());
    }   
    
    

    public String getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(String messageCategory) {
        this.messageCategory = messageCategory;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageVar() {
        return messageVar;
    }

    public void setMessageVar(String messageVar) {
        this.messageVar = messageVar;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogLevel(INSingleLogLevel logLevel) {
        this.logLevel = logLevel.toString();
    }

    public boolean isPrintToConsole() {
        return printToConsole;
    }

    public void setPrintToConsole(boolean printToConsole) {
        this.printToConsole = printToConsole;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    
    /**
     * Prints only when printToConsole is set, adding the creator's simple name when one is known.
     */
    public void printToConsole(){
        if (this.isPrintToConsole()){            
            if(this.creatorClassOBJ != null)
                System.out.println("INSrv: "+this.getDataTime()+" "+this.getLogLevel()+" "+this.getMessageContent()+" -> "+ this.creatorClassOBJ.getSimpleName());
            else
                System.out.println("INSrv: "+this.getDataTime()+" "+this.getLogLevel()+" "+this.getMessageContent()); 
        }
    }   
    
     /**
      * Joins, with hyphens, the server ID, five random lowercase letters (97 is 'a'), the fixed
      * text 511 followed by a random number from 0 to 8999, and the current milliseconds, e.g.
      * serverID-kqzbt-5114207-<millis>.
      */
     private String generate_id() {

        String result = "";
        char LetteraA;
        char LetteraB;
        char LetteraC;
        char LetteraD;
        char LetteraE;
        LetteraA = (char) (97 + (int) (Math.random() * 26));
        LetteraB = (char) (97 + (int) (Math.random() * 26));
        LetteraC = (char) (97 + (int) (Math.random() * 26));
        LetteraD = (char) (97 + (int) (Math.random() * 26));
        LetteraE = (char) (97 + (int) (Math.random() * 26));
        String lettere = String.valueOf(LetteraA) + String.valueOf(LetteraB) + String.valueOf(LetteraC) + String.valueOf(LetteraD) + String.valueOf(LetteraE);
        String giorno = String.valueOf(5);
        String Anno = String.valueOf(11);
        int x = (int) (Math.random() * 9000);
        String currentMs =String.valueOf(System.currentTimeMillis());
        result = INBridge.infoServer.getServerID()+"-"+lettere + "-" + giorno + Anno + x+"-"+currentMs;

        return result;
    }
    
}
