/*
 * Registry of INClassDef entries kept in insertion order. addSingleClass appends an entry and logs
 * it, the name lookups scan linearly for the first match, and getClasses filters entries by owning
 * app class.
 */
package com.calratro.core.classloaderapi;

import com.calratro.bridge.INBridge;

import java.util.ArrayList;
import java.util.List;

public class IncClassContainer {

    private final List<INClassDef> classesContainer;

    public IncClassContainer() {
        classesContainer = new ArrayList<>();
    }

    /**
     * There is no duplicate check, so adding the same class twice gives two entries, and lookups
     * return the earlier one.
     */
    public void addSingleClass(Class c, Class calratroAppClass) {
        classesContainer.add(new INClassDef(c, calratroAppClass));
        INBridge.factoryLog.log("CalratroServices: add class to container -> " + c.getCanonicalName());
    }

    /**
     * Returns the first match in insertion order, so with two classes named Invoice in different
     * packages the one added first wins; returns null when nothing matches.
     */
    public Class getClassForSimpleName(String simplename) {

        for (INClassDef def : classesContainer) {
            if (def.getClassInContainer().getSimpleName().equals(simplename)) {
                return def.getClassInContainer();
            }
        }
        return null;
    }

    public Class getClassForCanonicalName(String canonicalname) {
        for (INClassDef def : classesContainer) {
            if (def.getClassInContainer().getCanonicalName().equals(canonicalname)) {
                return def.getClassInContainer();
            }
        }
        return null;
    }

    /**
     * With an app class it returns a new list of the entries whose app canonical names match
     * ignoring case; with null it returns the container's own list rather than a copy.
     */
    public List<INClassDef> getClasses(Class calratroAppClass) {
        if (calratroAppClass != null) {
            List<INClassDef> temp = new ArrayList<>();
            for (INClassDef def : classesContainer) {

                if (def.getCalratroAppClass().getCanonicalName().equalsIgnoreCase(calratroAppClass.getCanonicalName())) {
                    temp.add(def);
                }
            }
            return temp;
        }
        return classesContainer;
    }

    public List<INClassDef> getClasses() {

        return getClasses(null);
    }
}
