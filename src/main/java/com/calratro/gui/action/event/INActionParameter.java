/*
 * Describes one named input for a command: a description, a default value and a type. Instances
 * are built and appended by INActionEvt_ExecuteCommand.addNewRequestParameter and serialised with
 * that event.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;

public class INActionParameter {
    /**
     * The string fields default to "" rather than null, so unset values serialise as empty text.
     */
    @INAnnClass(save="0",type=8,json_Include="1")
    private String                  parameterName="";
    @INAnnClass(save="0",type=8,json_Include="1")
    private String                  parameterDescription="";
    @INAnnClass(save="0",type=8,json_Include="1")
    private String                  parameterDefaultValue="";
    /**
     * No default, so it stays null until setParameterType is called.
     */
    @INAnnClass(save="0",type=8,json_Include="1")
    private INActionParameterType   parameterType;
    
    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public INActionParameterType getParameterType() {
        return parameterType;
    }

    public void setParameterType(INActionParameterType parameterType) {
        this.parameterType = parameterType;
    }

    public String getParameterDescription() {
        return parameterDescription;
    }

    public void setParameterDescription(String parameterDescription) {
        this.parameterDescription = parameterDescription;
    }

    public String getParameterDefaultValue() {
        return parameterDefaultValue;
    }

    public void setParameterDefaultValue(String parameterDefaultValue) {
        this.parameterDefaultValue = parameterDefaultValue;
    }
    
    
    
}
