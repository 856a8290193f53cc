/*
 * Holds the settings of one combo box for a database list: a title, the option strings and a field
 * name, all carrying the same INAnnClass settings.
 */
package com.calratro.gui.desktop.dblist;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponent;

import java.util.ArrayList;
import java.util.List;

public class INComboBox extends INComponent {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private  String title = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private List<String> parameterList = new ArrayList<>();

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String field = "";
    /**
     * The option list starts with the single entry "NONE", so a new box has one option before any
     * are added; setParameterList replaces the whole list and drops that entry unless the new list
     * has it.
     */
    public INComboBox(String title){
        this.title = title;
        this.parameterList.add("NONE");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getParameterList() {
        return parameterList;
    }

    public void setParameterList(List<String> parameterList) {
        this.parameterList = parameterList;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
