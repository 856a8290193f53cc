/*
 * Adds a badge string, empty by default, to a button; with no init of its own it keeps the
 * INButton component type.
 */
package com.calratro.gui.desktop.button;

import com.calratro.core.classtodb.INAnnClass;

public class INButtonBadge extends INButton {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String badge = "";

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

}
