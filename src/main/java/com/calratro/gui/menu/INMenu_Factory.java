/*
 * Builds desktop and mobile menus wired to this factory and to its web session, and records each
 * one in a shared list so getWebIncMenuFromID can find it later by id. When a menu requests
 * permission, its id is prefixed with the factory's objectID and "_". For example, objectID
 * "sales" with id "edit" gives "sales_edit".
 */
package com.calratro.gui.menu;

import com.calratro.core.websession.INWebSession;
import com.calratro.gui.mobile.menu.INMobileMenu;

import java.util.ArrayList;
import java.util.List;

public class INMenu_Factory {

    /**
     * Only appended to, never cleared here, so entries added through addWebIncMenu can repeat.
     */
    private final List<INMenu> list_of_all_menu = new ArrayList<>();
    private INWebSession web_session = null;
    private String objectID;

    /**
     * @return the objectID
     */
    public String getObjectID() {
        return objectID;
    }

    /**
     * @param objectID the objectID to set
     */
    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public INMenu_Factory(INWebSession web_session) {
        this.web_session = web_session;
    }

    public INMenu_Factory() {
    }

    /**
     * @return the web_session
     */
    public INWebSession getWeb_session() {
        return web_session;
    }

    /**
     * @param web_session the web_session to set
     */
    public void setWeb_session(INWebSession web_session) {
        this.web_session = web_session;
    }

    public INMenu createNewMenu(String id, String menuName, int width, boolean request_permission) {
        // Created without an action event.
        INMenu menu = new INMenu(null);
        // menus requiring permission get the factory id + a postfix

        if (request_permission) {
            menu.setId_menu(this.getObjectID() + "_" + id);
        } else {
            menu.setId_menu(id);

        }

        menu.setMenuName(menuName);
        menu.setWidth(width);
        menu.setFactory(this);
        // Passing the session lets the menu translate its name and lets addChildren check user
        // permissions.
        menu.setWeb_session(this.web_session);

        menu.setRequest_permissions(request_permission);

        list_of_all_menu.add(menu);

        return menu;
    }

    public INMenu createNewMenu(String id, String menuName, int width) {

        return createNewMenu(id, menuName, width, false);

    }

    public INMobileMenu createNewMobileMenu(String id, String menuName, int heightrequest, boolean hidetitle) {
        return createNewMobileMenu(id, menuName, heightrequest, hidetitle, false);

    }

    public INMobileMenu createNewMobileMenu(String id, String menuName, int heightrequest) {
        return createNewMobileMenu(id, menuName, heightrequest, false, false);

    }

    public INMobileMenu createNewMobileMenu(String id, String menuName, int heightrequest, boolean hidetitle, boolean request_permission) {

        INMobileMenu menu = new INMobileMenu(null);
        // menus requiring permission get the factory id + a postfix

        if (request_permission) {
            menu.setId_menu(this.getObjectID() + "_" + id);
        } else {
            menu.setId_menu(id);

        }

        menu.setMenuName(menuName);
        menu.setHeightRequest(heightrequest);
        menu.setFactory(this);
        menu.setWeb_session(this.web_session);
        menu.setRequest_permissions(request_permission);
        menu.setHideTitle(hidetitle);

        list_of_all_menu.add(menu);

        return menu;
    }

    public INMenu createNewMenu(String menuName, int width) {

        // The empty id makes getId_menu derive the id from the father and the index.
        return createNewMenu("", menuName, width);
    }

    public INMenu createNewMenu(boolean separator) {
        // The placeholder id and name are the literal text "null". The separator flag is then set
        // to true.
        INMenu menu = createNewMenu("null", "null", 0);

        menu.setSeparator(true);

        return menu;
    }

    /**
     * Appends without checking whether the menu is already listed.
     */
    public void addWebIncMenu(INMenu menu) {
        menu.setFactory(this);

        list_of_all_menu.add(menu);

    }

    public INMenu getWebIncMenuFromID(String id) {
        INMenu rest = null;
        for (INMenu menufind : this.list_of_all_menu) {

            // Compares against getId_menu, so a derived id only matches the menu's current
            // position. The first match wins, and null is returned when nothing matches.
            if (menufind.getId_menu().equals(id)) {

                return menufind;

            }

        }

        return rest;

    }
}
