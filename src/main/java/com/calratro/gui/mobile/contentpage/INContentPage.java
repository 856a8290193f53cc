/*
 * Mobile page component whose constructor sets the type tag to INContentPage and the name to the
 * runtime class's simple name, which differ only for subclasses.
 */
package com.calratro.gui.mobile.contentpage;

import com.calratro.gui.mobile.base.INMobileComponent;

public class INContentPage extends INMobileComponent{
    
    public INContentPage(){
        init();
    }
    
    private void init(){
        this.setComponentType(INContentPage.class.getSimpleName());
        this.setComponentName(this.getClass().getSimpleName());
    }
    
}
