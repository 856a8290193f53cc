/*
 * Abstract form base that, when built, records its own class name as component type and the
 * concrete subclass's name as component name.
 */
package com.calratro.gui.desktop.choice;

import com.calratro.gui.desktop.form.INForm;

public abstract class INFormListChoice extends INForm {

    public INFormListChoice() {
        init();
    }

    private void init() {
        setComponentType(INFormListChoice.class.getSimpleName());
        setComponentName(getClass().getSimpleName());
    }

}
