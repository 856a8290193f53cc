/*
 * Persisted record that stores, for one user and one other referred user, the time of the last
 * update between them, with one row per user pair. Both user ids and the timestamp carry
 * createIndex. The record names WebUsers as its only dependent table and reports itself as outside
 * the company space. Its load hooks are empty, so loaded values are kept exactly as read.
 */
package com.calratro.db.model.messagge;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.user.WebUsers;

import java.util.ArrayList;
import java.util.List;

public class WebMessLastUpCliList  extends INBaseRecord {
    /**
     * Per ogni utente (id_WebUsers) memorizza, rispetto a un altro utente (id_WebUsersReferUpdate),
     * il tempo dell'ultimo aggiornamento (last_update_UsrRefUpdate).
     * 
     * ESEMPIO:
     *  id_WebUsers               id_WebUsersReferUpdate                last_update_UsrRefUpdate
     *  UTENTE_A                  UTENTE_B                              T1
     *  UTENTE_A                  UTENTE_C                              T2
     */
    
  
    @INAnnClass(save = "1", type = 2, json_Include = "1")  
    private String id_WebMessLastUpCliList= "";
    
    /**
     * Owner side of the pair; rows for one owner are told apart only by id_WebUsersReferUpdate.
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1",createIndex = true)  
    private String id_WebUsers= "";
    
    @INAnnClass(save = "1", type = 2, json_Include = "1",createIndex = true)  
    private String id_WebUsersReferUpdate = "";
    
    /**
     * Starts at 0 on a new record, and nothing here converts or checks the unit of the value
     * stored.
     */
    @INAnnClass(save = "1", type = 1, json_Include = "1",createIndex = true)            
    private long last_update_UsrRefUpdate = 0;
    
                    
        
    /**
     * Left empty on purpose, so no fields are reset or derived before or after a load.
     */
    @Override
    public void beforeRecordLoad() {
        
    }
    
    @Override
    public void afterRecordLoad() {
        
    }

    /**
     * Builds a new one-element list on each call, so a caller that adds to it does not change what
     * later calls return.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        List<Class> list = new ArrayList<>();
        list.add(WebUsers.class);
        return list; 
    }


    /**
     * Returns false for every instance, with no dependence on field values.
     */
    @Override
    public boolean _isPartOfCompanySpace()  { return false;}

    // get e set
    
    public long getLast_update_UsrRefUpdate() {
        return last_update_UsrRefUpdate;
    }

    public void setLast_update_UsrRefUpdate(long last_update_UsrRefUpdate) {
        this.last_update_UsrRefUpdate = last_update_UsrRefUpdate;
    }

    public String getId_WebMessLastUpCliList() {
        return id_WebMessLastUpCliList;
    }

    public void setId_WebMessLastUpCliList(String id_WebMessLastUpCliList) {
        this.id_WebMessLastUpCliList = id_WebMessLastUpCliList;
    }

    public String getId_WebUsers() {
        return id_WebUsers;
    }

    public void setId_WebUsers(String id_WebUsers) {
        this.id_WebUsers = id_WebUsers;
    }

    public String getId_WebUsersReferUpdate() {
        return id_WebUsersReferUpdate;
    }

    public void setId_WebUsersReferUpdate(String id_WebUsersReferUpdate) {
        this.id_WebUsersReferUpdate = id_WebUsersReferUpdate;
    }
    
}
