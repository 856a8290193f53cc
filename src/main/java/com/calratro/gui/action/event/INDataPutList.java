/*
 * Holds one item for a put operation: the name of the target object, the value to put, and the
 * data entry box type for it. Both strings start empty and the type starts as TEXT, so a new
 * instance never holds null until a setter is given null.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.dataentry.INDataEntryBoxType;

public class INDataPutList 
{

    public INDataEntryBoxType getAliasType() {
        return aliasType;
    }

    public void setAliasType(INDataEntryBoxType aliasType) {
        this.aliasType = aliasType;
    }

    public String getObjectToPut() {
        return objectToPut;
    }

    public void setObjectToPut(String objectToPut) {
        this.objectToPut = objectToPut;
    }

    public String getValueToPut() {
        return valueToPut;
    }

    public void setValueToPut(String valueToPut) {
        this.valueToPut = valueToPut;
    }
    
    /**
     * Each of the three fields carries the same INAnnClass values.
     */
    @INAnnClass(save="0",type=8,json_Include="1")
    private String objectToPut="";
    
    @INAnnClass(save="0",type=8,json_Include="1")
    private String valueToPut="";
    
    /**
     * Starts as TEXT, so a caller that never sets the type gets a plain text box.
     */
    @INAnnClass(save="0",type=8,json_Include="1")
    private INDataEntryBoxType aliasType=INDataEntryBoxType.TEXT;
}
