package com.calratro.db.model.virtualrecord;

import com.calratro.core.classtodb.INAnnClass;

/**
 * The rows of the virtual records that hold the settings of a Calratro ID
 */
public class INIDSettings extends INVirtualRecodServices {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INIDSettings = "";

    public String getId_INIDSettings() {
        return id_INIDSettings;
    }

    public void setId_INIDSettings(String id_INIDSettings) {
        this.id_INIDSettings = id_INIDSettings;
    }
}
