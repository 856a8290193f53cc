/*
 * Describes a component's data source: the canonical name of a backing class, a separate class
 * name for updates, the primary-key field, a dependent-class ID field with its alias, command
 * strings for new and selected records, and whether the class counts as an INQueryView. Every
 * constructor funnels into init. That method fills both class names and the query-view flag only
 * when a class is given. Setters that take a Class derive their stored strings from it, and all
 * other fields are stored exactly as passed.
 */
package com.calratro.gui.desktop.db;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.gui.desktop.base.INComponent;
import com.calratro.httpclient.INHTTPCommand;
import com.calratro.util.INClassUtility;

public class INDataSource extends INComponent {

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String dataSourceClassName = "";
    /**
     * init sets this to the same name as dataSourceClassName, but later setDataSourceClassName
     * calls do not touch it, so it has to be set on its own when both names should change.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String dataSourceClassNameForUpdate = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String newRecordCommand = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String selectRecordCommand = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String fieldNameIDDependedClass = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String recoversIDFromAlias = "";
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String fieldNamePrimaryKey = "";
    /**
     * Set from INClassUtility.findClass checked against INQueryView, and recomputed whenever the
     * source class changes; stays false when no class was given.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private boolean isQueryView = false;

    public INDataSource(Class datasourceclass, String fieldNamePrimaryKey) {
        init(datasourceclass, fieldNamePrimaryKey, "", "");
    }

    public INDataSource(Class datasourceclass, String fieldNamePrimaryKey,
            String fieldNameIDDependedClass, String recoversIDFromAlias) {
        init(datasourceclass, fieldNamePrimaryKey, fieldNameIDDependedClass, recoversIDFromAlias);
    }

    /**
     * Derives the primary-key name from the simple class name; for example, a class Customer gives
     * "id_Customer". The class must be non-null, because getSimpleName is called here before
     * init's null check is reached.
     */
    public INDataSource(Class datasourceclass) {
        init(datasourceclass, "id_" + datasourceclass.getSimpleName(), "", "");
    }

    /**
     * With a null class, both class names stay empty and isQueryView stays false, while the key,
     * alias and dependent field are still stored.
     */
    private void init(Class datasource, String fieldNamePrimaryKey, String fieldNameIDDependedClass, String recoversIDFromAlias) {
        if (datasource != null) {
            dataSourceClassName = datasource.getCanonicalName();
            dataSourceClassNameForUpdate = dataSourceClassName;
            isQueryView = INClassUtility.getNewInstance().findClass(datasource, INQueryView.class);
        }
        this.fieldNamePrimaryKey = fieldNamePrimaryKey;
        this.setRecoversIDFromAlias(recoversIDFromAlias);
        this.setFieldNameIDDependedClass(fieldNameIDDependedClass);
        setComponentType(INDataSource.class.getSimpleName());
    }

    public String getDataSourceClassName() {
        return dataSourceClassName;
    }

    /**
     * Takes a Class although the getter returns a String; isQueryView is recomputed, but
     * dataSourceClassNameForUpdate is left unchanged. A null argument throws NullPointerException
     * at getCanonicalName.
     */
    public void setDataSourceClassName(Class dataSourceClassName) {
        this.dataSourceClassName = dataSourceClassName.getCanonicalName();
        isQueryView = INClassUtility.getNewInstance().findClass(dataSourceClassName, INQueryView.class);
    }

    public String getNewRecordCommand() {
        return newRecordCommand;
    }

    public void setNewRecordCommand(String newRecordCommand) {
        this.newRecordCommand = newRecordCommand;
    }

    /**
     * Builds the command string with INHTTPCommand.getExecuteMethodURL from the given class,
     * method and parameter, replacing any string set before.
     */
    public void setNewRecordCommand(Class dataclass, String metodh, String param) {
        newRecordCommand = INHTTPCommand.getNewInstance().getExecuteMethodURL(dataclass, metodh, param);
    }

    public String getFieldNameIDDependedClass() {
        return fieldNameIDDependedClass;
    }

    public void setFieldNameIDDependedClass(String fieldNameIDDependedClass) {
        this.fieldNameIDDependedClass = fieldNameIDDependedClass;
    }

    /**
     * Sets the dependent field and its alias together, unlike the one-argument form, which leaves
     * the alias as it was.
     */
    public void setFieldNameIDDependedClass(String fieldNameIDDependedClass, String recoversIDFromAlias) {
        this.fieldNameIDDependedClass = fieldNameIDDependedClass;
        this.recoversIDFromAlias = recoversIDFromAlias;
    }

    public String getRecoversIDFromAlias() {
        return recoversIDFromAlias;
    }

    public void setRecoversIDFromAlias(String recoversIDFromAlias) {
        this.recoversIDFromAlias = recoversIDFromAlias;
    }

    public String getFieldNamePrimaryKey() {
        return fieldNamePrimaryKey;
    }

    public void setFieldNamePrimaryKey(String fieldNamePrimaryKey) {
        this.fieldNamePrimaryKey = fieldNamePrimaryKey;
    }

    public boolean isIsQueryView() {
        return isQueryView;
    }

    public void setIsQueryView(boolean isQueryView) {
        this.isQueryView = isQueryView;
    }

    public String getDataSourceClassNameForUpdate() {
        return dataSourceClassNameForUpdate;
    }

    /**
     * Stores the canonical name; getCanonicalName gives null for classes without one, such as
     * anonymous or local classes.
     */
    public void setDataSourceClassNameForUpdate(Class dataSourceClassNameForUpdate) {
        this.dataSourceClassNameForUpdate = dataSourceClassNameForUpdate.getCanonicalName();
    }

    public String getSelectRecordCommand() {
        return selectRecordCommand;
    }

    public void setSelectRecordCommand(String selectRecordCommand) {
        this.selectRecordCommand = selectRecordCommand;
    }

}
