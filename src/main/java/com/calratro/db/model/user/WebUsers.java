/*
 * Maps a web user, or a group stored as a user, to a persisted record through INAnnClass-annotated
 * fields that set each column's type, size, index and JSON inclusion. Besides plain accessors, it
 * works out a connection status from time_connected, stores a SHA-256 password, and answers
 * membership and rights questions by searching the ':'-separated membership_groups string. It also
 * follows depended_users to list member users, expanding nested groups. Before each update it
 * rebuilds membership_groups from the group-link rows. After an insert or update it passes itself
 * and its session to INBridge.containerWebUserEvent.
 */
package com.calratro.db.model.user;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.security.crypto.cpSHA;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.groups.INWebGoupsOfGroup;
import com.calratro.db.model.groups.INWebGoupsOfUser;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import libreriacpsoft.FunzioniVarie;

public class WebUsers extends INBaseRecord {


    /**
     * Id of this record; update_group_id uses it to find its group links, and
     * ListRelativeAllPathUsers starts its path with it.
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_WebUsers="";

    @INAnnClass(save = "1", type = 2, size = 100, json_Include = "1", createIndex = true)
    private String user = "";

    /**
     * Left out of JSON output; holds whatever setPassword received or the SHA-256 string set by
     * _setPasswordSHA.
     */
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "0")
    private String password="";

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_WebCalratroID = "";



    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String user_name="";

    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String user_surname="";

    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String visualized_name ="";

    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String description = "";

    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String user_phone_number="";

    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String user_email="";

    /**
     * ':'-separated WebUsers ids that this record contains; the listing methods skip empty
     * segments, so leading, trailing or doubled colons do no harm.
     */
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String depended_users="";

    /**
     * Compared with WebUserType.GROUP's name to decide whether an entry in depended_users is
     * expanded further.
     */
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String user_type="";

    @INAnnClass(save = "1", type = 2, size = 500, json_Include = "1")
    private String user_photo = "";

    @INAnnClass(save = "1", type = 1, json_Include = "1")
    private long time_created = 0;

    @INAnnClass(save = "1", type = 1, json_Include = "1")
    private long time_lastupdate = 0;

    /**
     * Read back only through _getUser_connected_status_field; the public getter ignores this value
     * and works from time_connected instead.
     */
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String user_connected_status = "";

    /**
     * Milliseconds, compared against System.currentTimeMillis(); the default 0 always reads as
     * DISCONNECTED.
     */
    @INAnnClass(save = "1", type = 1, json_Include = "1")
    private long time_connected = 0;

    /**
     * The value "admins", in any case, makes each of the _isInGroup checks return true without
     * querying anything.
     */
    @INAnnClass(save = "1", type = 2, size = 500, json_Include = "1")
    private String user_profile = "";

    @INAnnClass(save = "1", type = 2, size = 500, json_Include = "1")
    private String user_tag = "";

    @INAnnClass(save = "1", type = 2, size = 500, json_Include = "1")
    private String connected_user_device = "";

    @INAnnClass(save = "1", type = 2, size = 500, json_Include = "1")
    private String connected_client_version = "";


    /**
     * When group members are listed, a dependent row is followed only if this column holds the
     * exact string 'false'.
     */
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1", createIndex = true)
    private String disabled = "";



    /**
     * Starts as READ_WRITE both in memory and as the column default; the member listing follows
     * only READ_WRITE rows.
     */
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1", createIndex = true,defaultValue = "READ_WRITE")
    private String statusIO= "READ_WRITE";


    /**
     * The column default is ENGLISH, but a new object in memory starts with an empty string.
     */
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1",createIndex = true,defaultValue = "ENGLISH")
    private String system_language = "";

    @INAnnClass(save = "1", type = 0, json_Include = "0")
    private int super_user = 0;

    /**
     * Written by update_group_id as entries such as "12:", "7_W:", "9_D:" or "5_W_D:", each ending
     * in ':'.
     */
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String membership_groups = "";


    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String userWhoSentInvitation="";




    public WebUsers() {
    }

    public String getUserWhoSentInvitation() {
        return userWhoSentInvitation;
    }

    public void setUserWhoSentInvitation(String userWhoSentInvitation) {
        this.userWhoSentInvitation = userWhoSentInvitation;
    }





    public String getSystem_language() {
        return system_language;
    }

    public void setSystem_language(String system_language) {
        this.system_language = system_language;
    }



    public String getMembership_groups() {

        return membership_groups;
    }

    public void setMembership_groups(String membership_groups) {
        this.membership_groups = membership_groups;
    }

    public int getSuper_user() {
        return super_user;
    }

    public void setSuper_user(int super_user) {
        this.super_user = super_user;
    }

    public String getStatusIO() {
        return statusIO;
    }

    public void setStatusIO(String statusIO) {
        this.statusIO = statusIO;
    }


    /**
     * Returns CONNECTED if time_connected lies within the last 500000 ms, and DISCONNECTED
     * otherwise. For example, with now - 120000 the sum is later than now, so the result is
     * CONNECTED; with now - 600000 it is earlier than now, so the result is DISCONNECTED.
     */
    public String getUser_connected_status() {
        if (time_connected + 60000 > System.currentTimeMillis()) {
            return WebUserConnectedStatus.CONNECTED.toString();
        }
        long long_temp_max_time = time_connected + 500000;
        if (long_temp_max_time > System.currentTimeMillis()) {
            return WebUserConnectedStatus.CONNECTED.toString();
        } else {
            return WebUserConnectedStatus.DISCONNECTED.toString();
        }

    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getConnected_user_device() {
        return connected_user_device;
    }

    public void setConnected_user_device(String connected_user_device) {
        this.connected_user_device = connected_user_device;
    }

    public String getConnected_client_version() {
        return connected_client_version;
    }

    public void setConnected_client_version(String connected_client_version) {
        this.connected_client_version = connected_client_version;
    }

    public String getUser_tag() {
        return user_tag;
    }

    public void setUser_tag(String user_tag) {
        this.user_tag = user_tag;
    }

    public String getUser_profile() {

        return user_profile;
    }

    public void setUser_profile(String user_profile) {
        this.user_profile = user_profile;
    }

    /**
     * Raw stored status, with no time check.
     */
    public String _getUser_connected_status_field() {
        return user_connected_status;
    }

    public void setUser_connected_status(String user_connected_status) {
        this.user_connected_status = user_connected_status;
    }

    public long getTime_connected() {
        return time_connected;
    }

    public void setTime_connected(long time_connected) {
        this.time_connected = time_connected;
    }

    public String getUser_photo() {
        return user_photo;
    }
    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getDepended_users() {
        // Maps null to an empty string so the split calls in the listing methods do not fail.
        if (depended_users == null) {
            return "";

        }
        return depended_users;
    }

    public void setDepended_users(String depended_users) {
        this.depended_users = depended_users;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }



    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_surname() {
        return user_surname;
    }

    public void setUser_surname(String user_surname) {
        this.user_surname = user_surname;
    }

    public String getUser_phone_number() {
        return user_phone_number;
    }

    public void setUser_phone_number(String user_phone_number) {
        this.user_phone_number = user_phone_number;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getId_WebUsers() {
        return id_WebUsers;
    }

    public void setId_WebUsers(String id_WebUsers) {
        this.id_WebUsers = id_WebUsers;
    }

    public String getId_WebCalratroID() {
        return id_WebCalratroID;
    }

    public void setId_WebCalratroID(String id_WebCalratroID) {
        this.id_WebCalratroID = id_WebCalratroID;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Hashes only when the input differs, ignoring case, from the stored value, so passing back
     * the hash already stored does not hash it a second time.
     */
    public void _setPasswordSHA(String password) {
        if (!this.password.equalsIgnoreCase(password)) {
            this.setPassword(cpSHA.getSHAString(password, "SHA-256"));
        }

    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVisualized_name() {
        return visualized_name;
    }

    public void setVisualized_name(String visualized_name) {
        this.visualized_name = visualized_name;
    }

    @Override
    public void afterRecordLoad() {

    }

    @Override
    public void beforeRecordUpdate() {

        // Refreshes membership_groups just before saving, so the saved string matches the current
        // group-link rows.
        update_group_id();

    }

    @Override
    public void afterRecordInsert() {
        // Forwards this record and its session to the user-event container once the insert is
        // done.
        INBridge.containerWebUserEvent.AfterUserInsert(this, this.getWeb_Session());
    }

    @Override
    public void afterRecordUpdate() {
        INBridge.containerWebUserEvent.AfterUserUpdate(this, this.getWeb_Session());
    }

    @Override
    public void beforeRecordLoad() {

    }




    /**
     * An unknown group name returns false. Prefixing ":" lets the first entry match too. The
     * search tries ":id:" for a plain entry, then ":id_" for an entry with a suffix. For example,
     * with membership "7_W:12:" the string becomes ":7_W:12:"; group 12 matches ":12:" and group 7
     * matches ":7_", while group 1 matches neither.
     */
    public boolean _isInGroup(String group_name, Connection cnn) {
        if (this.getUser_profile().equalsIgnoreCase("admins")) {
            return true;
        }

        INWebGroups group = (INWebGroups) INFactoryRecords.getNewIstance(this.getWeb_Session()).getSingleRecordObject(cnn, INWebGroups.class, "group_name", group_name);
        if (group != null) {
            String id_group = group.getId_INWebGroups();
            int pos = (":" + this.getMembership_groups()).indexOf(":" + id_group + ":");
            if (pos == -1) {
                pos = (":" + this.getMembership_groups()).indexOf(":" + id_group + "_");
            }
            return pos != -1;
        }
        return false;
    }

    public boolean _isInGroupWritable(String group_name, Connection cnn) {
        if (this.getUser_profile().equalsIgnoreCase("admins")) {
            return true;
        }

        INWebGroups group = (INWebGroups) INFactoryRecords.getNewIstance(this.getWeb_Session()).getSingleRecordObject(cnn, INWebGroups.class, "group_name", group_name);
        if (group != null) {
            String id_group = group.getId_INWebGroups();
            // Matches both "_W" and "_W_D" entries; for example, "7_D:" does not count as writable
            // for group 7.
            int pos = (":" + this.getMembership_groups()).indexOf(":" + id_group + "_W");
            return pos != -1;
        }
        return false;
    }

    public boolean _isInGroupDeleted(String group_name, Connection cnn) {
        if (this.getUser_profile().equalsIgnoreCase("admins")) {
            return true;
        }

        INWebGroups group = (INWebGroups) INFactoryRecords.getNewIstance(this.getWeb_Session()).getSingleRecordObject(cnn, INWebGroups.class, "group_name", group_name);
        if (group != null) {
            String id_group = group.getId_INWebGroups();
            // Two searches are needed because ":id_D" would not match an entry written as
            // "id_W_D".
            int pos = (":" + this.getMembership_groups()).indexOf(":" + id_group + "_W_D");
            if (pos == -1) {
                pos = (":" + this.getMembership_groups()).indexOf(":" + id_group + "_D");
            }
            return pos != -1;
        }
        return false;
    }

    /**
     * Runs one query per id through this record's SQL connection, keeps the first row found, and
     * silently drops ids that have no row. Unlike the path version, it applies no status or
     * disabled filter and does not expand groups.
     */
    public List<WebUsers> ListRelativeUsers() {
        List<WebUsers> listWebUsers = new ArrayList<>();
        String[] list = this.getDepended_users().split(":");
        for (String id : list) {
            if (id.isEmpty()) {

            } else {
                List<INAbstractRecordObject> listrec = INFactoryRecords.getNewIstance(this.getWeb_Session()).getRecordsObjects(this.getSql_connection(), "where id_WebUsers='" + FunzioniVarie.AggiungiApostrofo(id) + "'", "", "", WebUsers.class);
                if (listrec.isEmpty() == false) {
                    WebUsers user = (WebUsers) listrec.get(0);
                    listWebUsers.add(user);
                }
            }

        }

        return listWebUsers;
    }

    public Collection<WebUsers> ListRelativeAllPathUsers(WebUsers group) {
        // Starts the path with this record's own id, so a nested group that lists this record back
        // is not walked again.
        return ListRelativeAllPathUsers(group, ":" + getId_WebUsers() + ":");
    }

    // path: the ids of the groups already walked on the way here, ':'-separated; a group met again is not walked twice
    private Collection<WebUsers> ListRelativeAllPathUsers(WebUsers group, String path) {
        Collection<WebUsers> listWebUsers = new ArrayList<>();
        String[] list = this.getDepended_users().split(":");
        for (String id : list) {
            if (id.isEmpty()) {

            } else {
                // Only rows that are READ_WRITE and have disabled='false' are followed; each id
                // goes through FunzioniVarie.AggiungiApostrofo before it is placed in the where
                // clause.
                List<INAbstractRecordObject> listrec = INFactoryRecords.getNewIstance(this.getWeb_Session()).getRecordsObjects(this.getSql_connection(), "where id_WebUsers='" + FunzioniVarie.AggiungiApostrofo(id) + "' and statusIO='READ_WRITE' and disabled='false' ", "", "", WebUsers.class);
                if (listrec.isEmpty() == false) {
                    WebUsers user = (WebUsers) listrec.get(0);
                    if (user.getUser_type().equals(WebUserType.GROUP.toString())) {
                        if (group != null) {
                            // Skips the group passed in and any group already on the path. For
                            // example, if A holds "B:u1:" and group B holds "u2:A:", starting from
                            // A gives u1, then u2, and A is skipped because the path ":A:B:"
                            // contains it.
                            if (!user.getId_WebUsers().equalsIgnoreCase(group.getId_WebUsers()) && !path.contains(":" + user.getId_WebUsers() + ":")) {
                                listWebUsers.addAll(user.ListRelativeAllPathUsers(group, path + user.getId_WebUsers() + ":"));
                            }
                        } else {
                            // With no group given, the first nested group met becomes the group
                            // passed to every deeper level.
                            listWebUsers.addAll(user.ListRelativeAllPathUsers(user, path + user.getId_WebUsers() + ":"));
                        }
                    } else {
                        // A user reached through two different groups is added twice, because the
                        // result is an ArrayList with no de-duplication.
                        listWebUsers.add(user);
                    }
                }
            }

        }
        return listWebUsers;
    }

    // Rebuilds membership_groups as a ':'-separated list of group ids, with _W / _D suffixes for write / delete rights
    private void update_group_id() {



        // Without a web session, membership_groups is left as it is.
        if (this.getWeb_Session() != null) {
            List<INAbstractRecordObject> lista_gruppi = INFactoryRecords.getNewIstance(this.getWeb_Session()).getRecordsObjects(this.getWeb_Session().getCnn_sql(), "where id_WebUsers='" + id_WebUsers + "'", "", "", INWebGoupsOfUser.class);

            String allgroup = "";
            for (INAbstractRecordObject gruppo : lista_gruppi) {
                // Looks for group-of-group rows for this linked group; when there are any, their
                // _getAllGroupOfGroupID strings replace the link's own id, and the user link's
                // write and delete flags are not added.
                List<INAbstractRecordObject> lista_gruppi_di_gruppi = INFactoryRecords.getNewIstance(this.getWeb_Session()).getRecordsObjects(this.getWeb_Session().getCnn_sql(), "where id_INWebGroups='" + ((INWebGoupsOfUser) gruppo).getId_INWebGroups() + "'", "", "", INWebGoupsOfGroup.class);

                if (!lista_gruppi_di_gruppi.isEmpty()) {
                    for (INAbstractRecordObject guppo_di_gruppo : lista_gruppi_di_gruppi) {
                        allgroup += ((INWebGoupsOfGroup) guppo_di_gruppo)._getAllGroupOfGroupID() + ":";
                    }
                } else {
                    // For example, a link to group 5 that is writable and erasable adds "5_W_D:";
                    // one with neither flag adds "5:".
                    allgroup += ((INWebGoupsOfUser) gruppo).getId_INWebGroups() + (((INWebGoupsOfUser) gruppo).isWritable() ? "_W" : "") + (((INWebGoupsOfUser) gruppo).isErasable() ? "_D" : "") + ":";
                }

            }
            // Joins a doubled separator back into one, such as "3:4::5:" becoming "3:4:5:"; when
            // the user has no links, the result is an empty string.
            this.setMembership_groups(allgroup.replaceAll("::", ":"));
        }

    }





    /**
     * Builds the link from request parameters, taking the session from the call rather than from
     * this record, and strips single quotes from both ids but not from group_name. On failure it
     * returns the status name; on success it sets the new row's id from the connection's last
     * insert id and returns the link as JSON.
     */
    @INAnnClass(exposeOnWeb = true)
    public String _addGroup(INHttpRequestParams param, INWebSession session) throws UnsupportedEncodingException {

        String str_id_WebUsers = param.getNoNullParamValue("id_WebUsers");

        INWebGoupsOfUser group_of_user = new INWebGoupsOfUser();
        group_of_user.setId_WebUsers(str_id_WebUsers.replaceAll("'", ""));
        group_of_user.setId_INWebGroups(param.getNoNullParamValue("id_INWebGroups").replaceAll("'", ""));
        group_of_user.setGroup_name(param.getNoNullParamValue("group_name"));

        group_of_user.setSql_connection(session.getCnn_sql());
        group_of_user.setWeb_Session(session);
        SQL_EXECUTE_STATUS status = group_of_user.addToDB();
        if (status != SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
            return status.toString();
        }
        group_of_user.setId_INWebGoupsOfUser(group_of_user._getLastInsertIDInConnection());
        return group_of_user.toJsonString();

    }

    /**
     * Links this record's id to the given group. The status from addToDB is not checked, and any
     * exception is logged at SEVERE and then dropped.
     */
    public void _addGroup(INWebSession session, String id_group, String groupName) {
        try {
            INWebGoupsOfUser group_of_user = new INWebGoupsOfUser();
            group_of_user.setId_WebUsers(this.getId_WebUsers());

            group_of_user.setSql_connection(session.getCnn_sql());
            group_of_user.setWeb_Session(session);
            group_of_user.setGroup_name(groupName);
            group_of_user.setId_INWebGroups(id_group);
            group_of_user.addToDB();
        } catch (Exception ex) {
            Logger.getLogger(WebUsers.class.getName()).log(Level.SEVERE, null, ex);
        }


    }

    @Override
    public boolean _isGroupDependent() {
        return true;
    }

    @Override
    public boolean _isRecordUserDependent() {
        return true;
    }

    @Override
    public List<Class> _getClassDependentTable() {
        // Builds a new list on each call, holding only WebCalratroID.
        List<Class> list = new ArrayList<>();
        list.add(WebCalratroID.class);
        return list;
    }

    @Override
    public boolean _isPartOfCompanySpace() {
        return false;
    }
}
