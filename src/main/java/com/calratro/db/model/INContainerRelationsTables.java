/*
 * Registry that maps a parent table class to its child table classes and the app class it belongs
 * to. It holds one entry per parent, matched by case-insensitive canonical name.
 */
package com.calratro.db.model;

import java.util.ArrayList;
import java.util.List;

public class INContainerRelationsTables {

    private final List<INRelationsTables> container = new ArrayList<INRelationsTables>();

    public void addRelationsTables(Class fatherClass, Class childrenClass, Class appClass) {

        INRelationsTables rel = findClassTable(fatherClass);

        // The app class is set only when the entry is created, so later calls for the same parent
        // keep the first one.
        if (rel == null) {
            rel = new INRelationsTables();
            rel.setTableClass(fatherClass);
            rel.setAppClass(appClass);
            container.add(rel);
        }
        if (!rel.getChildrenClass().contains(childrenClass)) {
            rel.getChildrenClass().add(childrenClass);
        }
    }

    public INRelationsTables findClassTable(Class fatherClass) {
        for (INRelationsTables rel : container) {
            if (rel.getTableClass().getCanonicalName().equalsIgnoreCase(fatherClass.getCanonicalName())) {
                return rel;
            }
        }
        return null;
    }

    public List<INRelationsTables> getClassTables(String appClassCanonicalName) {
        List<INRelationsTables> list = null;
        for (INRelationsTables rel : container) {
            if (rel.getAppClass().getCanonicalName().equalsIgnoreCase(appClassCanonicalName)) {
                if (list == null) {
                    list = new ArrayList<INRelationsTables>();
                }
                list.add(rel);
            }
        }
        // Returns null, not an empty list, when no entry belongs to the app.
        return list;
    }
}
