/*
 * Tells the client to open a GUI component by calling its _getGuiComponent method. Extra arguments
 * in parameter are appended to the URL.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;

/**
 * 
 *  questa classe serve per aprire un componente grafico
 */
public class INActionEvt_ShowComponent extends INActionEventCall{
    @INAnnClass(save="0",type=8,json_Include="1")
    private String  componentHashToCall="";
    /**
     * Not annotated, so it reaches the client only inside the URL.
     */
    private  String parameter="";

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
    

    
    public INActionEvt_ShowComponent(Class componentClass) {
        super();
        init(componentClass);
    }
    
    private void init(Class componentClass)
    {
        setActionType(INActionOperationType.SHOW_COMPONENT);
        setClassToCall(componentClass);
    }

   
    
    @Override
    public String getUrlToCall()
    {
        // Writes the "::" prefix back into the field, so repeated calls do not add it again.
        // "id=3" becomes "::id=3", and an empty value appends nothing.
        if(!parameter.isEmpty() && !parameter.startsWith("::"))parameter="::"+parameter;
        // Built from the class alone, so the class must be non-null. For a.b.Form and "::id=3" the
        // result ends "::method=_getGuiComponent::id=3".
        return "callappcommand?command=executemethod::class="+getClassToCall().getCanonicalName()+"::method=_getGuiComponent"+parameter;
        
    }
    
    public String getComponentHashToCall() {
        return "";
    }

    public void setComponentHashToCall(String componentHashToCall) {
        this.componentHashToCall = componentHashToCall;
    }
    
    
}
