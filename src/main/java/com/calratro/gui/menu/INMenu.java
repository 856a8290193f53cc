/*
 * Menu entry forming a tree: each entry holds its children and a back-link to its father, and a
 * shared factory registers entries for lookup by id. If no explicit id is set, the id is derived
 * from the father's id and the entry's position. That derived id also serves as the object ID in
 * permission checks. addChildren applies the same user and permission filter as the dock, using
 * this parent's session. The addNewChildren overloads create the child through the factory and
 * then pass it to addChildren.
 */
package com.calratro.gui.menu;

import com.calratro.core.INObject;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.action.event.INActionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu entry, possibly holding child menu entries.
 */
public class INMenu extends INObject {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String id_menu = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String value = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String menuName = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private List<INMenu> children = new ArrayList<>();

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int width = 250;

    /**
     * The father, factory and menuIndex fields carry no INAnnClass marking, unlike the fields
     * marked for JSON.
     */
    private INMenu father = null;

    private INMenu_Factory factory = null;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean separator = false;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String iconPath = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String externalLink = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INActionEvent actionEvent;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int numberOfNotification = 0;
    private int menuIndex = 0;

    /**
     * @return the menuIndex
     */
    public int getMenuIndex() {
        return menuIndex;
    }

    /**
     * @param menuIndex the menuIndex to set
     */
    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    public INMenu(INActionEvent actionEvent) {
        this.actionEvent = actionEvent;
    }

    public INActionEvent getActionEvent() {
        return actionEvent;
    }

    public void setActionEvent(INActionEvent actionEvent) {
        this.actionEvent = actionEvent;
    }

    /**
     * @return the externalLink
     */
    public String getExternalLink() {

        return externalLink;
    }

    /**
     * @param externalLink the externalLink to set
     */
    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    /**
     * @return the iconPath
     */
    public String getIconPath() {
        return iconPath;
    }

    /**
     * @param iconPath the iconPath to set
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * @return the menuName
     */
    public String getMenuName() {
        // translate from session
        if (this.getWeb_session() != null) {
            return this.getWeb_session().translate(menuName);
        } else {

            return menuName;
        }

    }

    /**
     * @param menuName the menuName to set
     */
    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    /**
     * @return the separator
     */
    public boolean isSeparator() {
        return separator;
    }

    /**
     * @param separator the separator to set
     */
    public void setSeparator(boolean separator) {
        this.separator = separator;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return the factory
     */
    public INMenu_Factory getFactory() {
        return factory;
    }

    /**
     * @param factory the factory to set
     */
    public void setFactory(INMenu_Factory factory) {
        this.factory = factory;
    }

    /**
     * @return the id_menu
     */
    public String getId_menu() {

        // When no explicit id is set, the id is built on each call from the father's id and
        // menuIndex. For example, the second child of a root with index 1 gets "id_1.2". Changing
        // the position or the father therefore changes the id and any lookup by it.
        if (this.id_menu.isEmpty()) {
            String id_auto = "";

            if (father != null) {
                id_auto = this.father.getId_menu() + "." + this.getMenuIndex();

            } else {
                id_auto = "id_" + String.valueOf(this.getMenuIndex());
            }
            return id_auto;

        } else {
            return id_menu;
        }

    }

    /**
     * @param id_menu the id_menu to set
     */
    public void setId_menu(String id_menu) {
        this.id_menu = id_menu;
    }

    /**
     * @return the value
     */
    public String getValue() {

        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the children
     */
    public List<INMenu> getChildren() {

        return children;
    }

    /**
     * @param children the children to set
     */
    public void setChildren(List<INMenu> children) {

        this.children = children;
    }

    public void addChildren(INMenu menu) {

        // The filter uses this parent's session rather than the child's. A refused child is
        // neither registered nor linked.
        if (this.getWeb_session() != null) {
            if (!this.getWeb_session().getCurrentWebUser().getUser_profile().equalsIgnoreCase("admins")) {
                if (menu.isRequest_permissions()) {

                    if (!this.getWeb_session().getCurrentWebUser()._isInGroup(menu.getObjectID(), this.getWeb_session().getCnn_sql())) {
                        return;
                    }

                }
            }

        }

        // Registration happens before the father link and the access check below, so a child can
        // be in the factory list yet not in children. A child made by addNewChildren was already
        // listed when it was created, so it is appended to the list a second time.
        if (factory != null) {
            factory.addWebIncMenu(menu);
        }

        menu.setFather(this);

        // The child is appended and numbered only when it has permissions and they grant user
        // access. The index is 1-based, matching the count of children already accepted.
        if (menu.getPermissions() != null && menu.getPermissions().isAccessUser()) {
            menu.setMenuIndex(this.children.size() + 1);
            this.children.add(menu);
        }
    }

    public INMenu addNewChildren(String id, String menuName, int width, boolean request_permission) {
        INMenu newmenu = null;

        if (factory != null) {
            newmenu = factory.createNewMenu(id, menuName, width, request_permission);

        }

        this.addChildren(newmenu);

        return newmenu;
    }

    public INMenu addNewChildren(String id, String menuName, int width) {

        INMenu newmenu = null;

        if (factory != null) {
            newmenu = factory.createNewMenu(id, menuName, width);

        }

        this.addChildren(newmenu);

        return newmenu;
    }

    public INMenu addNewChildren(String menuName, int width) {

        INMenu newmenu = null;

        if (factory != null) {
            newmenu = factory.createNewMenu(menuName, width);

        }

        this.addChildren(newmenu);

        return newmenu;
    }

    public INMenu addNewChildren(boolean separator) {

        INMenu newmenu = null;

        if (factory != null) {
            newmenu = factory.createNewMenu(separator);

        }

        this.addChildren(newmenu);

        return newmenu;
    }

    /**
     * @return the father
     */
    public INMenu getFather() {
        return father;
    }

    /**
     * @param father the father to set
     */
    public void setFather(INMenu father) {
        this.father = father;
    }

    public String getIDPath() {
        String momstring = "";

        if (father != null) {
            momstring = this.father.getIDPath() + "-" + this.getId_menu();
        } else {
            momstring = this.id_menu;
        }
        return momstring;
    }

    /**
     * @return the numberOfNotification
     */
    public int getNumberOfNotification() {
        return numberOfNotification;
    }

    /**
     * @param numberOfNotification the numberOfNotification to set
     */
    public void setNumberOfNotification(int numberOfNotification) {
        this.numberOfNotification = numberOfNotification;
    }

    @Override
    public String getObjectID() {
        // Permission checks pass this id to _isInGroup, so changing how ids are built changes
        // which group grants access.
        return this.getId_menu();
    }

    @Override
    public String getObjectDescription() {

        // Uses the raw menuName, so the description is never translated.
        return getId_menu() + " -> " + this.menuName;

    }

}
