package com.calratro.db.model.syncrecord.server;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

/**
 * Record persisted through INAnnClass annotations; every field is marked save="1" and
 * json_Include="1", so each one is stored and also appears in the JSON form.
 */
public class INRemoteSharedTable extends  INBaseRecord{
     
    @INAnnClass(save="1",type=2,json_Include ="1")
    private String id_INRemoteSharedTable="";
    
    @INAnnClass(save="1",type=2,json_Include ="1")
    private String masterURL="";
    
    @INAnnClass(save="1",type=2,json_Include ="1")
    private String slaveURL="";
    
    @INAnnClass(save="1",type=2,json_Include ="1")
    private String calratroID="";
    
    @INAnnClass(save="1",type=6,json_Include ="1")
    private String client_token="";
    
    /**
     * Defaults to 0 until a value is set.
     */
    @INAnnClass(save="1",type=1,json_Include ="1")
    private long token_expired=0;
    
    /**
     * Annotated for a unique index, so at most one record per new_user_id. The default is an empty
     * string, so two records saved without setting it share that value and would collide.
     */
    @INAnnClass(save="1",type=6,json_Include ="1",createIndex = true, uniqueIndex = true)
    private String new_user_id="";

    /**
     * @return the id_INRemoteSharedTable
     */
    public String getId_INRemoteSharedTable() {
        return id_INRemoteSharedTable;
    }

    /**
     * @param id_INRemoteSharedTable the id_INRemoteSharedTable to set
     */
    public void setId_INRemoteSharedTable(String id_INRemoteSharedTable) {
        this.id_INRemoteSharedTable = id_INRemoteSharedTable;
    }

    /**
     * @return the masterURL
     */
    public String getMasterURL() {
        return masterURL;
    }

    /**
     * @param masterURL the masterURL to set
     */
    public void setMasterURL(String masterURL) {
        this.masterURL = masterURL;
    }

    /**
     * @return the slaveURL
     */
    public String getSlaveURL() {
        return slaveURL;
    }

    /**
     * @param slaveURL the slaveURL to set
     */
    public void setSlaveURL(String slaveURL) {
        this.slaveURL = slaveURL;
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
     * @return the client_token
     */
    public String getClient_token() {
        return client_token;
    }

    /**
     * @param client_token the client_token to set
     */
    public void setClient_token(String client_token) {
        this.client_token = client_token;
    }

    /**
     * @return the token_expired
     */
    public long getToken_expired() {
        return token_expired;
    }

    /**
     * @param token_expired the token_expired to set
     */
    public void setToken_expired(long token_expired) {
        this.token_expired = token_expired;
    }

    /**
     * @return the new_user_id
     */
    public String getNew_user_id() {
        return new_user_id;
    }

    /**
     * @param new_user_id the new_user_id to set
     */
    public void setNew_user_id(String new_user_id) {
        this.new_user_id = new_user_id;
    }
 
    /**
     * Returns null, not an empty list, so callers of _getClassDependentTable must handle null.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
    
}
