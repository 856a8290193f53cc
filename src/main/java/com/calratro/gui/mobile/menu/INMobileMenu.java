/*
 * Mobile variant of INMenu that adds three display settings (title hiding, requested height and
 * maximum column count), each with plain accessors. The constructor passes the action event
 * straight to INMenu.
 */
package com.calratro.gui.mobile.menu;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.action.event.INActionEvent;
import com.calratro.gui.menu.INMenu;

public class INMobileMenu extends INMenu{
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean hideTitle = false;
        /**
         * Defaults to 100; the setter accepts any int unchecked.
         */
        @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int heightRequest = 100;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int maxColumnView = 0;

    public int getMaxColumnView() {
        return maxColumnView;
    }

    public void setMaxColumnView(int maxColumnView) {
        this.maxColumnView = maxColumnView;
    }
    
    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public int getHeightRequest() {
        return heightRequest;
    }

    public void setHeightRequest(int heightRequest) {
        this.heightRequest = heightRequest;
    }

    /**
     * Unlike the INMobileComponent subclasses, this constructor sets no type or name tag.
     */
    public INMobileMenu(INActionEvent actionEvent) {
        super(actionEvent);
    }
    
    
}
