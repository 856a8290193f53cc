/*
 * Stores one sync run as an INBaseRecord, with its id, a description, server and user ids, and the
 * time it completed. The start and end text are not read back from their stored fields. Instead,
 * their getters build that text from times, using the pattern in fr. The id_INSyncOperations here
 * is the value each INSyncOperationTransaction stores to point at its run.
 */
package com.calratro.db.model.sync;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class INSyncOperations extends INBaseRecord {
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INSyncOperations = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String description = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String serverID = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String userID = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String syncStartDate = "";
    /**
     * A milliseconds value that stays 0 until setTimeSyncCompleted is called; getSyncEndDate
     * formats it.
     */
    @INAnnClass(save = "1", type = 1, json_Include = "1")
    private  long timeSyncCompleted = 0L;
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String syncEndDate="";

     /**
      * Unlike the fields above, this one has no INAnnClass annotation; the pattern gives
      * day-month-year and 24-hour time in the default time zone.
      */
     private DateFormat fr=new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    public String getId_INSyncOperations() {
        return id_INSyncOperations;
    }

    public void setId_INSyncOperations(String id_INSyncOperations) {
        this.id_INSyncOperations = id_INSyncOperations;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getTimeSyncCompleted() {
        return timeSyncCompleted;
    }

    public void setTimeSyncCompleted(long timeSyncCompleted) {
        this.timeSyncCompleted = timeSyncCompleted;
    }

    /**
     * Formats the inherited creation time through fr; the value passed to setSyncStartDate is not
     * used here.
     */
    public String getSyncStartDate() {
         return fr.format(getTime_created());
    }

    public void setSyncStartDate(String syncStartDate) {
        this.syncStartDate = syncStartDate;
    }

    /**
     * The long is boxed, and DateFormat reads a Number as epoch milliseconds, so an unset 0
     * formats as the epoch instant.
     */
    public String getSyncEndDate() {
        return fr.format(timeSyncCompleted);
    }

    public void setSyncEndDate(String syncEndDate) {
        this.syncEndDate = syncEndDate;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }

    @Override
    public boolean _isSyncOtherServer() {
        return false;
    }
}
