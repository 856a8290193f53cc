/*
 * Abstract message that carries a command's name, code, operation type, target app, class, method
 * and parameter, together with the web session it belongs to. Subclasses supply SendMessageApp.
 */
package com.calratro.core.messageapp;

import com.calratro.core.websession.INWebSession;
import com.calratro.gui.action.event.INActionOperationType;

public abstract class INMessageApp
{
    public String commandName;
    public String commandCode ;
    public INActionOperationType commandType ;
    public String appToCall  ;
    public String classToCall;
    public String methodName;
    public String commandParam;
    public INWebSession session;

    public INMessageApp(String commandName, String commandCode, INActionOperationType commandType, String appToCall, String classToCall, String methodName, String commandParam, INWebSession session)
    {
        this.commandName = commandName;
        this.commandCode = commandCode;
        this.commandType = commandType;
        this.appToCall = appToCall;
        this.classToCall = classToCall;
        this.methodName = methodName;
        this.commandParam = commandParam;
        this.session = session;
    }

    /**
     * ControllerINMessageApp calls this on its own thread, not the caller's; a RuntimeException
     * thrown here is logged and the next message is still sent.
     */
    public abstract void SendMessageApp();

}
