/*
 * Runs a request on a worker thread, waits up to a timeout for its answer and writes the answer,
 * or a status word, into the response as a UTF-8 text/json entity.
 */
package com.calratro.core.app;

import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;

public class INRequestFromWeb {

    public boolean execute(WebCalratroID calratroID, INHttpRequestParams requestWithParam, HttpResponse response, INWebSession session,long time_out_command_millisecond )  {

        String rest="";
        long start_time=System.currentTimeMillis();
        INInternalTaskRequest t=new INInternalTaskRequest(requestWithParam,response,session);
        t.start();
        boolean timeout=false;
        // Spins without sleeping until the worker has a non-empty result, has finished, or the
        // deadline passes; with a 3000 ms timeout it gives up 3000 ms after start_time.
        while(t.getCommandRest().isEmpty() && !t.isEndRunning())
        {
            if(System.currentTimeMillis()>start_time+time_out_command_millisecond)
            {
                timeout=true;
                break;
            }
        }
        // On timeout the worker thread keeps running and its later result is not read.
        if(timeout)
        {
            rest="COMMAND_TIME_OUT";
        } else
        {
           // A worker that finished with an empty string is reported as COMMAND_RESPONSE_EMPTY.
           if(t.getCommandRest().isEmpty())
           {
               rest="COMMAND_RESPONSE_EMPTY";
           } else
           {
             rest=t.getCommandRest();
           }
        }
        NStringEntity entity = new NStringEntity(rest,
                ContentType.create("text/json", "UTF-8"));
        response.setEntity(entity);
        // Always returns true; the outcome is carried only in the entity text.
        return true;

    }

}
