/*
 * Models a key/value entry written by a named class, with a description and a user_access flag.
 * Updating an entry clears the web session's local storage cache, and changes to these rows are
 * not logged.
 */
package com.calratro.db.model.localstorage;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INLocalStorageData extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INLocalStorageData = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String writingClass = "";
    
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String dataKey = "";
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String dataValue = "";

    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean user_access = false;
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String dataDescription = "";

    public String getDataDescription() {
        return dataDescription;
    }

    public void setDataDescription(String dataDescription) {
        this.dataDescription = dataDescription;
    }

    
    public boolean isUser_access() {
        return user_access;
    }

    public void setUser_access(boolean user_access) {
        this.user_access = user_access;
    }
    
    
    public String getId_INLocalStorageData() {
        return id_INLocalStorageData;
    }

    public void setId_INLocalStorageData(String id_INLocalStorageData) {
        this.id_INLocalStorageData = id_INLocalStorageData;
    }

    public String getWritingClass() {
        return writingClass;
    }

    public void setWritingClass(String writingClass) {
        this.writingClass = writingClass;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    /**
     * Clearing the cache after each update keeps later reads in the session from serving the old
     * value; a record without a web session skips this step.
     */
    @Override
    public void afterRecordUpdate() {
        if(getWeb_Session()!=null ) 
            getWeb_Session().localStorageClearCache();
        
    }

   

    @Override
    public boolean _isEnableLog() {
        return false;
    }

    /**
     * No dependent table classes; null is returned rather than an empty list.
     */
    @Override
    public List<Class> _getClassDependentTable() {
return null;
    }
 
        

}
