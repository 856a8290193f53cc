/*
 * Base for loaded record objects. It holds the SQL connection the record uses, the created and
 * last-update timestamps, two paging values exposed to JSON, and a flag that turns events off. The
 * load hooks and _chooseRecord are no-ops or always true, so subclasses override only what they
 * need. Adding, updating and soft deleting are left abstract. The object ID and description come
 * from the concrete class name.
 */
package com.calratro.core.classtodb.mysql;

import com.calratro.core.INObject;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.websession.INWebSession;

import java.sql.Connection;

/**
 * A row of a record table, as INFactoryRecords loads it
 */
public abstract class INAbstractRecordObject extends INObject {

    private Connection sql_connection = null;
    private long created = 0;
    private long lastupdate = 0;
    /**
     * Takes precedence over created when it is not 0; see getTime_created.
     */
    private long time_created = 0;
    private long time_lastupdate = 0;
    private boolean disableEvent = false;

    /**
     * Starts at 1 page, so a record that was never paged still reports one page.
     */
    @INAnnClass(type = 0, json_Include = "1")
    private int totPage = 1;

    @INAnnClass(type = 0, json_Include = "1")
    private int recordForPage = 0;

    public Connection getSql_connection() {
        return sql_connection;
    }

    public void setSql_connection(Connection sql_connection) {
        this.sql_connection = sql_connection;
    }

    /**
     * Delegates to the getWeb_session and setWeb_session accessors inherited from INObject, so
     * both spellings read and write the same session.
     */
    public INWebSession getWeb_Session() {
        return getWeb_session();
    }

    public void setWeb_Session(INWebSession web_Session) {
        setWeb_session(web_Session);
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(long lastupdate) {
        this.lastupdate = lastupdate;
    }

    public long getTime_created() {
        // A 0 here means not set. For example, time_created 0 and created 500 returns 500.
        return time_created != 0 ? time_created : created;
    }

    public void setTime_created(long time_created) {
        this.time_created = time_created;
    }

    public long getTime_lastupdate() {
        // Follows the same fallback rule as getTime_created, using lastupdate.
        return time_lastupdate != 0 ? time_lastupdate : lastupdate;
    }

    public void setTime_lastupdate(long time_lastupdate) {
        this.time_lastupdate = time_lastupdate;
    }

    public int getTotPage() {
        return totPage;
    }

    public void setTotPage(int totPage) {
        this.totPage = totPage;
    }

    public int getRecordForPage() {
        return recordForPage;
    }

    public void setRecordForPage(int recordForPage) {
        this.recordForPage = recordForPage;
    }

    public boolean _isDisableEvent() {
        return disableEvent;
    }

    public void _setDisableEvent(boolean disableEvent) {
        this.disableEvent = disableEvent;
    }

    public void beforeRecordLoad() {
    }

    public void afterRecordLoad() {
    }

    /**
     * @return false to leave the loaded record out of the result
     */
    public boolean _chooseRecord() {
        return true;
    }

    public abstract SQL_EXECUTE_STATUS addToDB(String id, String userWhoWrites);

    public abstract SQL_EXECUTE_STATUS updateToDB(String id, boolean persist);

    public abstract SQL_EXECUTE_STATUS deleteRecordSoft();

    @Override
    public String getObjectID() {
        // getCanonicalName returns null for anonymous and local classes, so such subclasses report
        // a null ID.
        return getClass().getCanonicalName();
    }

    @Override
    public String getObjectDescription() {
        return getClass().getSimpleName();
    }
}
