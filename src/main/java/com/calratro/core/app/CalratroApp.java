/*
 * Base class for a Calratro application: subclasses supply load, close and the dock and menu
 * builders, and this class wraps them with status tracking and session setup. init builds the
 * app's internal log, creates its data directories and calls syncTable. loadApp sets currentStatus
 * to APP_LOADING, makes sure a web group exists for each group-dependent record or query class
 * registered under this app, stores the session and builds the import-file virtual record. It then
 * calls the subclass's load and sets APP_RUNNING. closeApp calls close, marks the app APP_CLOSED
 * and closes the log that init set.
 */
package com.calratro.core.app;

import com.calratro.bridge.INBridge;
import com.calratro.core.INObject;
import com.calratro.core.classloaderapi.INClassDef;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.task.INTASK_STATUS;
import com.calratro.core.task.INTask;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.user.WebUsers;
import com.calratro.gui.desktop.form.uploadlink.INVirtualRecordImportFile;
import com.calratro.gui.menu.INDock;
import com.calratro.gui.menu.INMenu_Factory;
import com.calratro.util.INAppDataStoreUtility;
import com.calratro.util.log.INFactoryLog;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CalratroApp extends INObject {

    /**
     * Starts as APP_ISNULL; loadApp and closeApp move it, and setCurrentStatus lets callers set it
     * directly.
     */
    private INTASK_STATUS currentStatus = INTASK_STATUS.APP_ISNULL;
    private boolean forceLoadApp = false;

    public abstract void load(INTask task, INWebSession web_session);

    public abstract void close(INTask task);

    public abstract INDock getWebIncDock(INWebSession session);

    public abstract INDock getMobileIncDock(INWebSession session);

    public abstract INMenu_Factory getWebIncMenuFactory();


    /**
     * Default for apps that have no notifications; subclasses override it to report a count for
     * the session.
     */
    public int getNumberOfNotification(INWebSession session) {

        return 0;
    }

    public boolean isForceLoadApp() {
        return forceLoadApp;
    }

    public void setForceLoadApp(boolean forceLoadApp) {
        this.forceLoadApp = forceLoadApp;
    }

    public void init(INTask task, INWebSession web_session) {

        // The log key joins the canonical class name and the session's Calratro ID with an
        // underscore, so one app class opened under two Calratro IDs gets two separate logs.
        INFactoryLog fa = INBridge.controllerFactoryLog.getNewFactoryLog(300L, "IncApp: " + getClass().getSimpleName(), getClass().getCanonicalName() + "_" + web_session.getCalratroID().getCalratroID());
        fa.setCnnfactory(web_session.getCnn_sql());
        fa.setClassCreator(getClass(), web_session.getCurrentWebUserStr());
        setFactoryInternalLog(fa);
        // A failure to create the directories is only logged; init still goes on to syncTable.
        try {
            INAppDataStoreUtility.create_all_directories(getClass(), web_session);
        } catch (Exception ex) {
            Logger.getLogger(CalratroApp.class.getName()).log(Level.SEVERE, null, ex);
        }
        syncTable(web_session);

    }

    private void createSpecificDir(INWebSession web_session) {

    }

    private void syncTable(INWebSession web_session) {

    }

    public void closeApp(INTask task) {

        // The subclass close runs before the status changes, so during close getCurrentStatus
        // still reports the previous state.
        close(task);
        currentStatus = INTASK_STATUS.APP_CLOSED;
        // Covers an app closed without init or any other setter having given it a log.
        if (getFactoryInternalLog() != null) {
            getFactoryInternalLog().close();
        }
    }

    public void loadApp(INTask task, INWebSession web_session) {
        // Groups are ensured before the session is stored. An unchecked exception from the group
        // lookups or inserts inside the class loop is not caught there and leaves loadApp here,
        // with the status still APP_LOADING.
        currentStatus = INTASK_STATUS.APP_LOADING;
        addINBaseRecordGroup(web_session);
        setWeb_session(web_session);
        try {
            // A null session skips the virtual record and the permission step, but load is still
            // called with the null session.
            if (web_session != null) {
                createVirtualRecord(web_session);
               
                    // Any non-super user gets request_permissions set; a missing current user
                    // throws inside this try, is logged, and load still runs.
                    if (web_session.getCurrentWebUser().getSuper_user() != 1) {
                        setRequest_permissions(true);
                    }
               
            }
            
        } catch (Exception ex) {
            Logger.getLogger(CalratroApp.class.getName()).log(Level.SEVERE, null, ex);
        }
        // load runs even when the steps above failed and were logged, and the status becomes
        // APP_RUNNING only once it returns normally.
        load(task, web_session);
        currentStatus = INTASK_STATUS.APP_RUNNING;
    }

    private void createVirtualRecord(INWebSession web_session) {
        // Errors while building the virtual record are logged here instead of reaching loadApp.
        try {
            INVirtualRecordImportFile importa = new INVirtualRecordImportFile();
            importa.setSession(web_session);
            importa.BuildRecord();
        } catch (Exception e) {
            Logger.getLogger(CalratroApp.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    private void addINBaseRecordGroup(INWebSession web_session) {
         // without a session there is no Calratro ID to make the groups in
         if (web_session == null)
             return;
         // Super users skip group creation entirely.
         if ((web_session!=null) && (web_session.getCurrentWebUser() != null)){
          if (web_session.getCurrentWebUser().getSuper_user()==1)
              return;
         }
        // Only classes registered in the container with this subclass as their app class are
        // checked, and each needs a no-argument constructor for newInstance.
        List<INClassDef> lista = INBridge.containerINBaseRecordClass.getClasses(getClass());

        for (INClassDef singleClass : lista) {
            try {
                Object rec = singleClass.getClassInContainer().newInstance();
                if (rec instanceof INBaseRecord) {
                    if (((INBaseRecord) rec)._isGroupDependent()) {
                        // The group is keyed by the record class's canonical name: for a class
                        // com.calratro.apps.Invoice the lookup is group_name
                        // "com.calratro.apps.Invoice", and a new group gets the description
                        // "Invoice"; an existing group is left unchanged.
                        INWebGroups gruppo = (INWebGroups) INFactoryRecords.getNewIstance(web_session).getSingleRecordObject(web_session.getCnn_sql(), INWebGroups.class, "group_name", rec.getClass().getCanonicalName());
                        if (gruppo == null) {
                            INWebGroups gr = new INWebGroups();
                            gr.setSql_connection(web_session.getCnn_sql());
                            gr.setGroup_name(rec.getClass().getCanonicalName());
                            gr.setGroup_description(rec.getClass().getSimpleName());
                            gr.addToDB();
                        }
                    }
                }

                // Checked independently of the block above, with the same lookup-then-insert
                // steps, for query views.
                if (rec instanceof INQueryView) {
                    if (((INQueryView) rec)._isGroupDependent()) {
                        INWebGroups gruppo = (INWebGroups) INFactoryRecords.getNewIstance(web_session).getSingleRecordObject(web_session.getCnn_sql(), INWebGroups.class, "group_name", rec.getClass().getCanonicalName());
                        if (gruppo == null) {
                            INWebGroups gr = new INWebGroups();
                            gr.setSql_connection(web_session.getCnn_sql());
                            gr.setGroup_name(rec.getClass().getCanonicalName());
                            gr.setGroup_description(rec.getClass().getSimpleName());
                            gr.addToDB();
                        }
                    }
                }

            } catch (InstantiationException | IllegalAccessException ex) {
                Logger.getLogger(CalratroApp.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        //paranoico gruppo con Webuser.class
        try {
            // The WebUsers group is ensured on every non-super-user load, whatever classes the app
            // registered; failures here are only logged.
            INWebGroups gruppo = (INWebGroups) INFactoryRecords.getNewIstance(web_session).getSingleRecordObject(web_session.getCnn_sql(), INWebGroups.class, "group_name", WebUsers.class.getCanonicalName());
            if (gruppo == null) {
                INWebGroups gr = new INWebGroups();
                gr.setSql_connection(web_session.getCnn_sql());
                gr.setGroup_name(WebUsers.class.getCanonicalName());
                gr.setGroup_description(WebUsers.class.getSimpleName());
                gr.addToDB();
            }
        } catch (Exception e) {
            Logger.getLogger(CalratroApp.class.getName()).log(Level.SEVERE, null, e);
        }
    }


    public INTASK_STATUS getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(INTASK_STATUS currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * ID and description are both the canonical class name, so all instances of one app subclass
     * share one ID.
     */
    @Override
    public String getObjectID() {
        return getClass().getCanonicalName();
    }

    @Override
    public String getObjectDescription() {
        return getClass().getCanonicalName();
    }
}
