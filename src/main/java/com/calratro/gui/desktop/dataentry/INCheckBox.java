/*
 * Check-box data box that keeps a boolean next to the inherited string value, mirroring it as "1"
 * or "0" whenever setCheckValue is called.
 */
package com.calratro.gui.desktop.dataentry;

import com.calratro.core.classtodb.INAnnClass;

public class INCheckBox extends INComponentDataBox {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean checkValue = false;

    public INCheckBox() {
        init("");
    }

    public INCheckBox(String label) {
        init(label);
    }

    private void init(String label) {
        setLabel(label);
        setComponentType(INCheckBox.class.getSimpleName());
    }

    public boolean isCheckValue() {
        return checkValue;
    }

    /**
     * The inherited string value is written first so both stay in step; true becomes "1" and false
     * becomes "0".
     */
    public void setCheckValue(boolean checkValue) {
        setValue(checkValue ? "1" : "0");
        this.checkValue = checkValue;
    }

}
