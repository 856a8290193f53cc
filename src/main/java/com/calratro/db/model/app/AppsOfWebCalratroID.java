/*
 * Record linking a WebCalratroID to a WebCalratroApp by their ids, with a hide flag and a sort
 * position for that link. The app's name is not read from this record's own columns but looked up
 * from the WebCalratroApp record through INFactoryRecords on load. The full app object is fetched
 * on request with loadCalratroApp. The record sits outside company space and lists WebCalratroID
 * as its dependent table.
 */
package com.calratro.db.model.app;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.util.ArrayList;
import java.util.List;

public class AppsOfWebCalratroID extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_AppsOfWebCalratroID = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_WebCalratroApp = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_WebCalratroID = "";
    /**
     * Set by loadCalratroApp or the setter, and null until one of them runs and finds an app.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private WebCalratroApp webCalratroApp = null;

    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean hideApp = false;
    /**
     * Copied from the linked app by loadVirtualValue. Like webCalratroApp it carries save = "0",
     * unlike the id fields.
     */
    @INAnnClass(save = "0", type = 2, size = 500, json_Include = "1")
    private String app_name = "";
    @INAnnClass(save = "1", type = 0, json_Include = "1")
    private int progressiveOrder = 0;

    public int getProgressiveOrder() {
        return progressiveOrder;
    }

    public void setProgressiveOrder(int progressiveOrder) {
        this.progressiveOrder = progressiveOrder;
    }

    /**
     * @return the hideApp
     */
    public boolean isHideApp() {
        return hideApp;
    }

    /**
     * @param hideApp the hideApp to set
     */
    public void setHideApp(boolean hideApp) {
        this.hideApp = hideApp;
    }

    /**
     * @return the app_name
     */
    public String getApp_name() {
        return app_name;
    }

    /**
     * @param app_name the app_name to set
     */
    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    /**
     * @return the webCalratroApp
     */
    public WebCalratroApp getWebCalratroApp() {
        if (webCalratroApp != null) {
            // The hide flag belongs to this link, so it is copied onto the app object each time
            // the app is returned. This overwrites the app's own value, and a later read from the
            // app sees this link's setting.
            webCalratroApp.setHideApp(isHideApp());
        }
        return webCalratroApp;
    }

    /**
     * @param webCalratroApp the webCalratroApp to set
     */
    public void setWebCalratroApp(WebCalratroApp webCalratroApp) {
        this.webCalratroApp = webCalratroApp;
    }

    /**
     * @return the id_AppsOfWebCalratroID
     */
    public String getId_AppsOfWebCalratroID() {
        return id_AppsOfWebCalratroID;
    }

    /**
     * @param id_AppsOfWebCalratroID the id_AppsOfWebCalratroID to set
     */
    public void setId_AppsOfWebCalratroID(String id_AppsOfWebCalratroID) {
        this.id_AppsOfWebCalratroID = id_AppsOfWebCalratroID;
    }

    /**
     * @return the id_WebCalratroApp
     */
    public String getId_WebCalratroApp() {
        return id_WebCalratroApp;
    }

    /**
     * @param id_WebCalratroApp the id_WebCalratroApp to set
     */
    public void setId_WebCalratroApp(String id_WebCalratroApp) {
        this.id_WebCalratroApp = id_WebCalratroApp;
    }

    /**
     * @return the id_WebCalratroID
     */
    public String getId_WebCalratroID() {
        return id_WebCalratroID;
    }

    /**
     * @param id_WebCalratroID the id_WebCalratroID to set
     */
    public void setId_WebCalratroID(String id_WebCalratroID) {
        this.id_WebCalratroID = id_WebCalratroID;
    }

    public void loadCalratroApp() {
        // Looks the app up by id_WebCalratroApp using this record's web session and SQL
        // connection. If none is found, the previous object is kept.
        WebCalratroApp app = (WebCalratroApp) INFactoryRecords.getNewIstance(getWeb_Session()).getSingleRecordObject(getSql_connection(), WebCalratroApp.class, "id_WebCalratroApp", getId_WebCalratroApp());
        if (app != null) {
            this.webCalratroApp = app;
        }
    }

    private void loadVirtualValue() {
        WebCalratroApp app = (WebCalratroApp) INFactoryRecords.getNewIstance(getWeb_Session()).getSingleRecordObject(this.getSql_connection(), WebCalratroApp.class, "id_WebCalratroApp", getId_WebCalratroApp());
        if (app != null) {
            setApp_name(app.getApp_name());
        }
    }

    @Override
    public void afterRecordLoad() {
        loadVirtualValue();
    }

    @Override
    public void beforeRecordLoad() {
        // Runs the same lookup as afterRecordLoad, using whatever id this object holds before
        // loading, so a load costs two queries when both hooks are called.
        loadVirtualValue();
    }

    @Override
    public boolean _isPartOfCompanySpace() {
        return false;
    }

    @Override
    public List<Class> _getClassDependentTable() {
        // Builds a new list on each call, holding WebCalratroID alone.
        List<Class> list = new ArrayList<Class>();
        list.add(WebCalratroID.class);
        return list;
    }
}
