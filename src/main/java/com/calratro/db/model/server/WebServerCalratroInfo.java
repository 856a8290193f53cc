/*
 * Describes one server that belongs to a WebCalratroID, holding its code, name, IP, port, a
 * primary marker and a load figure. The link column id_WebCalratroID is indexed for lookups by
 * owner. _getServerUrl builds an HTTPS address from the IP and port. The dependent-table list
 * names WebCalratroID, and both load hooks do nothing.
 */
package com.calratro.db.model.server;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.util.ArrayList;
import java.util.List;

public class WebServerCalratroInfo extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_WebServerCalratroInfo = "";
    /**
     * Holds the ID of the owning WebCalratroID; createIndex is set because rows are looked up by
     * this value.
     */
    @INAnnClass(save = "1",
            type = 2, json_Include = "1", createIndex = true)
    private String id_WebCalratroID = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String server_code = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String server_name = "";
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String server_ip = "";
    /**
     * Kept as text up to 255 characters, so it is never checked as a number.
     */
    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String server_port = "";
    /**
     * Free text of up to 50 characters; nothing here limits it to particular values.
     */
    @INAnnClass(save = "1", type = 2, size = 50, json_Include = "1")
    private String server_primary = "";
    @INAnnClass(save = "1", type = 0, json_Include = "1")
    private int server_load = 0;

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

    public String getServer_primary() {
        return server_primary;
    }

    public void setServer_primary(String server_primary) {
        this.server_primary = server_primary;
    }

    public String getId_WebServerCalratroInfo() {
        return id_WebServerCalratroInfo;
    }

    public void setId_WebServerCalratroInfo(String id_WebServerCalratroInfo) {
        this.id_WebServerCalratroInfo = id_WebServerCalratroInfo;
    }

    public String getId_WebCalratroID() {
        return id_WebCalratroID;
    }

    public void setId_WebCalratroID(String id_WebCalratroID) {
        this.id_WebCalratroID = id_WebCalratroID;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public String getServer_port() {
        return server_port;
    }

    public String _getServerUrl() {
        return "https://" + this.server_ip + ":" + this.server_port + "/";
    }

    public void setServer_port(String server_port) {
        this.server_port = server_port;
    }

    /**
     * Left empty on purpose, so loading adds no derived fields.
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
    public boolean _isEnableLog() {
        return false;
    }

    @Override
    public List<Class> _getClassDependentTable() {
        // Builds a new list on each call, so callers may change it without touching later results.
        List<Class> returnclass = new ArrayList<>();
        returnclass.add(WebCalratroID.class);
        return returnclass;
    }

}
