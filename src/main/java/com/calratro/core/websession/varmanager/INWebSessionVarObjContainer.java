/*
 * Keeps a list of session variables, each keyed by a case-insensitive key plus a class's canonical
 * name and given a timeout in seconds. addNewVariable inserts or overwrites, and getVarObj reads
 * an entry and drops expired entries it passes. Both methods lock the container, so callers take
 * turns on the list.
 */
package com.calratro.core.websession.varmanager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class INWebSessionVarObjContainer {

    List<INWebSessionVarObj> listobj = new ArrayList<INWebSessionVarObj>();

    public synchronized void addNewVariable(Class classtowrite, String key, Object value, int timeOutInSecond) {
        for (INWebSessionVarObj var : listobj) {
            if (var.getKey().equalsIgnoreCase(key) && var.getClassToWrite().getCanonicalName().equalsIgnoreCase(classtowrite.getCanonicalName())) {
                //la var esiste la aggiorno
                var.setTimeOutInSecond(timeOutInSecond);
                // setValue resets the start time, so overwriting a variable restarts its timeout.
                var.setValue(value);
                return;
            }
        }
        INWebSessionVarObj var = new INWebSessionVarObj();
        var.setKey(key);
        var.setValue(value);
        var.setClassToWrite(classtowrite);
        var.setTimeOutInSecond(timeOutInSecond);
        listobj.add(var);
    }

    public synchronized Object getVarObj(Class classtowrite, String key) {

        Collection<INWebSessionVarObj> todeleted = new ArrayList<INWebSessionVarObj>();
        for (INWebSessionVarObj var : listobj) {
            if (var.getKey().equalsIgnoreCase(key) && var.getClassToWrite().getCanonicalName().equalsIgnoreCase(classtowrite.getCanonicalName()) && !var.isTimeOut()) {
                //la var esiste la aggiorno
                listobj.removeAll(todeleted);
                // getValue also resets the start time, so each read gives a full timeout again,
                // e.g. 30 s from this call. Expired entries later in the list are left for another
                // call.
                return var.getValue();
            } else if (var.isTimeOut()) {
                todeleted.add(var);
            }
        }
        listobj.removeAll(todeleted);
        return null;
    }

}
