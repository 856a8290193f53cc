package com.calratro.db.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One parent table class, with the app class it belongs to and its child table classes.
 */
public class INRelationsTables {

    private Class tableClass = null;
    private Class appClass = null;
    private List<Class> childrenClass = new ArrayList<Class>();

    /**
     * @return the tableClass
     */
    public Class getTableClass() {
        return tableClass;
    }

    /**
     * @param tableClass the tableClass to set
     */
    public void setTableClass(Class tableClass) {
        this.tableClass = tableClass;
    }

    /**
     * @return the childrenClass
     */
    public List<Class> getChildrenClass() {
        // Returns the live list. INContainerRelationsTables adds children through it, so it must
        // not be null.
        return childrenClass;
    }

    /**
     * @param childrenClass the childrenClass to set
     */
    public void setChildrenClass(List<Class> childrenClass) {
        this.childrenClass = childrenClass;
    }

    /**
     * @return the appClass
     */
    public Class getAppClass() {
        return appClass;
    }

    /**
     * @param appClass the appClass to set
     */
    public void setAppClass(Class appClass) {
        this.appClass = appClass;
    }
}
