/*
 * Carries one request between the code that submits it and the spooler that runs it. It holds the
 * request type, its string parameters, the web session id and, once the work is done, the returned
 * object. The performed flag is written under a lock, while the other fields use plain accessors.
 */
package com.calratro.bridge.srvrequest;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class INServerRequest {
    private INServerRequestType request;
    private String[] parameter;
    private Object returnedObject = null;
    private boolean requestPerformed = false;
    private boolean removed = false;
    private final Lock semaphore = new ReentrantLock(true);
    private String web_session_id = "";

    public String getWeb_session_id() {
        return web_session_id;
    }

    public void setWeb_session_id(String web_session_id) {
        this.web_session_id = web_session_id;
    }

    public void setRequestPerformed(boolean requestPerformed) {
        semaphore.lock();
        try {
           this.requestPerformed = requestPerformed;
        }finally {
            semaphore.unlock();
        }
    }

    public INServerRequestType getRequest() {
        return request;
    }

    public void setRequest(INServerRequestType request) {
        this.request = request;
    }

    public Object getReturnedObject() {
        // Reading the result marks the request as removed; later reads still return the value, and
        // isRemoved stays true from the first read on.
        removed = true;
        return returnedObject;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setReturnedObject(Object returnedObject) {
        this.returnedObject = returnedObject;
    }

    public String[] getParameter() {
        return parameter;
    }

    public void setParameter(String[] parameter) {
        this.parameter = parameter;
    }
}
