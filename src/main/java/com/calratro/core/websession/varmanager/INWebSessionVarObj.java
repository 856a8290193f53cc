package com.calratro.core.websession.varmanager;

/**
 * Holds one session variable whose expiry slides. Reading or writing the value restarts its timer.
 */
public class INWebSessionVarObj {

    /**
     * @return the startTimeCreate
     */
    public long getStartTimeCreate() {
        return startTimeCreate;
    }

    /**
     * @param startTimeCreate the startTimeCreate to set
     */
    public void setStartTimeCreate(long startTimeCreate) {
        this.startTimeCreate = startTimeCreate;
    }

    /**
     * @return the timeOutInSecond
     */
    public int getTimeOutInSecond() {
        return timeOutInSecond;
    }

    /**
     * @param timeOutInSecond the timeOutInSecond to set
     */
    public void setTimeOutInSecond(int timeOutInSecond) {
        this.timeOutInSecond = timeOutInSecond;
    }

    public INWebSessionVarObj() {
        startTimeCreate = System.currentTimeMillis();
    }

    public boolean isTimeOut() {
        // Expired once now passes start plus timeout. For example, start 1000 ms and timeout 30 s
        // expire after 31000 ms. The 1000L keeps the product in long.
        return System.currentTimeMillis() > startTimeCreate + (getTimeOutInSecond() * 1000L);
    }

    private String key = "";
    private Object value = null;
    private Class classToWrite = null;
    private long startTimeCreate = 0;
    private int timeOutInSecond = 0;

    /**
     * @return the classToWrite
     */
    public Class getClassToWrite() {
        return classToWrite;
    }

    /**
     * @param classToWrite the classToWrite to set
     */
    public void setClassToWrite(Class classToWrite) {
        this.classToWrite = classToWrite;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the value
     */
    public Object getValue() {
        // A read counts as use and pushes the expiry forward.
        setStartTimeCreate(System.currentTimeMillis());
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(Object value) {
        setStartTimeCreate(System.currentTimeMillis());
        this.value = value;
    }

}
