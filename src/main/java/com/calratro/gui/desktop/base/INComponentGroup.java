/*
 * Panel that places labelled data boxes in a grid, each bound to a field name, and keeps those
 * names in listFieldToUpdate next to an optional data source. Each box gets an alias built from
 * the group's alias and its field name. The overloads narrow down to AddNewDataBox, which does the
 * placing and recording.
 */
package com.calratro.gui.desktop.base;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.dataentry.INComponentDataBox;
import com.calratro.gui.desktop.dataentry.INDataEntryBox;
import com.calratro.gui.desktop.dataentry.INDataEntryBoxType;
import com.calratro.gui.desktop.db.INDataSource;
import com.calratro.gui.desktop.panel.INPanel;

import java.util.ArrayList;
import java.util.List;

public class INComponentGroup extends INPanel {

    public INDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(INDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public List<String> getListFieldToUpdate() {
        return listFieldToUpdate;
    }

    public void setListFieldToUpdate(List<String> listFieldToUpdate) {
        this.listFieldToUpdate = listFieldToUpdate;
    }
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INDataSource dataSource;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private List<String> listFieldToUpdate = new ArrayList<String>();

    public INComponentGroup() {

        initPane();
    }

    /**
     * The name follows the runtime class, so a subclass gets its own name, but the type stays the
     * fixed INComponentGroup name.
     */
    private void initPane() {
        this.setComponentName(this.getClass().getSimpleName());
        this.setComponentLayout(INComponentLayout.VERTICAL_GRID);
        setComponentType(INComponentGroup.class.getSimpleName());


    }

    /**
     * The given class must produce an INComponentDataBox, or the cast fails with
     * ClassCastException. The alias uses the group alias at the time of the call, for example
     * alias cust and field name give cust_name, so the group alias must be set first. Field names
     * are appended with no duplicate check.
     */
    public INComponentDataBox AddNewDataBox(Class component, String labeltext, String fieldname, int col_position, int row_position) {
        INComponentDataBox databox = (INComponentDataBox) this.AddNewComponentInGrid(component, fieldname, col_position, row_position);
        databox.setFieldName(fieldname);
        databox.setLabel(labeltext);
        databox.setAliasName(this.getAliasName() + "_" + fieldname);
        listFieldToUpdate.add(fieldname);
        return databox;

    }

    public INDataEntryBox AddNewDataEntryBox(String labeltext, String fieldname, int col_position, int row_position) {

        return (INDataEntryBox) this.AddNewDataBox(INDataEntryBox.class, labeltext, fieldname, col_position, row_position);

    }

    /**
     * The box type is set only after the box has been placed and its field recorded.
     */
    public INDataEntryBox AddNewDataEntryBox(String labeltext, String fieldname, int col_position, int row_position, INDataEntryBoxType datatype) {

        INDataEntryBox databox = this.AddNewDataEntryBox(labeltext, fieldname, col_position, row_position);
        databox.setBoxType(datatype);

        return databox;

    }
}
