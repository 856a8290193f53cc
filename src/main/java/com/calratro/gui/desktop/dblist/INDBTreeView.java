/*
 * A database list whose only shown difference is its component type: it is reset to "INDBTreeView"
 * after the INDBList constructor has set "INDBList".
 */
package com.calratro.gui.desktop.dblist;

import com.calratro.gui.desktop.db.INDataSource;

public class INDBTreeView extends INDBList {
    public INDBTreeView(String aliasName, INDataSource datasource) {
        super(aliasName,datasource);
        init();
    }

    public INDBTreeView(){ init();}

    private void init() {
        setComponentType(INDBTreeView.class.getSimpleName());
    }
}
