package com.calratro.core.classtodb.mysql;

/**
 * A database trigger named after the class
 */
public abstract class INRecordTrigger {

    /**
     * @return the text after CREATE TRIGGER db.Name
     */
    public abstract String getPersonalTrigger();
}
