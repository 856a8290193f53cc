/*
 * Abstract base for forms. It stores a title translated through the web session, a dialog-frame
 * flag, a menu list, minimum and maximum sizes, toolbar and title colours, and a task status that
 * starts as APP_ISNULL. The constructor gives every form the component type "INForm" and names it
 * after the concrete subclass, so subclasses are told apart by componentName rather than
 * componentType. Menus have no setter; they are added by changing the list returned by getInmenu.
 */
package com.calratro.gui.desktop.form;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.task.INTASK_STATUS;
import com.calratro.gui.desktop.base.INComponent;
import com.calratro.gui.menu.INMenu;

import java.util.ArrayList;
import java.util.List;

public abstract class INForm extends INComponent {
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String title = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean dialogFrame = false;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private List<INMenu> inmenu = new ArrayList<>();

    /**
     * All four size limits default to 0. No setter checks their range or that a minimum stays
     * below its maximum.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int minWidth = 0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int minHeight = 0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int maxWidth = 0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int maxHeight = 0;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String toolBarColor = "#67bfbe";

    public String getToolBarColor() {
        return toolBarColor;
    }

    public void setToolBarColor(String toolBarColor) {
        this.toolBarColor = toolBarColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Hex colour string with a default of "#ffffff"; nothing checks the format, and the same goes
     * for toolBarColor.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String titleColor = "#ffffff";

    /**
     * Unlike the fields above, this one carries no INAnnClass annotation. It stays at APP_ISNULL
     * until setCurrentStatus changes it.
     */
    private INTASK_STATUS currentStatus = INTASK_STATUS.APP_ISNULL;

    public INForm(){
        init();
    }

    /**
     * getClass() returns the runtime class, so for INStandardDataForm the component name becomes
     * "INStandardDataForm". An anonymous subclass would get an empty name, because getSimpleName
     * returns "" for anonymous classes.
     */
    private void init(){
        setComponentType(INForm.class.getSimpleName());
        setComponentName(getClass().getSimpleName());
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public boolean isDialogFrame() {
        return dialogFrame;
    }

    public void setDialogFrame(boolean dialogFrame) {
        this.dialogFrame = dialogFrame;
    }

    public INTASK_STATUS getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(INTASK_STATUS currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getTitle() {
        if(this.getWeb_session()!=null)
            return this.getWeb_session().translate(title);
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<INMenu> getInmenu() {
        return inmenu;
    }
}
