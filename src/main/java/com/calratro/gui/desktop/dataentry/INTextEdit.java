/*
 * Data box typed as INTextEdit, with grow set to 1 again in its own init.
 */
package com.calratro.gui.desktop.dataentry;

public class INTextEdit extends INComponentDataBox {

    public INTextEdit() {
        init();
    }

    private void init() {
        setComponentType(INTextEdit.class.getSimpleName());
        setGrow(1);
    }
}
