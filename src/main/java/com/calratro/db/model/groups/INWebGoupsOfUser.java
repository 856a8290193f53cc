/*
 * Models membership of a user in a group, with write and delete flags and copies of the user and
 * group names. After each load, afterRecordLoad refreshes the group name from the linked
 * INWebGroups row. INWebGroups is declared as the one class this record depends on.
 */
package com.calratro.db.model.groups;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.db.model.INBaseRecord;

import java.util.ArrayList;
import java.util.List;

public class INWebGoupsOfUser extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INWebGoupsOfUser = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_WebUsers = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String user_name = "";

    /**
     * Id of the group row; afterRecordLoad uses it to look the group up.
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INWebGroups = "";

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String group_name = "";
    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean writable = false;
    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean erasable = false;

    public boolean isErasable() {
        return erasable;
    }

    public void setErasable(boolean erasable) {
        this.erasable = erasable;
    }

    /**
     * Looks up the group by id_INWebGroups on the record's own SQL connection and overwrites the
     * stored group_name with that group's current name. When the lookup returns null, the stored
     * name is kept as loaded.
     */
    @Override
    public void afterRecordLoad() {
        INWebGroups group=(INWebGroups) INFactoryRecords.getNewIstance(getWeb_Session()).getSingleRecordObjectFromID(getSql_connection(), INWebGroups.class, getId_INWebGroups(), true);
        if(group!=null){
        setGroup_name(group.getGroup_name());
        }
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public String getId_INWebGroups() {
        return id_INWebGroups;
    }

    public void setId_INWebGroups(String id_INWebGroups) {
        this.id_INWebGroups = id_INWebGroups;
    }

    public String getId_INWebGoupsOfUser() {
        return id_INWebGoupsOfUser;
    }

    public void setId_INWebGoupsOfUser(String id_INWebGoupsOfUser) {
        this.id_INWebGoupsOfUser = id_INWebGoupsOfUser;
    }

    public String getId_WebUsers() {
        return id_WebUsers;
    }

    public void setId_WebUsers(String id_WebUsers) {
        this.id_WebUsers = id_WebUsers;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /**
     * Returns a fresh list naming INWebGroups as the only dependent table class.
     */
    @Override
    public List<Class> _getClassDependentTable() {

        List<Class> lista=new ArrayList<>();
    lista.add(INWebGroups.class);
    return lista;
    }
}
