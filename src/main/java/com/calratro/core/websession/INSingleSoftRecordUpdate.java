/*
 * Wraps a record together with the time it was wrapped, reads the record's id through a getter
 * found by reflection, and reports a timeout once 60 seconds have passed since construction.
 */
package com.calratro.core.websession;

import com.calratro.db.model.INBaseRecord;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INSingleSoftRecordUpdate {

    private INBaseRecord softRecord;

    private long startTime = 0;

    public INSingleSoftRecordUpdate(INBaseRecord softRecord) {
        startTime = System.currentTimeMillis();
        this.softRecord = softRecord;
    }

    public Class getClassOfRecordUpdate() {
        return softRecord.getClass();
    }

    public INBaseRecord getSoftRecord() {
        return softRecord;
    }

    public void setSoftRecord(INBaseRecord softRecord) {
        this.softRecord = softRecord;
    }

    /**
     * Calls a getter named getId_ plus the record's simple class name, so a class named Foo needs
     * getId_Foo; returns an empty string when there is no record or the reflective call fails,
     * which is logged.
     */
    public String getId_recordRef() {
        if (softRecord != null) {
            try {
                Method metodo = getClassOfRecordUpdate().getMethod("getId_" + getClassOfRecordUpdate().getSimpleName());
                return (String) metodo.invoke(softRecord);
            } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                Logger.getLogger(INSingleSoftRecordUpdate.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return "";
    }

    /**
     * True only once strictly more than 60000 ms have passed since construction; setSoftRecord
     * does not reset the start time.
     */
    public boolean isTimeOut() {
        return System.currentTimeMillis() > startTime + 60000;
    }

}
