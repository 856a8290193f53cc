/*
 * Bare component whose only setup is tagging its component type as "INSSTab".
 */
package com.calratro.gui.desktop.sstab;

import com.calratro.gui.desktop.base.INComponent;

public class INSSTab extends INComponent {

    public INSSTab() {

        initPane();
    }


    private void initPane() {
        this.setComponentType(INSSTab.class.getSimpleName());
    }
}
