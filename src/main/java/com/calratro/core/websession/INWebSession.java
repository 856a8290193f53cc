/*
 * Holds the state of one web session: its ID, the tenant ID, the current user and app, a SQL
 * connection, an open flag with a millisecond timeout, and several short-lived caches.
 * Local-storage values and abstract records sit in lists. Each list is emptied all at once when
 * its last access is more than 5 s (local storage) or 3 s (records) old. Soft-updated and
 * last-loaded records are kept per class, and per id for soft updates; each add replaces the
 * matching entry and drops timed-out ones. close() stops the app in a background task, closes and
 * unregisters the tracked file stores, then closes the session and scheduler connections.
 */
package com.calratro.core.websession;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.INObject;
import com.calratro.core.app.CalratroApp;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.comunicationws.INWebSessionComunication;
import com.calratro.core.localstorage.INLocalStorage;
import com.calratro.core.permissions.INMethodPermissions;
import com.calratro.core.task.INTask;
import com.calratro.core.task.INTaskInterface;
import com.calratro.core.websession.varmanager.INWebSessionVarObjContainer;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.WebUsers;
import com.calratro.gui.desktop.form.dialog.INAbstractDialogDataForSession;
import com.calratro.util.INConsole;
import com.calratro.util.lang.INTranslate;
import com.calratro.webfilestore.WebFileStore;
import com.calratro.websession.dbutil.DBSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class INWebSession extends INObject
{

    /**
     * Starts empty until setID_Session is called; it keys the lastupdate row written by
     * update_session, the close task and the scheduler-connection request.
     */
    protected String ID_Session = "";
    protected boolean Open;
    protected WebCalratroID calratroID;
    protected WebUsers currentWebUser;
    /**
     * Reset by every update_session call, so isOpen really measures time since the last refresh,
     * not since creation.
     */
    protected long time_created;
    protected Connection cnn_sql;
    /**
     * Starts with no connection; setCnn_sql is where the session connection is handed to it.
     */
    protected DBSession dbSession = new DBSession(null);
    protected String currentWebUserStr = null;
    protected CalratroApp currentApp = null;
    /**
     * Milliseconds, because isOpen compares it with a difference of System.currentTimeMillis()
     * values.
     */
    protected long time_out_session = 0;
    private final List<WebFileStore> webFileStoreContainer = new ArrayList<>();
    /**
     * At most one live entry per record class and id pair, kept by addLastSoftUpdateRecord, which
     * also purges timed-out entries whenever it runs.
     */
    private final List<INSingleSoftRecordUpdate> containerSoftRecordUpdate = new ArrayList<>();
    /**
     * At most one live entry per record class, kept by addLastRecordLoaded.
     */
    private final List<INSingleSoftRecordUpdate> containeLastRecordLoaded = new ArrayList<>();
    private final List<LocalStorageItem> localStorageItemList = new ArrayList<>();
    private final INWebSessionVarObjContainer variablesContainer = new INWebSessionVarObjContainer();
    /**
     * Time of the last fill or hit of localStorageItemList; zero forces the list to be cleared on
     * the next lookup.
     */
    private long localStorageCacheStartTime = 0;
    private final List<ItemRecordCache> abstractRecordList = new ArrayList<>();
    private long abstractRecordCacheStartTime = 0;
    private INTranslate translator = null;
    private INAbstractDialogDataForSession dialogDataSession = null;
    private INWebSessionComunication sessionComunication = null;

    public INWebSessionVarObjContainer getVariablesContainer()
    {
        return variablesContainer;
    }

    /**
     * Created on first call and reused for the rest of the session.
     */
    public INWebSessionComunication getComunicator()
    {
        if (sessionComunication == null)
        {
            sessionComunication = new INWebSessionComunication();
        }
        return sessionComunication;
    }

    public INAbstractDialogDataForSession getDialogDataSession()
    {
        return dialogDataSession;
    }

    public void setDialogDataSession(INAbstractDialogDataForSession dialogDataSession)
    {
        this.dialogDataSession = dialogDataSession;
    }

    public void setTranslator(INTranslate translator)
    {
        this.translator = translator;
    }

    /**
     * Built on first use with this session when no translator was set, so translate() works
     * without setup.
     */
    public INTranslate getTranslator()
    {
        if (translator == null)
        {
            translator = new INTranslate(this);
        }
        return translator;
    }

    public String translate(String key)
    {
        return getTranslator().translate(key);
    }

    private String base_url_incID = "";

    /**
     * Returns the local-storage value for a writer class and key, matching both
     * case-insensitively. On a miss it reads through INLocalStorage and caches the result,
     * including null. Every hit or fill restarts the 5 s window, so a steadily used cache is never
     * cleared. For example, with the last access at t=10000 ms a call at t=14000 keeps the list,
     * but a call at t=15001 clears it first.
     */
    public synchronized String findInLocalStorageValue(Class write_class, String key)
    {

        // Clears the whole list rather than single entries, so values stored elsewhere are seen
        // again at most 5 s after the session stops reading them.
        if (System.currentTimeMillis() > localStorageCacheStartTime + 5000)
        {
            localStorageCacheStartTime = System.currentTimeMillis();
            localStorageItemList.clear();

        }

        for (LocalStorageItem item : localStorageItemList)
        {
            if (item.getClass_to_write().getCanonicalName().equalsIgnoreCase(write_class.getCanonicalName()))
            {
                if (item.getKey().equalsIgnoreCase(key))
                {
                    // A hit extends the cache lifetime for every entry, not just this one.
                    localStorageCacheStartTime = System.currentTimeMillis();
                    return item.getValue();
                }

            }
        }

        // Only reached after the loop found no entry, so the add below never creates a duplicate
        // class and key pair.
        String value = INLocalStorage.getNewInstance(write_class, getCnn_sql()).getValue(key);

        localStorageItemList.add(new LocalStorageItem(write_class, key, value));
        localStorageCacheStartTime = System.currentTimeMillis();

        return value;

    }

    /**
     * Looks up a record by its SQL text, compared case-insensitively, and returns null on a miss
     * without querying. Callers must store loaded records with addAbstractRecordInCache. The list
     * is wiped when more than 3000 ms have passed since the last hit or add.
     */
    public synchronized INAbstractRecordObject findInAbstractRecordChache(String sql_find)
    {
        INAbstractRecordObject rest = null;
        if (System.currentTimeMillis() > abstractRecordCacheStartTime + 3000)
        {
            abstractRecordCacheStartTime = System.currentTimeMillis();
            abstractRecordList.clear();
        }
        for (ItemRecordCache item : abstractRecordList)
        {

            if (item.getSelect_command().equalsIgnoreCase(sql_find))
            {
                abstractRecordCacheStartTime = System.currentTimeMillis();
                return item.getAbstractRecord();
            }
        }
        return rest;
    }

    /**
     * Null records are ignored. There is no duplicate check, so the same SQL added twice keeps
     * both entries and lookups return the earlier one.
     */
    public synchronized void addAbstractRecordInCache(String sql, INAbstractRecordObject record)
    {
        if (record != null)
        {
            abstractRecordList.add(new ItemRecordCache(sql, record));
            abstractRecordCacheStartTime = System.currentTimeMillis();
        }

    }

    /**
     * Setting the start time to zero makes the next findInLocalStorageValue clear the list; the
     * abstract-record cache is untouched.
     */
    public synchronized void localStorageClearCache()
    {
        localStorageCacheStartTime = 0;
    }

    /**
     * An empty field means not loaded yet. If the stored setting is itself empty, every call reads
     * local storage again.
     */
    public String getBase_url_incID()
    {
        if (base_url_incID.isEmpty())
        {
            base_url_incID = INLocalStorage.getNewInstance("com.coreadmin.IncAppAdminSettings", getCnn_sql()).getValue("base_url_incID");
            // REFERNCES: com.coreadmin.IncAppAdminSettings
        }
        return base_url_incID;
    }

    /**
     * Forces the next getBase_url_incID call to reread the setting.
     */
    public void reloadBase_url_incID()
    {
        base_url_incID = "";
    }

    /**
     * Checks the soft-update list first by class canonical name and id, both case-insensitive. It
     * does not check isTimeOut, so an entry stays returnable until an add purges it. On a miss it
     * loads the record from the database through the record factory, matching the column "id_"
     * plus the class simple name. For example, WebUsers uses id_WebUsers. The loaded record is not
     * cached, and any exception is logged and gives null.
     */
    public synchronized INBaseRecord getLastSoftUpdateRecord(Class ofRecord, String id_record)
    {

        for (INSingleSoftRecordUpdate rec : containerSoftRecordUpdate)
        {
            if (rec.getClassOfRecordUpdate().getCanonicalName().equalsIgnoreCase(ofRecord.getCanonicalName()))
            {
                if (rec.getId_recordRef().equalsIgnoreCase(id_record))
                {
                    return rec.getSoftRecord();
                }

            }
        }

        try
        {

            INConsole.println("Classer -> " + ofRecord.getCanonicalName() + " - Record Id ->" + id_record);

            INBaseRecord newrec = (INBaseRecord) INFactoryRecords.getNewIstance(this).getSingleRecordObject(getCnn_sql(), ofRecord, "id_" + ofRecord.getSimpleName(), id_record);
            return newrec;
        } catch (Exception ex)
        {
            Logger.getLogger(INWebSession.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;

    }

    /**
     * Returns the stored record for the class, or null; unlike getLastSoftUpdateRecord there is no
     * database fallback.
     */
    public synchronized INBaseRecord getLastRecordLoaded(Class ofRecord)
    {

        for (INSingleSoftRecordUpdate rec : containeLastRecordLoaded)
        {
            if (rec.getClassOfRecordUpdate().getCanonicalName().equalsIgnoreCase(ofRecord.getCanonicalName()))
            {
                return rec.getSoftRecord();
            }
        }

        return null;

    }

    public long getTime_out_session()
    {
        return time_out_session;
    }

    public void setTime_out_session(long time_out_session)
    {
        this.time_out_session = time_out_session;
    }

    /**
     * Replaces any live entry with the same class and id and also drops every timed-out entry, so
     * the list does not grow with stale records.
     */
    public synchronized void addLastSoftUpdateRecord(INBaseRecord record)
    {
        INSingleSoftRecordUpdate singlerecord = new INSingleSoftRecordUpdate(record);
        // Matches are collected first and removed after the loop; removing inside the for-each
        // would throw ConcurrentModificationException.
        Collection<INSingleSoftRecordUpdate> dacancellare = new ArrayList<>();

        for (INSingleSoftRecordUpdate rec : containerSoftRecordUpdate)
        {
            if (!rec.isTimeOut())
            {
                if (rec.getClassOfRecordUpdate().getCanonicalName().equalsIgnoreCase(singlerecord.getClassOfRecordUpdate().getCanonicalName()))
                {
                    if (rec.getId_recordRef().equalsIgnoreCase(singlerecord.getId_recordRef()))
                    {
                        dacancellare.add(rec);
                    }
                }
            } else
            {
                dacancellare.add(rec);
            }

        }

        containerSoftRecordUpdate.removeAll(dacancellare);
        containerSoftRecordUpdate.add(singlerecord);

    }

    /**
     * Same replacement scheme as addLastSoftUpdateRecord, but matched on class only, so one record
     * per class survives.
     */
    public synchronized void addLastRecordLoaded(INBaseRecord record)
    {
        INSingleSoftRecordUpdate singlerecord = new INSingleSoftRecordUpdate(record);
        Collection<INSingleSoftRecordUpdate> dacancellare = new ArrayList<>();

        for (INSingleSoftRecordUpdate rec : containeLastRecordLoaded)
        {
            if (!rec.isTimeOut())
            {
                if (rec.getClassOfRecordUpdate().getCanonicalName().equalsIgnoreCase(singlerecord.getClassOfRecordUpdate().getCanonicalName()))
                {
                    dacancellare.add(rec);
                }
            } else
            {
                dacancellare.add(rec);
            }

        }

        containeLastRecordLoaded.removeAll(dacancellare);
        containeLastRecordLoaded.add(singlerecord);

    }

    /**
     * The record is wrapped only to derive its class and id; all matches go, timed out or not.
     */
    public synchronized void removeLastSoftUpdateRecord(INBaseRecord record)
    {
        INSingleSoftRecordUpdate singlerecord = new INSingleSoftRecordUpdate(record);
        Collection<INSingleSoftRecordUpdate> dacancellare = new ArrayList<>();

        for (INSingleSoftRecordUpdate rec : containerSoftRecordUpdate)
        {

            if (rec.getClassOfRecordUpdate().getCanonicalName().equalsIgnoreCase(singlerecord.getClassOfRecordUpdate().getCanonicalName()))
            {
                if (rec.getId_recordRef().equalsIgnoreCase(singlerecord.getId_recordRef()))
                {
                    dacancellare.add(rec);
                }
            }

        }

        containerSoftRecordUpdate.removeAll(dacancellare);

    }

    /**
     * Creates the store through the bridge controller and tracks it so close() can close and
     * unregister it.
     */
    public synchronized WebFileStore getNewWebFileStore(String boxposition, String fileName)
    {
        WebFileStore fs = INBridge.controllerWebFileStore.getNewWebFileStoreInstance(this, boxposition, fileName);
        webFileStoreContainer.add(fs);

        return fs;
    }

    public synchronized String getFullUserLoginToString()
    {
        return "Session: " + getID_Session() + " INC_ID: " + getCalratroID().getCalratroID() + " USER: " + getCurrentWebUserStr();

    }

    /**
     * Ids are compared exactly, unlike the case-insensitive record lookups; null when not tracked.
     */
    public synchronized WebFileStore getWebFileStore(String id)
    {
        for (WebFileStore fs : webFileStoreContainer)
        {
            if (fs.getId_store().equals(id))
            {
                return fs;
            }
        }
        return null;
    }

    /**
     * Removes only the first store with the id, from this session and from the bridge controller.
     */
    public synchronized void removeWebFileStore(String id)
    {
        for (WebFileStore fs : webFileStoreContainer)
        {
            if (fs.getId_store().equals(id))
            {
                webFileStoreContainer.remove(fs);
                INBridge.controllerWebFileStore.removeWebFileStore(fs);
                // Leaving the loop right after remove() keeps the for-each iterator from advancing
                // over a modified list.
                break;
            }
        }
    }

    public CalratroApp getCurrentApp()
    {
        return currentApp;
    }

    public void setCurrentApp(CalratroApp currentApp)
    {
        this.currentApp = currentApp;
    }

    public String getCurrentWebUserStr()
    {
        return currentWebUserStr;
    }

    public WebUsers getCurrentWebUser()
    {
        return currentWebUser;
    }

    /**
     * With tenant ID "abc" and user "u1" this gives "abc/u1"; with no tenant ID set it is just
     * "u1".
     */
    public String getCurrentWebUserFullPath()
    {
        String user = getCalratroID() != null ? getCalratroID().getCalratroID() + "/" + getCurrentWebUserStr() : getCurrentWebUserStr();
        return user;
    }

    public void setCurrentWebUser(WebUsers currentWebUser)
    {
        this.currentWebUser = currentWebUser;
    }

    public void setCurrentWebUserStr(String currentWebUserStr)
    {
        this.currentWebUserStr = currentWebUserStr;
    }

    public DBSession getDbSession()
    {
        return dbSession;
    }

    public void setDbSession(DBSession dbSession)
    {
        this.dbSession = dbSession;
    }

    /**
     * A closed connection is replaced by a fresh one from getNewConnectionONCalratroID; a null one
     * is returned as null and never opened here. An SQLException from isClosed is logged and the
     * existing connection returned.
     */
    public Connection getCnn_sql()
    {
        if (cnn_sql != null)
        {
            try
            {
                if (cnn_sql.isClosed())
                {
                    cnn_sql = getNewConnectionONCalratroID();
                }
            } catch (SQLException ex)
            {
                // VERY STRANGE CASE
                Logger.getLogger(INWebSession.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return cnn_sql;
    }

    /**
     * Sends an SQLCONNECTION request carrying the tenant ID as its only parameter and casts the
     * reply to a Connection; with no tenant ID it returns null.
     */
    public Connection getNewConnectionONCalratroID()
    {
        if (calratroID != null)
        {
            INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION, new String[]
            {
                calratroID.getCalratroID()
            }, "");
            Connection cnn_calratroID = (Connection) req.getReturnedObject();
            return cnn_calratroID;
        }
        return null;
    }

    public void setCnn_sql(Connection cnn_sql)
    {
        this.cnn_sql = cnn_sql;
        dbSession.setCnn(cnn_sql);

    }

    public WebCalratroID getCalratroID()
    {
        return calratroID;
    }

    public void setCalratroID(WebCalratroID calratroID)
    {
        this.calratroID = calratroID;
    }

    public synchronized long getTime_created()
    {
        return time_created;
    }

    public void setTime_created(long time_created)
    {
        this.time_created = time_created;
    }

    public synchronized INMethodPermissions getMethodPermissions(Class cl, String methodName)
    {

        return null;
    }

    /**
     * The timeout is in milliseconds; the session starts open with the current time as its refresh
     * time.
     */
    public INWebSession(long timeoutsession)
    {
        Open = true;
        time_out_session = timeoutsession;
        setTime_created(System.currentTimeMillis());
    }

    public String getID_Session()
    {
        return ID_Session;
    }

    public void setID_Session(String ID_Session)
    {
        this.ID_Session = ID_Session;
    }

    /**
     * Lazily expires the session. With a timeout of 1800000 and a refresh at t=0, a call at
     * t=1800001 returns false. Once false it stays false until update_session,
     * update_sessionInMemory or setOpen(true).
     */
    public synchronized boolean isOpen()
    {

        long tempo_trascorso = System.currentTimeMillis() - getTime_created();

        if (tempo_trascorso > time_out_session)
        {
            Open = false;
        }

        return Open;
    }

    /**
     * Refreshes only the in-memory time and flag; the WebRecordSession row is not touched.
     */
    public synchronized void update_sessionInMemory()
    {

        setTime_created(System.currentTimeMillis());
        Open = true;
    }

    /**
     * Refreshes memory first, then writes the new time into WebRecordSession for this session ID
     * using the connection passed in, not cnn_sql. A SQL failure is logged and leaves the
     * in-memory refresh in place.
     */
    public synchronized void update_session(java.sql.Connection cnn_service)
    {
        setTime_created(System.currentTimeMillis());
        Open = true;

        try
        {
            PreparedStatement st = cnn_service.prepareStatement("update WebRecordSession set lastupdate=? where sessionID=?");
            st.setLong(1, getTime_created());
            st.setString(2, getID_Session());
            st.execute();
            st.close();

        } catch (SQLException ex)
        {
            Logger.getLogger(INWebSession.class.getName()).log(Level.SEVERE, null, ex);

        }

    }

    public void setOpen(boolean Open)
    {
        this.Open = Open;
    }

    public synchronized void close()
    {

        try
        {

            if (currentApp != null)
            {

                // The app is closed asynchronously in a task allowed 60 seconds; close() does not
                // wait for it.
                INTask task = INBridge.containerINWebTask.getNewTask(ID_Session, new INTaskInterface()
                {
                    @Override
                    public void Run(INTask task)
                    {
                        currentApp.closeApp(task);
                    }

                    @Override
                    public int getMaxTimeToRunInSecond()
                    {
                        return 60;
                    }
                }, "CloseAppOfSession-> " + currentApp.getClass().getSimpleName());
                task.start();

            }

            // Each store is closed and unregistered from the bridge controller before the list is
            // cleared below.
            for (WebFileStore fs : webFileStoreContainer)
            {
                INConsole.println("CalratroServices: close WebFileStore -> " + fs.getId_store() + " on ->" + ID_Session);

                fs.close();
                INBridge.controllerWebFileStore.removeWebFileStore(fs);
            }

            webFileStoreContainer.clear();
            INConsole.println("CalratroServices: close session -> " + ID_Session);

            if (getFactoryInternalLog() != null)
            {
                getFactoryInternalLog().close();
            }

            // Marked closed before the connections are released, so isOpen reports false from here
            // on.
            Open = false;

            if (cnn_sql != null)
            {
                cnn_sql.close();
            }

            // Asks the bridge for the scheduler connection tied to this session ID and closes it
            // if one exists. An SQLException from closing cnn_sql is caught below and skips this
            // step.
            INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED, null, getID_Session());
            Connection cnn_scheduler = (Connection) req.getReturnedObject();
            if (cnn_scheduler != null)
            {
                cnn_scheduler.close();

            }

        } catch (SQLException ex)
        {
            Logger.getLogger(INWebSession.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Returns an empty string rather than the session ID.
     */
    @Override
    public String getObjectID()
    {
        return "";
    }

    /**
     * Returns an empty string.
     */
    @Override
    public String getObjectDescription()
    {
        return "";
    }

    /**
     * Pairs one SQL text with the record it produced, for findInAbstractRecordChache.
     */
    private class ItemRecordCache
    {

        private String select_command;
        private INAbstractRecordObject abstractRecord;

        public ItemRecordCache(String select_command, INAbstractRecordObject abstractRecord)
        {
            this.select_command = select_command;
            this.abstractRecord = abstractRecord;
        }

        public String getSelect_command()
        {
            return select_command;
        }

        public void setSelect_command(String select_command)
        {
            this.select_command = select_command;
        }

        public INAbstractRecordObject getAbstractRecord()
        {
            return abstractRecord;
        }

        public void setAbstractRecord(INAbstractRecordObject abstractRecord)
        {
            this.abstractRecord = abstractRecord;
        }

    }

    /**
     * One cached local-storage value, keyed by writer class and key, for findInLocalStorageValue.
     */
    private class LocalStorageItem
    {

        private Class class_to_write;
        private String key;
        private String value;

        public LocalStorageItem(Class class_to_write, String key, String value)
        {
            this.class_to_write = class_to_write;
            this.key = key;
            this.value = value;
        }

        public Class getClass_to_write()
        {
            return class_to_write;
        }

        public void setClass_to_write(Class class_to_write)
        {
            this.class_to_write = class_to_write;
        }

        public String getKey()
        {
            return key;
        }

        public void setKey(String key)
        {
            this.key = key;
        }

        public String getValue()
        {
            return value;
        }

        public void setValue(String value)
        {
            this.value = value;
        }

    }

}
