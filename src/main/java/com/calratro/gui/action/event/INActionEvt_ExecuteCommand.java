/*
 * Asks the client to run a server method and wait for it. It carries parameters and input
 * components to show before the call, a message, and optionally a method name and extra URL
 * arguments. getUrlToCall builds an executemethod URL from the target class, defaulting to
 * INAction's web-exposed _executeAction.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponent;
import com.calratro.gui.desktop.dataentry.INComponentDataBox;
import com.calratro.gui.desktop.dataentry.INDataEntryBox;
import com.calratro.gui.desktop.dataentry.INDataEntryBoxType;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 *  questa classe serve per eseguire una action ed aspettare che termini
 */
public class INActionEvt_ExecuteCommand extends INActionEventCall {
    
    
    /**
     * Plain parameter descriptions, filled by addNewRequestParameter.
     */
    @INAnnClass(save="0",type=8,json_Include="1")
    private List<INActionParameter> requestParameterList=new ArrayList<INActionParameter>();
    @INAnnClass(save="0",type=8,json_Include="1")
    private   String              requestMessageToShow;
    
    /**
     * Component instances, filled by the AddNew... box methods. It is kept separate from
     * requestParameterList.
     */
    @INAnnClass(save="0",type=8,json_Include="1")
    private List<INComponent> requestParameterComponentList=new ArrayList<INComponent>();

    /**
     * Both are read with isEmpty in getUrlToCall, so neither may be null.
     */
    private  String other_parameter="";
    private  String method_name="";

    public String getMethod_name() {
        return method_name;
    }

    public void setMethod_name(String method_name) {
        this.method_name = method_name;
    }

    public String getOther_parameter() {
        return other_parameter;
    }

    public void setOther_parameter(String other_parameter) {
        this.other_parameter = other_parameter;
    }
    
    
    
    public INActionEvt_ExecuteCommand() {
        super();
        init(null);
    }

    public INActionEvt_ExecuteCommand(Class inactionClassToCall) {
        super();
        init(inactionClassToCall);
    }

    public INActionEvt_ExecuteCommand(Class inactionClassToCall,String method_name,String other_parameter)
    {
        // This constructor does not call super() explicitly; the implicit no-argument call runs
        // first, so these assignments come after INActionEventCall's field defaults.
        this.method_name = method_name;
        this.other_parameter = other_parameter;
        
        init(inactionClassToCall);
    }
    
    
    private void init(Class classToCall){
        setActionType(INActionOperationType.EXECUTE_COMMAND);
        setClassToCall(classToCall);
    }

    public List<INActionParameter> getRequestParameterList() {
        return requestParameterList;
    }

    public void setRequestParameterList(List<INActionParameter> requestParameterList) {
        this.requestParameterList = requestParameterList;
    }

    public String getRequestMessageToShow() {
        return requestMessageToShow;
    }

    public void setRequestMessageToShow(String requestMessageToShow) {
        this.requestMessageToShow = requestMessageToShow;
    }

    public List<INComponent> getRequestParameterComponentList() {
        return requestParameterComponentList;
    }

    public void setRequestParameterComponentList(List<INComponent> requestParameterComponentList) {
        this.requestParameterComponentList = requestParameterComponentList;
    }
    
    @Override
    public String getUrlToCall()
    {
        // An explicit URL wins. Otherwise, for class a.b.Job with method_name "" and
        // other_parameter "::id=5", the result is
        // "callappcommand?command=executemethod::class=a.b.Job::method=_executeAction::id=5".
        if(!super.getUrlToCall().isEmpty())
        return super.getUrlToCall();
        return "callappcommand?command=executemethod::class="+getStrClassToCall()+
                    (method_name.isEmpty()?"::method=_executeAction":"::method="+method_name)+(
                    other_parameter.isEmpty()?"":"::"+other_parameter.replaceFirst("^::", ""));
        
    }

    
    
    public INActionParameter addNewRequestParameter(String paramName,String paramDescription,INActionParameterType paramtype,String defaultValue)
    {
        INActionParameter param=new INActionParameter();
        param.setParameterName(paramName);
        param.setParameterDescription(paramDescription);
        param.setParameterType(paramtype);
        param.setParameterDefaultValue(defaultValue);
        
        // Appended without a check for the same name.
        requestParameterList.add(param);
        
        return param;
    }
    
    private INComponent addNewRequestParameterComponent(Class componentclass,String fieldname,String labeltext,String aliasname)
    {
        INComponent databox=null;
        try {
             // Needs a public no-argument constructor on componentclass. The reflective exceptions
             // are logged here.
             databox=(INComponent)componentclass.newInstance();
             databox.setAliasName(aliasname);
        } catch (InstantiationException ex) {
            Logger.getLogger(INActionEvt_ExecuteCommand.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(INActionEvt_ExecuteCommand.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The instance is appended, and databox is null if instantiation failed.
        requestParameterComponentList.add(databox);
        return databox;
    }
    
    
    public INComponentDataBox    AddNewDataBox(Class component,String labeltext,String fieldname){
        // The cast requires the class to be an INComponentDataBox. The field name is also used as
        // the alias, set both in the helper and below.
        INComponentDataBox databox=(INComponentDataBox)addNewRequestParameterComponent(component,fieldname, labeltext, fieldname);
        databox.setFieldName(fieldname);
        databox.setLabel(labeltext);
        databox.setAliasName(fieldname);
        return databox;
    }
    
     private INDataEntryBox   AddNewDataEntryBox(String labeltext,String fieldname)
     {
        // Fixes the component class to INDataEntryBox, so the cast back is to the same type.
        return (INDataEntryBox)AddNewDataBox(INDataEntryBox.class, labeltext, fieldname);
     }

    public INDataEntryBox   AddNewDataEntryBox(String labeltext,String fieldname,INDataEntryBoxType datatype){
        // Delegates to the private overload, then sets the data type on the new box.
        INDataEntryBox databox=AddNewDataEntryBox(labeltext, fieldname);
         databox.setBoxType(datatype);
        return databox;
    }
    

    
    
    
    
    
}
