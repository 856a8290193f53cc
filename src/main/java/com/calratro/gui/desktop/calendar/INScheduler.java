/*
 * Extends the calendar settings with a second data source of items, a resource description field
 * and two key field names. Each constructor runs the parent's constructor, stores the items source
 * when one is given, and then sets the component type to INScheduler, replacing the INCalendar
 * type the parent set.
 */
package com.calratro.gui.desktop.calendar;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.gui.desktop.base.INComponentGroup;
import com.calratro.gui.desktop.db.INDataSource;

public class INScheduler extends INCalendar {

    /**
     * Null unless passed to the four-argument constructor or set later; the two-argument and
     * no-argument constructors leave it null.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INDataSource      dataSourceItems;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String            descriptionResourceField              = "";

    /**
     * Key field names for the items source and for the main source; both start as empty strings,
     * and nothing here checks that they name real fields.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String            dataSourceItemsAliasKeyField          = "";

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String            dataSourceAliasKeyField            = "";
    
    /**
     * Builds a scheduler without an items source; setDataSourceItems can supply one afterwards.
     */
    public INScheduler(String aliasName, INDataSource datasource) {
        super(aliasName, datasource);
        init();
    }

    public INScheduler(String aliasName, INDataSource datasource, INDataSource dataSourceItems, INComponentGroup refINDBpanelAlias) {
        super(aliasName, datasource, refINDBpanelAlias);

        this.dataSourceItems = dataSourceItems;

        init();
    }

    public INScheduler() {

        init();
    }

    private void init() {

        this.setComponentType(INScheduler.class.getSimpleName());
    }

    public INDataSource getDataSourceItems() {
        return dataSourceItems;
    }

    public void setDataSourceItems(INDataSource dataSourceItems) {
        this.dataSourceItems = dataSourceItems;
    }

    public String getDescriptionResourceField() {
        return descriptionResourceField;
    }

    public void setDescriptionResourceField(String descriptionResourceField) {
        this.descriptionResourceField = descriptionResourceField;
    }

    public String getDataSourceItemsAliasKeyField() {
        return dataSourceItemsAliasKeyField;
    }

    public void setDataSourceItemsAliasKeyField(String dataSourceItemsAliasKeyField) {
        this.dataSourceItemsAliasKeyField = dataSourceItemsAliasKeyField;
    }

    public String getDataSourceAliasKeyField() {
        return dataSourceAliasKeyField;
    }

    public void setDataSourceAliasKeyField(String dataSourceAliasKeyField) {
        this.dataSourceAliasKeyField = dataSourceAliasKeyField;
    }

}
