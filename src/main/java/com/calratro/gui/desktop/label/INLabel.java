package com.calratro.gui.desktop.label;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponent;
import com.calratro.gui.desktop.base.INHorizontalAlignement;
import com.calratro.gui.desktop.base.INVerticalAlignement;

/**
 * This is an INObject component implementation of a label
 */
public class INLabel extends INComponent {

    /**
     * Horizontal alignment of the label text
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INHorizontalAlignement horizzontalAlignement;

    /**
     * Vertical alignment of the label text
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INVerticalAlignement verticalAlignement;

    /**
     * @return the horizzontalAlignement
     */
    public INHorizontalAlignement getHorizzontalAlignement() {
        // Null until set. Neither constructor assigns a default alignment.
        return horizzontalAlignement;
    }

    /**
     * @param horizzontalAlignement the horizzontalAlignement to set
     */
    public void setHorizzontalAlignement(INHorizontalAlignement horizzontalAlignement) {
        this.horizzontalAlignement = horizzontalAlignement;
    }

    /**
     * @return the verticalAlignement
     */
    public INVerticalAlignement getVerticalAlignement() {
        return verticalAlignement;
    }

    /**
     * @param verticalAlignement the verticalAlignement to set
     */
    public void setVerticalAlignement(INVerticalAlignement verticalAlignement) {
        this.verticalAlignement = verticalAlignement;
    }

    /**
     * Creates a label with empty text
     */
    public INLabel() {
        initLabel("");
    }

    /**
     * @param text The label text string
     */
    public INLabel(String text) {
        initLabel(text);
    }

    /**
     * Both constructors come through here, so the component type is always "INLabel". The no-arg
     * constructor passes an empty text.
     */
    private void initLabel(String text) {
        this.setText(text);
        this.setComponentType(INLabel.class.getSimpleName());
    }
}
