/*
 * Describes one web server: its code, name, request URL with an SSL flag, and load figures
 * covering load, open sessions, request count, socket threads and CPU usage. The heartbeat
 * timestamp last_server_update decides whether the server counts as online. isOnline works this
 * out on every call from that timestamp and INBridge.watchDogTimeOut, so the result changes as
 * time passes without any write to the record. The overrides turn off company space and logging
 * for this record and report null for dependent tables.
 */
package com.calratro.db.model.server;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class INWebServerInfo30 extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INWebServerInfo30 = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String server_code = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String server_name = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String server_url_for_request = "";
    @INAnnClass(save = "1", type = 0, json_Include = "1")
    private int server_load = 0;
    @INAnnClass(save = "1", type = 0, json_Include = "1")
    private int currentOpenSession = 0;
    @INAnnClass(save = "1", type = 0, json_Include = "1")
    private int currentRequestNumber = 0;
    @INAnnClass(save = "1", type = 0, json_Include = "1")
    private int currentOpenSocketThread = 0;
    @INAnnClass(save = "1", type = 0, json_Include = "1")
    private int currentCPUUsage = 0;
    /**
     * Compared in isOnline against System.currentTimeMillis, so it must hold epoch milliseconds;
     * at its default of 0 the server reads as offline unless watchDogTimeOut exceeds the current
     * time.
     */
    @INAnnClass(save = "1", type = 1, json_Include = "1")
    private long last_server_update = 0;

    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean server_url_for_request_ssl = false;
    /**
     * Marked save "0"; isOnline does not read this field and derives its answer from
     * last_server_update instead, so setOnline has no effect on isOnline.
     */
    @INAnnClass(save = "0", type = 5, json_Include = "1")
    private boolean online = false;

    public int getCurrentCPUUsage() {
        return currentCPUUsage;
    }

    public void setCurrentCPUUsage(int currentCPUUsage) {
        this.currentCPUUsage = currentCPUUsage;
    }

    public int getCurrentOpenSocketThread() {
        return currentOpenSocketThread;
    }

    public void setCurrentOpenSocketThread(int currentOpenSocketThread) {
        this.currentOpenSocketThread = currentOpenSocketThread;
    }

    public int getCurrentRequestNumber() {
        return currentRequestNumber;
    }

    public void setCurrentRequestNumber(int currentRequestNumber) {
        this.currentRequestNumber = currentRequestNumber;
    }

    public int getCurrentOpenSession() {
        return currentOpenSession;
    }

    public void setCurrentOpenSession(int currentOpenSession) {
        this.currentOpenSession = currentOpenSession;
    }

    public boolean isServer_url_for_request_ssl() {
        return server_url_for_request_ssl;
    }

    public void setServer_url_for_request_ssl(boolean server_url_for_request_ssl) {
        this.server_url_for_request_ssl = server_url_for_request_ssl;
    }

    public String getId_INWebServerInfo30() {
        return id_INWebServerInfo30;
    }

    public void setId_INWebServerInfo30(String id_INWebServerInfo30) {
        this.id_INWebServerInfo30 = id_INWebServerInfo30;
    }

    /**
     * With last_server_update = 1,000,000 and watchDogTimeOut = 30,000, the server is online while
     * the clock is below 1,030,000 and offline from exactly 1,030,000 on, because the test is
     * strict less-than.
     */
    public boolean isOnline() {
        return (System.currentTimeMillis() < (this.last_server_update + INBridge.watchDogTimeOut));
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public long getLast_server_update() {
        return last_server_update;
    }

    public void setLast_server_update(long last_server_update) {
        this.last_server_update = last_server_update;
    }

    public int getServer_load() {
        return server_load;
    }

    public void setServer_load(int server_load) {
        this.server_load = server_load;
    }

    public String getServer_code() {
        return server_code;
    }

    public void setServer_code(String server_code) {
        this.server_code = server_code;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getServer_url_for_request() {
        return server_url_for_request;
    }

    public void setServer_url_for_request(String server_url_for_request) {
        this.server_url_for_request = server_url_for_request;
    }

    @Override
    public boolean _isPartOfCompanySpace() {
        // Returns false, so this record is not placed in a company space.
        return false;
    }

    @Override
    public boolean _isEnableLog() {
        // Logging is switched off for this record.
        return false;
    }

    @Override
    public List<Class> _getClassDependentTable() {
        // Returns null, not an empty list.
        return null;
    }

}
