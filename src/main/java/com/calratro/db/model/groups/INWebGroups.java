/*
 * Models a user group with an indexed name and description, stored with hard deletes. It also
 * exposes _addGroupOfGroup to web requests, which creates an INWebGoupsOfGroup link from request
 * parameters and returns it as JSON.
 */
package com.calratro.db.model.groups;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class INWebGroups extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INWebGroups = "";
    @INAnnClass(save = "1", type = 2, size = 500, json_Include = "1", createIndex = true)
    private String group_name = "";
    @INAnnClass(save = "1", type = 2, size = 500, json_Include = "1", createIndex = true)
    private String group_description = "";

    public String getId_INWebGroups() {
        return id_INWebGroups;
    }

    public void setId_INWebGroups(String id_INWebGroups) {
        this.id_INWebGroups = id_INWebGroups;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_description() {
        return group_description;
    }

    public void setGroup_description(String group_description) {
        this.group_description = group_description;
    }


    /**
     * Gives records written by any user other than "*system*" (case ignored) a distinctive colour;
     * every record is still chosen.
     */
    @Override
    public boolean _chooseRecord() {

        if (!getUserWhoWrites().equalsIgnoreCase("*system*")) {
            setDistinctiveColor("#d1ffe7");
        }
        return true;
    }

    @Override
    public boolean _isSoftDelete() {

       return false;
    }

    /**
     * Both ids come from the request with single quotes removed, and the group names on the link
     * are left empty. If addToDB reports anything but SQL_UPDATE_SUCCESS, the status name is
     * returned instead of JSON.
     */
    @INAnnClass(exposeOnWeb = true)
    public String _addGroupOfGroup(INHttpRequestParams param,INWebSession session) throws UnsupportedEncodingException {
        String id_INWebGroups=param.getNoNullParamValue("id_INWebGroups");

        INWebGoupsOfGroup group_of_group=new INWebGoupsOfGroup();
        group_of_group.setId_INWebGroups(id_INWebGroups.replaceAll("'", ""));
        group_of_group.setId_INWebGroupsRef(param.getNoNullParamValue("id_INWebGroupsRef").replaceAll("'", ""));
        group_of_group.setSql_connection(session.getCnn_sql());
        group_of_group.setWeb_Session(session);
       SQL_EXECUTE_STATUS status=group_of_group.addToDB();
       if(status!=SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS)
               return status.toString();

        // The new row's id is read back from the last insert id on the session connection so the
        // returned JSON carries it; this must follow the insert on that same connection.
        group_of_group.setId_INWebGoupsOfGroup(group_of_group._getLastInsertIDInConnection());
    return group_of_group.toJsonString();

    }
    /**
     * Returns null rather than an empty list: groups declare no dependent table classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {

    return null;
    }
}
