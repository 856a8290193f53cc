/*
 * A thread that runs one web request through INWebRequestListener and publishes its text result
 * and a finished flag for a caller that polls them.
 */
package com.calratro.core.app;

import com.calratro.bridge.INWebRequestListener;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;

import org.apache.http.HttpResponse;

public class INInternalTaskRequest extends Thread{
    INHttpRequestParams requestWithParam;
    HttpResponse response;
    INWebSession session;

    /**
     * The accessors are synchronized so the polling thread sees the values written by run.
     */
    boolean endRunning = false;
    public  synchronized boolean isEndRunning() {
        return endRunning;
    }
    public  synchronized void setEndRunning(boolean endRunning) {
        this.endRunning = endRunning;
    }
    
    public INInternalTaskRequest(INHttpRequestParams requestWithParam, HttpResponse response, INWebSession session) {
        this.requestWithParam=requestWithParam;
        this.response=response;
        this.session=session;
    }

    /**
     * Starts empty; the caller treats empty as not yet answered.
     */
    private String commandRest = "";
    public synchronized String getCommandRest() {
        return commandRest;
    }
    public synchronized void setCommandRest(String commandRest) {
        this.commandRest = commandRest;
    }
    
    @Override
    public void run() {
        INWebRequestListener inlistener=new INWebRequestListener();
        // The result is stored before the finished flag, so a poller that sees the flag set also
        // sees the result.
        setCommandRest(inlistener.execute(requestWithParam, session,getClass()) );
        setEndRunning(true) ;
    }
    
}
