package com.calratro.db.model.app;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

/**
 * One app entry. AppsOfWebCalratroID refers to it by id_WebCalratroApp.
 */
public class WebCalratroApp extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_WebCalratroApp = "";
    /**
     * Marked uniqueIndex, so each app is meant to have its own code.
     */
    @INAnnClass(save = "1", type = 2, size = 50, json_Include = "1", uniqueIndex = true)
    private String codeApp = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String app_name = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String developer = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String site_developer = "";
    @INAnnClass(save = "1", type = 2, size = 100, json_Include = "1")
    private String contact_mail = "";
    @INAnnClass(save = "1", type = 2, size = 500, json_Include = "1")
    private String class_path_name = "";
    @INAnnClass(save = "1", type = 2, size = 500, json_Include = "1")
    private String test_api = "";
    /**
     * Starts as null, unlike most string fields here, so readers must handle null.
     */
    @INAnnClass(save = "1", type = 2, size = 500, json_Include = "1")
    private String canonicalName = null;
    /**
     * Also starts as null. getFullAppVersion then prints the word null.
     */
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String app_version = null;
    @INAnnClass(save = "1", type = 0, json_Include = "1")
    private int appBuild = 0;
    @INAnnClass(save = "1", type = 0, json_Include = "1")
    private int appBuild_old = 0;
    @INAnnClass(save = "0", type = 2, size = 255, json_Include = "1")
    private String hashWebDock = "";
    @INAnnClass(save = "0", type = 2, size = 255, json_Include = "1")
    private String hashMobileDock = "";
    @INAnnClass(save = "1", type = 0, json_Include = "1")
    private int coreApp = 0;
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String coreAppToken = "";
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String iconPath = "";
    @INAnnClass(save = "0", type = 6, json_Include = "1")
    private String fullAppVersion = "";
    @INAnnClass(save = "0", type = 0, json_Include = "1")
    private int numberOfNotification = 0;
    /**
     * Set per link by AppsOfWebCalratroID.getWebCalratroApp on each read.
     */
    @INAnnClass(save = "0", type = 5, json_Include = "1")
    private boolean hideApp = false;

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
     * @return the appBuild_old
     */
    public int getAppBuild_old() {
        return appBuild_old;
    }

    /**
     * @param appBuild_old the appBuild_old to set
     */
    public void setAppBuild_old(int appBuild_old) {
        this.appBuild_old = appBuild_old;
    }

    /**
     * @return the appBuild
     */
    public int getAppBuild() {
        return appBuild;
    }

    /**
     * @param appBuild the appBuild to set
     */
    public void setAppBuild(int appBuild) {
        this.appBuild = appBuild;
    }

    /**
     * @return the fullAppVersion
     */
    public String getFullAppVersion() {
        // Always built from app_version and appBuild. For example, "2.1" and 14 give "Version 2.1
        // (Build 14)", and a null version gives "Version null (Build 14)".
        String build = String.valueOf(appBuild);
        return "Version " + app_version + " (Build " + build + ")";
    }

    /**
     * @param fullAppVersion the fullAppVersion to set
     */
    public void setFullAppVersion(String fullAppVersion) {
        this.fullAppVersion = fullAppVersion;
    }

    /**
     * @return the numberOfNotification
     */
    public int getNumberOfNotification() {
        return numberOfNotification;
    }

    /**
     * @param numberOfNotification the numberOfNotification to set
     */
    public void setNumberOfNotification(int numberOfNotification) {
        this.numberOfNotification = numberOfNotification;
    }

    /**
     * @return the iconPath
     */
    public String getIconPath() {
        return iconPath;
    }

    /**
     * @param iconPath the iconPath to set
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * @return the coreAppToken
     */
    public String getCoreAppToken() {
        return coreAppToken;
    }

    /**
     * @param coreAppToken the coreAppToken to set
     */
    public void setCoreAppToken(String coreAppToken) {
        this.coreAppToken = coreAppToken;
    }

    /**
     * @return the app_version
     */
    public String getApp_version() {
        return app_version;
    }

    /**
     * @param app_version the app_version to set
     */
    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * @return the canonicalName
     */
    public String getCanonicalName() {
        return canonicalName;
    }

    /**
     * @param canonicalName the canonicalName to set
     */
    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    /**
     * @return the test_api
     */
    public String getTest_api() {
        return test_api;
    }

    /**
     * @param test_api the test_api to set
     */
    public void setTest_api(String test_api) {
        this.test_api = test_api;
    }

    /**
     * @return the class_path_name
     */
    public String getClass_path_name() {
        return class_path_name;
    }

    /**
     * @param class_path_name the class_path_name to set
     */
    public void setClass_path_name(String class_path_name) {
        this.class_path_name = class_path_name;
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
     * @return the codeApp
     */
    public String getCodeApp() {
        return codeApp;
    }

    /**
     * @param codeApp the codeApp to set
     */
    public void setCodeApp(String codeApp) {
        this.codeApp = codeApp;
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
     * @return the developer
     */
    public String getDeveloper() {
        return developer;
    }

    /**
     * @param developer the developer to set
     */
    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    /**
     * @return the site_developer
     */
    public String getSite_developer() {
        return site_developer;
    }

    /**
     * @param site_developer the site_developer to set
     */
    public void setSite_developer(String site_developer) {
        this.site_developer = site_developer;
    }

    /**
     * @return the contact_mail
     */
    public String getContact_mail() {
        return contact_mail;
    }

    /**
     * @param contact_mail the contact_mail to set
     */
    public void setContact_mail(String contact_mail) {
        this.contact_mail = contact_mail;
    }

    /**
     * @return the hashWebDock
     */
    public String getHashWebDock() {
        return hashWebDock;
    }

    /**
     * @param hashWebDock the hashWebDock to set
     */
    public void setHashWebDock(String hashWebDock) {
        this.hashWebDock = hashWebDock;
    }

    /**
     * @return the hashMobileDock
     */
    public String getHashMobileDock() {
        return hashMobileDock;
    }

    /**
     * @param hashMobileDock the hashMobileDock to set
     */
    public void setHashMobileDock(String hashMobileDock) {
        this.hashMobileDock = hashMobileDock;
    }

    /**
     * @return the coreApp
     */
    public int getCoreApp() {
        return coreApp;
    }

    /**
     * @param coreApp the coreApp to set
     */
    public void setCoreApp(int coreApp) {
        this.coreApp = coreApp;
    }

    /**
     * There are no derived values to load, so both load hooks do nothing.
     */
    @Override
    public void afterRecordLoad() {
    }

    @Override
    public void beforeRecordLoad() {
    }

    @Override
    public boolean _isPartOfCompanySpace() {
        return false;
    }

    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
