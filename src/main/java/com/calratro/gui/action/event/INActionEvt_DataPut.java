/*
 * Tells the client to write fixed values into fields. Each entry of dataPutList names a target
 * object, its box type and the value to write, and addDataToPut appends one entry per call.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.dataentry.INDataEntryBoxType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  questa classe serve per inserire dei valori nei campi indicati
 */
public class INActionEvt_DataPut extends INActionEvent{

    /**
     * The setter replaces this list with the caller's list itself, so later additions go into that
     * list.
     */
    @INAnnClass(save="0",type=8,json_Include="1")
    private List<INDataPutList> dataPutList=new ArrayList<INDataPutList>();

    
    
    
    public INActionEvt_DataPut() {
        super();
        init();
    }

    private void init()
    {
        setActionType(INActionOperationType.DATA_PUT);
    
    }

    public List<INDataPutList> getDataPutList() {
        return dataPutList;
    }

    public void setDataPutList(List<INDataPutList> dataPutList) {
        this.dataPutList = dataPutList;
    }
    
    
    public void  addDataToPut(String objectToPut,INDataEntryBoxType aliasType,String valueToPut)
    {
        INDataPutList put=new INDataPutList();
        put.setObjectToPut(objectToPut);
        put.setAliasType(aliasType);
        put.setValueToPut(valueToPut);
        // No check for an existing entry for the same object, so duplicates are kept in order.
        dataPutList.add(put);
        
    }
    
    
    
    
    
}
