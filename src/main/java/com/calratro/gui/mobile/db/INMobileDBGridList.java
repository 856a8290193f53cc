/*
 * Mobile grid list component that carries a data source, title, panel alias reference, inline-edit
 * and search flags, page size and column definitions, alongside the base component's name, type
 * and children. It has no behavior beyond its accessors and the constructor's tagging step.
 */
package com.calratro.gui.mobile.db;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.db.INDataSource;
import com.calratro.gui.desktop.dblist.INDBListColumn;
import com.calratro.gui.mobile.base.INMobileComponent;

import java.util.ArrayList;
import java.util.List;

public class INMobileDBGridList extends INMobileComponent{
    
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String title = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INDataSource dataSource;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String refINDBpanelAlias = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean inLineEdit = false;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean search = true;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int  recordForPage = 100;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private List<INDBListColumn> columns = new ArrayList<>();    
    
    public INMobileDBGridList(){
        init();
    }
    
    /**
     * The type is fixed to INMobileDBGridList, while the name follows the runtime class, so a
     * subclass keeps this type but gets its own name.
     */
    private void init(){
        this.setComponentType(INMobileDBGridList.class.getSimpleName());
        this.setComponentName(this.getClass().getSimpleName());        
    }
    
   public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public INDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(INDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public String getRefINDBpanelAlias() {
        return refINDBpanelAlias;
    }

    public void setRefINDBpanelAlias(String refINDBpanelAlias) {
        this.refINDBpanelAlias = refINDBpanelAlias;
    }

    public boolean isInLineEdit() {
        return inLineEdit;
    }

    public void setInLineEdit(boolean inLineEdit) {
        this.inLineEdit = inLineEdit;
    }

    public boolean isSearch() {
        return search;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public int getRecordForPage() {
        return recordForPage;
    }

    public void setRecordForPage(int recordForPage) {
        this.recordForPage = recordForPage;
    }

    /**
     * Returns the live list, so callers can add columns in place.
     */
    public List<INDBListColumn> getColumns() {
        return columns;
    }

    /**
     * Replaces the list reference; a null argument is stored as is, and getColumns then returns
     * null.
     */
    public void setColumns(List<INDBListColumn> columns) {
        this.columns = columns;
    }  
    
    
    
}
