/*
 * Starts its own sending thread when constructed and queues each non-null message on it; a null
 * message is dropped.
 */
package com.calratro.core.messageapp;

public class INMessageAppSpooler
{
    ControllerINMessageApp controller = new ControllerINMessageApp();

    public INMessageAppSpooler() {
        controller.start();
    }
    
    public void sentMessage(INMessageApp message)
    {
        if( message != null )
            controller.AddINMessageApp(message);
    }
}
