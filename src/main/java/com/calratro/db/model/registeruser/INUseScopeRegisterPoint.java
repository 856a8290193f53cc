/*
 * Holds one registration point: an app scope, the group ID that new users join, and a mail subject
 * and body. The annotated fields are read by the record framework in INBaseRecord. When a record
 * loads, afterRecordLoad looks up the INWebGroups row named by groupIDForNewUser and copies its
 * group name into groupDescription, so the description is derived data and is not read from this
 * row.
 */
package com.calratro.db.model.registeruser;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.groups.INWebGroups;

import java.util.List;

public class INUseScopeRegisterPoint extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INUseScopeRegisterPoint = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String useScopeApp = "";

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String groupIDForNewUser = "";
    /**
     * Marked save "0", unlike the other fields, and filled only by afterRecordLoad; a value set
     * here by hand is replaced on the next load when the group is found.
     */
    @INAnnClass(save = "0", type = 2, json_Include = "1")
    private String groupDescription = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String mailSubject = "";
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String mailBody_b64 = "";

    public String getId_INUseScopeRegisterPoint() {
        return id_INUseScopeRegisterPoint;
    }

    public void setId_INUseScopeRegisterPoint(String id_INUseScopeRegisterPoint) {
        this.id_INUseScopeRegisterPoint = id_INUseScopeRegisterPoint;
    }

    public String getUseScopeApp() {
        return useScopeApp;
    }

    public void setUseScopeApp(String useScopeApp) {
        this.useScopeApp = useScopeApp;
    }

    public String getGroupIDForNewUser() {
        return groupIDForNewUser;
    }

    public void setGroupIDForNewUser(String groupIDForNewUser) {
        this.groupIDForNewUser = groupIDForNewUser;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public String getMailBody_b64() {
        return mailBody_b64;
    }

    public void setMailBody_b64(String mailBody_b64) {
        this.mailBody_b64 = mailBody_b64;
    }

    @Override
    public void afterRecordLoad() {
        // The lookup uses this record's web session and SQL connection, so both must be set before
        // the load runs.
        INWebGroups gropRef = (INWebGroups) INFactoryRecords.getNewIstance(getWeb_Session()).getSingleRecordObjectFromID(getSql_connection(), INWebGroups.class, this.groupIDForNewUser, true);
        // When no group matches, for example when groupIDForNewUser is empty, groupDescription
        // keeps its previous value, which is empty on a new object.
        if (gropRef != null) {
            setGroupDescription(gropRef.getGroup_name());
        }
    }

    @Override
    public List<Class> _getClassDependentTable() {
        // Returns null, not an empty list.
        return null;
    }

}
