/*
 * Holds one alias choice: a field name, a value and the type of data-entry box, which is TEXT by
 * default. The three fields carry INAnnClass with save "0" and json_Include "1", so they appear in
 * JSON but are marked as not saved. Each setter replaces its value with no checks.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.dataentry.INDataEntryBoxType;

public class INDataChoiceAliasToPut 
{

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public INDataEntryBoxType getAliasType() {
        return aliasType;
    }

    public void setAliasType(INDataEntryBoxType aliasType) {
        this.aliasType = aliasType;
    }

    @INAnnClass(save="0",type=8,json_Include="1")
    private String fieldName="";

    @INAnnClass(save="0",type=8,json_Include="1")
    private String value="";

    @INAnnClass(save="0",type=8,json_Include="1")
    private INDataEntryBoxType aliasType=INDataEntryBoxType.TEXT;
}
