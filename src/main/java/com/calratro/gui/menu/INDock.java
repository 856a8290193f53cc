/*
 * Top bar that holds the list of top-level menus plus width and iconPath ints, both defaulting to
 * 600. addDockMenu decides, based on the menu's own web session user, whether a menu is accepted,
 * and it numbers each accepted menu.
 */
package com.calratro.gui.menu;

import com.calratro.core.classtodb.INAnnClass;

import java.util.ArrayList;
import java.util.List;

public class INDock {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private List<INMenu> menu_list = new ArrayList<>();

    /**
     * @return the iconPath
     */
    public int getIconPath() {
        return iconPath;
    }

    /**
     * @param iconPath the iconPath to set
     */
    public void setIconPath(int iconPath) {
        this.iconPath = iconPath;
    }

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int width = 600;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int iconPath = 600;

    /**
     * @return the menu_list
     */
    public List<INMenu> getMenu_list() {
        return menu_list;
    }

    /**
     * @param menu_list the menu_list to set
     */
    public void setMenu_list(List<INMenu> menu_list) {
        this.menu_list = menu_list;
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

    public void addDockMenu(INMenu menu) {

        // A menu without a web session is always added. Users whose profile is "admins"
        // (case-insensitive) get every menu. Any other user gets a menu that requests permissions
        // only if _isInGroup accepts its object ID over the session's SQL connection; otherwise
        // the menu is silently dropped.
        if (menu.getWeb_session() != null) {
            if (!menu.getWeb_session().getCurrentWebUser().getUser_profile().equalsIgnoreCase("admins")) {
                if (menu.isRequest_permissions()) {

                    if (!menu.getWeb_session().getCurrentWebUser()._isInGroup(menu.getObjectID(), menu.getWeb_session().getCnn_sql())) {
                        return;
                    }

                }
            }

        }
        // The index is 1-based: the first accepted menu gets 1, the next gets 2. A menu with no id
        // and no father then auto-ids as "id_1", "id_2" and so on.
        menu.setMenuIndex(this.menu_list.size() + 1);
        this.menu_list.add(menu);

    }
}
