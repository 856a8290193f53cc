/*
 * Describes a record choice: the client fetches records of a class, lets the user pick one, and
 * copies chosen values into target fields. Each target is listed in dataChoicePutList as an alias
 * pairing a component's field name with a source field and a box type.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.dataentry.INComponentDataBox;
import com.calratro.gui.desktop.dataentry.INDataEntryBoxType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  questa classe serve per scegliere un record e riportarne i valori nei campi indicati
 */
public class INActionEvt_DataChoice extends INActionEventCall{
    
    @INAnnClass(save="0",type=8,json_Include="1")
    private   String              requestMessageToShow; 
    
    public INActionEvt_DataChoice() {
        // Leaves the class null and the message empty, so the class must be set later for the
        // default URL to name one.
        super();
        init(null,"");
    }

    public INActionEvt_DataChoice(Class classToCall,String messageToShow) {
        super();
         init(classToCall,messageToShow);
    }

    private void init(Class classToCall,String messageToShow)
    {
        setActionType(INActionOperationType.DATA_CHOICE);
        setClassToCall(classToCall);
        setRequestMessageToShow(messageToShow);
    }
    
    @INAnnClass(save="0",type=8,json_Include="1")
 private   List<INDataChoiceAliasToPut> dataChoicePutList=new ArrayList<INDataChoiceAliasToPut>();
 
 
 
     @Override
    public String getUrlToCall()
    {
        // Only an empty URL is replaced. For class a.b.Customer this yields
        // "callappcommand?command=getrecords::class=a.b.Customer", and with no class and no name
        // it ends in "class=".
        if(super.getUrlToCall().isEmpty())
        return "callappcommand?command=getrecords::class="+getStrClassToCall();
        return super.getUrlToCall();
    }
 
    public List<INDataChoiceAliasToPut> getDataChoicePutList() {
        return dataChoicePutList;
    }

    public void setDataChoicePutList(List<INDataChoiceAliasToPut> dataChoicePutList) {
        this.dataChoicePutList = dataChoicePutList;
    }

    public String getRequestMessageToShow() {
        return requestMessageToShow;
    }

    public void setRequestMessageToShow(String requestMessageToShow) {
        this.requestMessageToShow = requestMessageToShow;
    }
    
     public INDataChoiceAliasToPut addNewAliasToPut(INComponentDataBox componentToFill, String fieldChoice,INDataEntryBoxType type) {
        INDataChoiceAliasToPut alias=new INDataChoiceAliasToPut();
        // With a null component the alias keeps no field name, but it is still added. Repeated
        // calls append duplicates, and the alias is returned for further setup.
        if(componentToFill!=null)
        alias.setFieldName( componentToFill.getFieldName());
        alias.setValue(fieldChoice);
        alias.setAliasType(type);
    
        dataChoicePutList.add(alias);
        return alias;
    }
    
    
    
    
    
}
