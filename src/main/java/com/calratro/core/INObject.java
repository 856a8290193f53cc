/*
 * Abstract base for objects bound to a web session, carrying an optional value holder, a log
 * factory and a permission setting. Turning permission requests on makes it ensure that an
 * INWebGroups record named by getObjectID exists. If the lookup returns null, it creates one using
 * getObjectDescription. Subclasses supply the ID and description and may override getPermissions.
 */
package com.calratro.core;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.permissions.INPermission;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.util.log.INFactoryLog;

public abstract class INObject {

    INObjectInterface varObject = null;

    public INObjectInterface getVarObject() {
        return varObject;
    }

    public void setVarObject(INObjectInterface varObject) {
        this.varObject = varObject;
    }

    INWebSession web_session = null;

    private boolean request_permissions = false;

    public boolean isRequest_permissions() {
        return request_permissions;
    }

    public void setRequest_permissions(boolean request_permissions) {
        // Order matters: setWeb_session must run before this call, or createPermissionStructure
        // sees a null session and creates nothing.
        this.request_permissions = request_permissions;
        createPermissionStructure();
    }

    public INWebSession getWeb_session() {
        return web_session;
    }

    public void setWeb_session(INWebSession web_session) {
        this.web_session = web_session;
    }

    private void createPermissionStructure() {
        // Uses the non-short-circuit &, so both operands are evaluated; if either is false, the
        // method does nothing.
        if (web_session != null & request_permissions) {
            INWebGroups gruppo = (INWebGroups) INFactoryRecords.getNewIstance(web_session).getSingleRecordObject(
                    web_session.getCnn_sql(),
                    INWebGroups.class,
                    "group_name",
                    getObjectID());
            // A new group is inserted through the session's SQL connection only when the lookup by
            // group_name returns null.
            if (gruppo == null) {
                INWebGroups gr = new INWebGroups();
                gr.setSql_connection(web_session.getCnn_sql());
                gr.setGroup_name(getObjectID());
                gr.setGroup_description(getObjectDescription());
                gr.addToDB();
            }
        }

    };

    public abstract String getObjectID();

    public abstract String getObjectDescription();

    private INFactoryLog factoryInternalLog = null;

    public INFactoryLog getFactoryInternalLog() {
        return factoryInternalLog;
    }

    public void setFactoryInternalLog(INFactoryLog factoryInternalLog) {
        this.factoryInternalLog = factoryInternalLog;
    }

    public INPermission getPermissions() {
        INPermission per = new INPermission();
        // The default grants user access; subclasses override this to restrict it.
        per.setAccessUser(true);
        return per;
    }





}
