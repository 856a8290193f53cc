/*
 * A table row that stores one virtual record. virtualClass, which is indexed, names the record
 * class. calratroID and id_record_ref pick the instance, and jsonData holds its saved fields as
 * JSON. INVirtualRecord finds rows by those three columns and writes only jsonData after the row
 * is created. Logging of these rows is turned off, and no dependent tables are declared.
 */
package com.calratro.db.model.virtualrecord;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

/**
 * The row that holds the saved fields of a virtual record, as JSON
 */
public class INVirtualRecodServices extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INVirtualRecodServices = "";

    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1", createIndex = true)
    private String virtualClass = "";

    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String calratroID = "";

    @INAnnClass(save = "1", type = 2, size = 255, json_Include = "1")
    private String id_record_ref = "";

    /**
     * Type 6, with no size given, unlike the three 255-sized text columns above.
     */
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String jsonData = "";

    public String getId_INVirtualRecodServices() {
        return id_INVirtualRecodServices;
    }

    public void setId_INVirtualRecodServices(String id_INVirtualRecodServices) {
        this.id_INVirtualRecodServices = id_INVirtualRecodServices;
    }

    public String getVirtualClass() {
        return virtualClass;
    }

    public void setVirtualClass(String virtualClass) {
        this.virtualClass = virtualClass;
    }

    public String getCalratroID() {
        return calratroID;
    }

    public void setCalratroID(String calratroID) {
        this.calratroID = calratroID;
    }

    public String getId_record_ref() {
        return id_record_ref;
    }

    public void setId_record_ref(String id_record_ref) {
        this.id_record_ref = id_record_ref;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    @Override
    public boolean _isEnableLog() {
        return false;
    }

    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
