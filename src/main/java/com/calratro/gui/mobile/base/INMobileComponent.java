/*
 * Abstract base for mobile GUI components that holds a name, a type tag, a list of child
 * components and an optional action event, and can render itself as a JSON string. Subclasses set
 * the type and name in their constructors. The child list is never replaced, so callers add
 * children by changing the list returned from getComponents.
 */
package com.calratro.gui.mobile.base;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.action.event.INActionEvent;
import com.calratro.util.INJSonUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

abstract public class INMobileComponent {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String componentName = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String componentType = "";
    /**
     * Final and created once; getComponents hands out this same list, so children added or removed
     * by callers change this component's own list.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private final List<INMobileComponent> components = new ArrayList<>();

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INActionEvent actionEvent = null;

    public INActionEvent getActionEvent() {
        return actionEvent;
    }

    public void setActionEvent(INActionEvent actionEvent) {
        this.actionEvent = actionEvent;
    }


    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<INMobileComponent> getComponents() {
        return components;
    }


    /**
     * Ignores both arguments and serializes this object through INJSonUtility; any exception is
     * logged at SEVERE and the empty string is returned in its place.
     */
    @INAnnClass(exposeOnWeb = true)
    public String _getGuiComponent(INHttpRequestParams param, INWebSession session) throws UnsupportedEncodingException {
        String rest = "";
        try {
            rest = INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this);
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, e);

        }

        return rest;
    }


}
