/*
 * Describes a button component that marks itself with its component type when built, answers its
 * object ID with its alias name, and keeps an image URL next to the inherited text and size.
 */
package com.calratro.gui.desktop.button;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponent;

public class INButton extends INComponent{

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String     imageURL = "";

    /**
     * Two buttons with the same alias name return the same object ID.
     */
    @Override
    public String getObjectID() {
        return getAliasName();
    }

    public INButton() {
        init();
    }

    public INButton(String text) {
        super.setText(text);
        init();
    }

    private void init() {
        this.setComponentType(INButton.class.getSimpleName());
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    @Override
    public void setDimension(int w, int h) {
        super.setWidth(w);
        super.setHeight(h);
    }

}
