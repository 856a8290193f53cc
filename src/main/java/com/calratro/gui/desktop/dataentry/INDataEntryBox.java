/*
 * Configurable data-entry box holding a box type, data-find strings, a lost-focus calculation
 * flag, combo-box entries, prefix and suffix text, and upload settings. Nearly every member is a
 * plain stored setting. The one exception is buildUploadEndPoint, which asks INFile for the upload
 * endpoint and keeps the result. Construction sets its own component type and a LEFT direction,
 * after the inherited constructor has already set grow to 1.
 */
package com.calratro.gui.desktop.dataentry;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.io.INAreaContext;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.desktop.base.INComponentDirection;
import com.calratro.io.file.INFile;

import java.util.ArrayList;
import java.util.List;

public class INDataEntryBox extends INComponentDataBox {

    /**
     * TEXT by default; the enum also offers numeric, text area, date, date-time, time and currency
     * kinds.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INDataEntryBoxType boxType = INDataEntryBoxType.TEXT;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String dataFindClass = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String dataFindIDField = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String dataFindFieldToGet = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String dataFindComponentToPut = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean dataCalculateOnLostFocus = false;
    /**
     * Starts as an empty mutable list; the getter returns this same reference and the setter
     * replaces it, so callers share the list rather than a copy.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private List<String> comboBoxList = new ArrayList();
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String prefix = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String suffix = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean uploadButton = false;
    /**
     * Empty until buildUploadEndPoint or setUploadEndPoint fills it; neither of them sets the
     * separate uploadButton flag.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String uploadEndPoint = "";

    /**
     * Passes every argument unchanged to INFile.buildUploadEndPoint and overwrites any earlier
     * endpoint with the result; uploadButton is left as it is.
     */
    public void buildUploadEndPoint(INAreaContext AreaContext, Class AppClass, Class subClassWhoWrite, String UploadPrefixFileName, INWebSession session) {
        uploadEndPoint = INFile.buildUploadEndPoint(AreaContext, AppClass, subClassWhoWrite, UploadPrefixFileName, session);
    }

    public boolean isUploadButton() {
        return uploadButton;
    }

    public void setUploadButton(boolean uploadButton) {
        this.uploadButton = uploadButton;
    }

    public String getUploadEndPoint() {
        return uploadEndPoint;
    }

    public void setUploadEndPoint(String uploadEndPoint) {
        this.uploadEndPoint = uploadEndPoint;
    }

    public INDataEntryBox() {
        init();
    }

    /**
     * Runs after the superclass constructor, so grow is already 1 here; setComponentType replaces
     * any type set higher up with this class's own name.
     */
    private void init() {
        setComponentType(INDataEntryBox.class.getSimpleName());
        setComponentDirection(INComponentDirection.LEFT);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public List<String> getComboBoxList() {
        return comboBoxList;
    }

    public void setComboBoxList(List<String> comboBoxList) {
        this.comboBoxList = comboBoxList;
    }

    public INDataEntryBoxType getBoxType() {
        return boxType;
    }

    public void setBoxType(INDataEntryBoxType boxType) {
        this.boxType = boxType;
    }

    public String getDataFindClass() {
        return dataFindClass;
    }

    public void setDataFindClass(String dataFindClass) {
        this.dataFindClass = dataFindClass;
    }

    public String getDataFindIDField() {
        return dataFindIDField;
    }

    public void setDataFindIDField(String dataFindIDField) {
        this.dataFindIDField = dataFindIDField;
    }

    public String getDataFindFieldToGet() {
        return dataFindFieldToGet;
    }

    public void setDataFindFieldToGet(String dataFindFieldToGet) {
        this.dataFindFieldToGet = dataFindFieldToGet;
    }

    public String getDataFindComponentToPut() {
        return dataFindComponentToPut;
    }

    public void setDataFindComponentToPut(String dataFindComponentToPut) {
        this.dataFindComponentToPut = dataFindComponentToPut;
    }

    public boolean isDataCalculateOnLostFocus() {
        return dataCalculateOnLostFocus;
    }

    public void setDataCalculateOnLostFocus(boolean dataCalculateOnLostFocus) {
        this.dataCalculateOnLostFocus = dataCalculateOnLostFocus;
    }

}
