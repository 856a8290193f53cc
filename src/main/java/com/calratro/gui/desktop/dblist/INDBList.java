/*
 * Describes a database-backed list component: its data source, columns, combo boxes, menus, the
 * flags for search, add, delete, view-only and in-line editing, and a page size. Every constructor
 * goes through initPane, which sets the alias, data source, component type and grow factor, and
 * takes the linked panel's alias from a component group. Columns are built with AddDBListColumn,
 * which points each column back at this list so its label can be translated with this list's web
 * session. The collection getters hand out the live lists, so callers add menus and combo boxes by
 * changing those lists.
 */
package com.calratro.gui.desktop.dblist;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponent;
import com.calratro.gui.desktop.base.INComponentGroup;
import com.calratro.gui.desktop.db.INDataSource;
import com.calratro.gui.menu.INMenu;

import java.util.ArrayList;
import java.util.List;

public class INDBList extends INComponent {
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String title = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INDataSource dataSource;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String refINDBpanelAlias = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean inLineEdit = false; //false = Usa form per la modifica del singolo records

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean search = true;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean deleteRecord = true;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean addRecord = true;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean viewOnly = false;

    /**
     * Rows shown per page. The default is 100, and no setter checks the value, so zero or negative
     * numbers are stored as given.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private int recordForPage = 100;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private List<INDBListColumn> columns = new ArrayList<>();

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private List<INMenu> menu_list = new ArrayList<>();

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private List<INComboBox> comboBox_list = new ArrayList<>();

    public List<INMenu> getMenu_list() {
        return menu_list;
    }

    public void setMenu_list(List<INMenu> menu_list) {
        this.menu_list = menu_list;
    }

    public boolean isAddRecord() {
        return addRecord;
    }

    public void setAddRecord(boolean addRecord) {
        this.addRecord = addRecord;
    }

    /**
     * With no arguments the alias is empty and the data source is null. The linked panel alias
     * also stays empty, because the group overload ignores a null group.
     */
    public INDBList() {
        initPane("",null,null);
    }

    public boolean isDeleteRecord() {
        return deleteRecord;
    }

    public void setDeleteRecord(boolean deleteRecord) {
        this.deleteRecord = deleteRecord;
    }

    public INDBList(String aliasName, INDataSource datasource) {
        initPane(aliasName,datasource,null);
    }

    public INDBList(String aliasName, INDataSource datasource, INComponentGroup refINDBpanelAlias) {
        initPane(aliasName,datasource,refINDBpanelAlias);
    }

    public INDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(INDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Sets the component type to "INDBList". A subclass such as INDBTreeView overwrites it after
     * this constructor returns. Grow is set to 1 for every constructor.
     */
    private void initPane(String aliasName, INDataSource datasource, INComponentGroup refINDBpanelAlias)    {
        this.setAliasName(aliasName);
        setDataSource(datasource);
        this.setComponentType(INDBList.class.getSimpleName());
        this.setRefINDBpanelAlias(refINDBpanelAlias);
        setGrow(1);
    }

    /**
     * Translates the title through the web session when one is attached; otherwise it returns the
     * stored title as is. The column labels use the same pattern.
     */
    public String getTitle() {
        if(this.getWeb_session()!=null)
            return this.getWeb_session().translate(title);
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Columns are appended in call order, which becomes their order in getColumns. The new column
     * is returned so callers can add further settings such as setEditable. Duplicate field names
     * are not checked.
     */
    public INDBListColumn AddDBListColumn(String labelText, String fieldName, INDBListColumnType type) {
        INDBListColumn column = new INDBListColumn(this);
        column.setColumnLabel(labelText);
        column.setColumnField(fieldName);
        column.setColumnType(type);
        columns.add(column);
        return column;
    }

    public List<INDBListColumn> getColumns() {
        return columns;
    }

    /**
     * Replacing the list keeps each column's own parent. Columns made by another list keep
     * translating with that list's session.
     */
    public void setColumns(List<INDBListColumn> columns) {
        this.columns = columns;
    }

    public String getRefINDBpanelAlias() {
        return refINDBpanelAlias;
    }

    public void setRefINDBpanelAlias(String refINDBpanelAlias) {
        this.refINDBpanelAlias = refINDBpanelAlias;
    }

    /**
     * A null group leaves the previous alias unchanged instead of clearing it. Otherwise only the
     * group's alias name is stored, not the group itself.
     */
    public void setRefINDBpanelAlias(INComponentGroup refINDBpanelAlias) {
        if (refINDBpanelAlias != null)
            this.refINDBpanelAlias = refINDBpanelAlias.getAliasName();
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

    public List<INComboBox> getComboBox_list() {
        return comboBox_list;
    }

    public void setComboBox_list(List<INComboBox> comboBox_list) {
        this.comboBox_list = comboBox_list;
    }

    public boolean isViewOnly() {
        return viewOnly;
    }

    public void setViewOnly(boolean viewOnly) {
        this.viewOnly = viewOnly;
    }
}
