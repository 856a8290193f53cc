/*
 * Adds to an event what the client needs in order to call the server. This covers the target class
 * (as a Class or as a name), an explicit URL, an optional confirmation prompt and whether to wait
 * for completion. Subclasses override getUrlToCall to build a URL when none was set.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;

/**
 * 
 *  questa classe serve per dire quale tipo di azione fare quando viene ricevuto un evento dal client
 */
public abstract  class INActionEventCall  extends INActionEvent{

    
    @INAnnClass(save="0",type=8,json_Include="1")
    private String strClassToCall="";

    @INAnnClass(save="0",type=8,json_Include="1")
    private String urlToCall="";
    
    @INAnnClass(save="0",type=8,json_Include="1")
    private boolean confirmAction=false;
    @INAnnClass(save="0",type=8,json_Include="1")
    private String confirmDescription="";
    
    @INAnnClass(save="0",type=8,json_Include="1")
    private boolean waitForEnd=true;

    public INActionEventCall() {
        
    }

    
    
    public String getStrClassToCall() {
        // A Class set through setClassToCall takes precedence. For example, a class a.b.Job gives
        // "a.b.Job" even if strClassToCall holds another name.
        if(classToCall!=null)
        {
          return  classToCall.getCanonicalName();
        }
        return strClassToCall;
    }

    public void setStrClassToCall(String strClassToCall) {
        this.strClassToCall = strClassToCall;
    }

    /**
     * Not annotated like the other fields. It reaches the client only as a name, through
     * getStrClassToCall.
     */
    private Class classToCall;
    
    public Class getClassToCall() {
        return classToCall;
    }

    public void setClassToCall(Class classToCall) {
        this.classToCall = classToCall;
    }

    public boolean isConfirmAction() {
        return confirmAction;
    }

    public void setConfirmAction(boolean confirmAction) {
        this.confirmAction = confirmAction;
    }

    public String getConfirmDescription() {
        return confirmDescription;
    }

    public void setConfirmDescription(String confirmDescription) {
        this.confirmDescription = confirmDescription;
    }

    public void setUrlToCall(String urlToCall) {
        this.urlToCall = urlToCall;
    }

    public String getUrlToCall() {
        return urlToCall;
    }

    public boolean isWaitForEnd() {
        return waitForEnd;
    }

    public void setWaitForEnd(boolean waitForEnd) {
        this.waitForEnd = waitForEnd;
    }
    
}
