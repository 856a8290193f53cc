/*
 * Base of a tree of GUI components whose layout, spacing, colors, text and children are kept as
 * fields and turned into a JSON string for a web request. Children are added with AddComponents,
 * which passes on the parent's web session, and are removed by alias anywhere in the tree.
 * _getGuiComponent binds the request session, lets a subclass fill itself in through
 * initComponent, serializes the whole object, and then records the current user's activity through
 * a new SQL connection. Text is translated through the bound session when it is read, so one
 * stored text can give different results per session.
 */
package com.calratro.gui.desktop.base;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.INObject;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.user.WebUsers;
import com.calratro.gui.action.event.INActionEvent;
import com.calratro.util.INJSonUtility;

import java.awt.Dimension;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class INComponent extends INObject {

    /**
     * Searches depth first for a child whose alias matches, ignoring case, and removes at most one
     * matching child from each list; after a removal at one level, the siblings after it are not
     * searched. For example, with children A (which contains x) and x, calling with "X" first
     * recurses into A and removes its x, then removes the direct child x. Children before a match
     * are searched recursively, so matches in several branches can all be removed.
     */
    public void removeComponentFromAlias(String alias) {
        for (INComponent component : components) {
            if (component.getAliasName().equalsIgnoreCase(alias)) {
                // Breaking right after remove stops the for-each before its iterator is used again
                // on the changed list, which can otherwise throw ConcurrentModificationException.
                components.remove(component);
                break;
            } else {
                component.removeComponentFromAlias(alias);
            }
        }

    }

    public String getHtmlText() {
        return htmlText;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Every field from here down to spacing carries the same INAnnClass values;
     * inComponentDescription further down is the only field without them.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String componentName = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String componentType = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int top;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int left;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int width = 0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int height = 0;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int padding_Top = 0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int padding_Bottom = 0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int padding_Left = 0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int padding_Right = 0;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int margin_Top = 0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int margin_Bottom = 0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int margin_Left = 0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int margin_Right = 0;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String aliasName = "";
    /**
     * Starts null here; a subclass or caller must set it, for example INComponentGroup sets
     * VERTICAL_GRID.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INComponentLayout componentLayout;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INComponentDirection componentDirection = INComponentDirection.LEFT;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String text = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String htmlText = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String backgroundColor = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String foregroundColor = "";
    /**
     * Final, and handed out by getComponents as this same list, so callers can change the children
     * directly; AddComponents differs only in also passing the session on.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private final List<INComponent> components = new ArrayList<INComponent>();
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INActionEvent actionEvent = null;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int grow = 0;
    /**
     * Defaults to 16, unlike the other numeric layout fields, which start at 0.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int spacing = 16;

    public String getInComponentDescription() {
        return inComponentDescription;
    }

    public void setInComponentDescription(String inComponentDescription) {
        this.inComponentDescription = inComponentDescription;
    }

    /**
     * Returned as the object description by getObjectDescription.
     */
    private String inComponentDescription = "";

    /**
     * Empty hook called by _getGuiComponent after the session is bound and before serializing, so
     * a subclass can build its content from the request parameters.
     */
    public void initComponent(INHttpRequestParams param, INWebSession session) {
    }

    public int getGrow() {
        return grow;
    }

    public void setGrow(int grow) {
        this.grow = grow;
    }

    public INComponentLayout getComponentLayout() {
        return componentLayout;
    }

    public void setComponentLayout(INComponentLayout componentLayout) {
        this.componentLayout = componentLayout;
    }

    public INComponentDirection getComponentDirection() {
        return componentDirection;
    }

    public void setComponentDirection(INComponentDirection componentDirection) {
        this.componentDirection = componentDirection;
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
    public List<INComponent> getComponents() {
        return components;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    /**
     * With a bound session, the stored text is passed to translate; without one, it is returned
     * unchanged, so the value read can differ from what setText stored.
     */
    public String getText() {

        if (getWeb_session() != null) {
            return getWeb_session().translate(text);
        }
        return text;
    }

    public void setText(String text) {

        this.text = text;
    }

    /**
     * Copies only the session bound at this moment; later setWeb_session calls on the parent are
     * not passed down to children already added.
     */
    public void AddComponents(INComponent component) {
        component.setWeb_session(this.getWeb_session());
        this.components.add(component);
    }

    /**
     * Exposed for web calls through exposeOnWeb. Returns the JSON string, or an empty string when
     * binding, initComponent or serializing throws; the user update below runs in either case, and
     * its failures are only logged and never change the result.
     */
    @INAnnClass(exposeOnWeb = true)
    public String _getGuiComponent(INHttpRequestParams param, INWebSession session) throws UnsupportedEncodingException {
        String rest = "";

        try {

            // Bound first so that initComponent and getText see this request's session.
            this.setWeb_session(session);
            initComponent(param, session);

            rest = INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this);

        } catch (Exception ex) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
        }
        // update current id
        try {
           
            if (session != null) {
                WebUsers user = session.getCurrentWebUser();
                if (user != null) {
                    // Asks the bridge for a new SQL connection tied to this session's id, writes
                    // the connected time and current id for the user, and closes the connection in
                    // the finally block even if the update throws.
                    INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER, null, session.getID_Session());
                    Connection cnn = (Connection) req.getReturnedObject();
                    try {
                        user.setTime_connected(System.currentTimeMillis());
                        user.setSql_connection(cnn);
                        user.updateCurrentIDToDB(true);
                    } finally {
                        cnn.close();
                    }

                }
            }
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, e);

        }


        return rest;
    }

    public INActionEvent getActionEvent() {
        return actionEvent;
    }

    public void setActionEvent(INActionEvent actionEvent) {
        this.actionEvent = actionEvent;
    }

    public int getPadding_Top() {
        return padding_Top;
    }

    public void setPadding_Top(int padding_Top) {
        this.padding_Top = padding_Top;
    }

    public int getPadding_Bottom() {
        return padding_Bottom;
    }

    public void setPadding_Bottom(int padding_Bottom) {
        this.padding_Bottom = padding_Bottom;
    }

    public int getPadding_Left() {
        return padding_Left;
    }

    public void setPadding_Left(int padding_Left) {
        this.padding_Left = padding_Left;
    }

    public int getPadding_Right() {
        return padding_Right;
    }

    public void setPadding_Right(int padding_Right) {
        this.padding_Right = padding_Right;
    }

    /**
     * Sets all four sides at once; for example, setPadding(5) leaves top, bottom, left and right
     * each at 5.
     */
    public void setPadding(int padding) {
        this.padding_Bottom = padding;
        this.padding_Left = padding;
        this.padding_Right = padding;
        this.padding_Top = padding;
    }

    public int getMargin_Top() {
        return margin_Top;
    }

    public void setMargin_Top(int margin_Top) {
        this.margin_Top = margin_Top;
    }

    public int getMargin_Bottom() {
        return margin_Bottom;
    }

    public void setMargin_Bottom(int margin_Bottom) {
        this.margin_Bottom = margin_Bottom;
    }

    public int getMargin_Left() {
        return margin_Left;
    }

    public void setMargin_Left(int margin_Left) {
        this.margin_Left = margin_Left;
    }

    public int getMargin_Right() {
        return margin_Right;
    }

    public void setMargin_Right(int margin_Right) {
        this.margin_Right = margin_Right;
    }

    /**
     * Same as setPadding, but for the four margin fields.
     */
    public void setMargin(int margin) {
        this.margin_Bottom = margin;
        this.margin_Left = margin;
        this.margin_Right = margin;
        this.margin_Top = margin;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDimension(int width, int height) {
        this.setWidth(width);
        this.setHeight(height);
    }

    public void setDimension(Dimension dim) {
        this.setWidth(dim.width);
        this.setHeight(dim.height);
    }

    /**
     * Takes top before left; the two fields are independent, so the order of the setter calls has
     * no effect.
     */
    public void setPosition(int top, int left) {
        this.setLeft(left);
        this.setTop(top);
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(String foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    /**
     * Uses the canonical class name, so every instance of the same class reports the same id.
     */
    @Override
    public String getObjectID() {
        return this.getClass().getCanonicalName();
    }

    @Override
    public String getObjectDescription() {
        return inComponentDescription;
    }
}
