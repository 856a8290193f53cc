/*
 * Holds the settings of a calendar bound to a data source: the fields that hold the description,
 * start date and end date, a time value, and four click handlers for cells and records. Every
 * field carries the same INAnnClass annotation as the button settings. Each constructor runs init
 * after the parent constructor, so the component type is set to INCalendar; a subclass constructor
 * may replace it afterwards. Nothing here draws or queries anything; the class only stores and
 * returns these values.
 */
package com.calratro.gui.desktop.calendar;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.action.event.INActionEvent;
import com.calratro.gui.desktop.base.INComponentGroup;
import com.calratro.gui.desktop.db.INDataSource;
import com.calratro.gui.desktop.dblist.INDBList;

public class INCalendar extends INDBList {

    /**
     * Names of fields in the data source; all three start as empty strings until their setters are
     * called.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String                     descriptionDateField     = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String                     startKeyDateField    = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String                     endKeyDateField    = "";   
    
    /**
     * Starts at 0; setTime and getTime store and return it unchanged.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private long                       time                     = 0;    
  
    // EVENTS

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INActionEvent              singleClickOnCellEvt     = null;

    /**
     * Like the cell single-click handler above, each of these handlers starts as null and stays
     * null until its setter is called.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INActionEvent              singleClickOnRecordEvt   = null;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INActionEvent              doubleClickOnCellEvt     = null;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INActionEvent              doubleClickOnRecordEvt   = null;
    

    /**
     * init runs after super, so INCalendar is the type kept even if the parent constructor set
     * another one.
     */
    public INCalendar(String aliasName, INDataSource datasource) {
        super(aliasName, datasource);
        init();
    }

    /**
     * Also forwards a component group to the parent constructor before the type is set.
     */
    public INCalendar(String aliasName, INDataSource datasource, INComponentGroup refINDBpanelAlias) {
        super(aliasName, datasource, refINDBpanelAlias);
        init();
    }

    /**
     * Leaves alias name and data source to whatever the parent's no-argument constructor sets.
     */
    public INCalendar() {

        init();
    }

    private void init() {

        this.setComponentType(INCalendar.class.getSimpleName());
    }

    public String getDescriptionDateField() {
        return descriptionDateField;
    }

    public void setDescriptionDateField(String descriptionDateField) {
        this.descriptionDateField = descriptionDateField;
    }

    public String getStartKeyDateField() {
        return startKeyDateField;
    }

    public void setStartKeyDateField(String startKeyDateField) {
        this.startKeyDateField = startKeyDateField;
    }

    public String getEndKeyDateField() {
        return endKeyDateField;
    }

    public void setEndKeyDateField(String endKeyDateField) {
        this.endKeyDateField = endKeyDateField;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public INActionEvent getSingleClickOnCellEvt() {
        return singleClickOnCellEvt;
    }

    public void setSingleClickOnCellEvt(INActionEvent singleClickOnCellEvt) {
        this.singleClickOnCellEvt = singleClickOnCellEvt;
    }

    public INActionEvent getSingleClickOnRecordEvt() {
        return singleClickOnRecordEvt;
    }

    public void setSingleClickOnRecordEvt(INActionEvent singleClickOnRecordEvt) {
        this.singleClickOnRecordEvt = singleClickOnRecordEvt;
    }

    public INActionEvent getDoubleClickOnCellEvt() {
        return doubleClickOnCellEvt;
    }

    public void setDoubleClickOnCellEvt(INActionEvent doubleClickOnCellEvt) {
        this.doubleClickOnCellEvt = doubleClickOnCellEvt;
    }

    public INActionEvent getDoubleClickOnRecordEvt() {
        return doubleClickOnRecordEvt;
    }

    public void setDoubleClickOnRecordEvt(INActionEvent doubleClickOnRecordEvt) {
        this.doubleClickOnRecordEvt = doubleClickOnRecordEvt;
    }

}
