/*
 * Describes a list of buttons whose item size starts at MEDIUM; construction sets the component
 * type first and then that default size, which is kept in an annotated field.
 */
package com.calratro.gui.desktop.button;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponent;

public class INButtonList extends INComponent {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INItemSize  itemSize;

    public INButtonList() {
        
        init();
    }

    private void init() {
        
        this.setComponentType(INButtonList.class.getSimpleName());
        this.setItemSize(INItemSize.MEDIUM);
    }

    public INItemSize getItemSize() {
        return itemSize;
    }

    public void setItemSize(INItemSize itemSize) {
        this.itemSize = itemSize;
    }
    

}
