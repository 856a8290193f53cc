/*
 * Plain holder describing one method parameter: its name, an input description, a type string, and
 * a flag saying whether the user should be asked for it. The strings default to empty and the flag
 * to false. All four fields carry the INAnnClass marking with json_Include "1", so they travel
 * with the object in its JSON form.
 */
package com.calratro.gui.menu;

import com.calratro.core.classtodb.INAnnClass;

public class INMenuMethodParameter {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String paramName = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String paramInputDescription = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String paramType = "";

    /**
     * Defaults to false, so a parameter is not prompted for unless a caller turns the flag on
     * through setAskTheUser.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean askTheUser = false;

    public boolean isAskTheUser() {
        return askTheUser;
    }

    public void setAskTheUser(boolean askTheUser) {
        this.askTheUser = askTheUser;
    }


    /**
     * @return the paramName
     */
    public String getParamName() {
        return paramName;
    }

    /**
     * @param paramName the paramName to set
     */
    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    /**
     * @return the paramInputDescription
     */
    public String getParamInputDescription() {
        return paramInputDescription;
    }

    /**
     * @param paramInputDescription the paramInputDescription to set
     */
    public void setParamInputDescription(String paramInputDescription) {
        this.paramInputDescription = paramInputDescription;
    }

    /**
     * @return the paramType
     */
    public String getParamType() {
        return paramType;
    }

    /**
     * @param paramType the paramType to set
     */
    public void setParamType(String paramType) {
        this.paramType = paramType;
    }
}
