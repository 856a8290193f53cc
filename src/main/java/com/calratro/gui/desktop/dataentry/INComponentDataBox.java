/*
 * Base for labelled data-entry components: it holds a label, a bound field name, the current value
 * as a string, and flags for database update and editability, each field annotated with
 * INAnnClass. Construction sets grow to 1 before any subclass constructor runs. The label is
 * stored untranslated and is translated only when read, and only if a web session is attached.
 */
package com.calratro.gui.desktop.dataentry;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponent;

public class INComponentDataBox extends INComponent {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String label = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String fieldName = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String value = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean updateDB = true;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean editableBox = true;

    public INComponentDataBox() {
        init();
    }

    private void init() {
        setGrow(1);
    }

    /**
     * Returns the label translated by the web session when one is present, otherwise the raw
     * stored text, so the same stored label can render differently per session.
     */
    public String getLabel() {
        if (getWeb_session() != null) {
            return getWeb_session().translate(label);
        } else {
            return label;
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isUpdateDB() {
        return updateDB;
    }

    public void setUpdateDB(boolean updateDB) {
        this.updateDB = updateDB;
    }

    public boolean isEditableBox() {
        return editableBox;
    }

    public void setEditableBox(boolean editableBox) {
        this.editableBox = editableBox;
    }

}
