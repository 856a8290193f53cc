/*
 * Models a link from one group to another group it references, with write and delete flags, and
 * resolves such links recursively into a flat list of leaf group ids. The public
 * _getAllGroupOfGroupID seeds a visited path with the record's own group id and passes it to the
 * private overload. That overload queries the link rows of the referenced group and recurses into
 * each of them. Every query runs on the connection of the record's web session, so that session
 * must be set before resolving.
 */
package com.calratro.db.model.groups;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.db.model.INBaseRecord;

import java.util.ArrayList;
import java.util.List;

public class INWebGoupsOfGroup extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INWebGoupsOfGroup = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INWebGroups = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INWebGroupsRef = "";

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String group_name = "";
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String group_nameRef = "";
    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean writable = false;
    @INAnnClass(save = "1", type = 5, json_Include = "1")
    private boolean erasable = false;

    public boolean isErasable() {
        return erasable;
    }

    public void setErasable(boolean erasable) {
        this.erasable = erasable;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }


    public String getId_INWebGoupsOfGroup() {
        return id_INWebGoupsOfGroup;
    }

    public void setId_INWebGoupsOfGroup(String id_INWebGoupsOfGroup) {
        this.id_INWebGoupsOfGroup = id_INWebGoupsOfGroup;
    }

    public String getId_INWebGroups() {
        return id_INWebGroups;
    }

    public void setId_INWebGroups(String id_INWebGroups) {
        this.id_INWebGroups = id_INWebGroups;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getId_INWebGroupsRef() {
        return id_INWebGroupsRef;
    }

    public void setId_INWebGroupsRef(String id_INWebGroupsRef) {
        this.id_INWebGroupsRef = id_INWebGroupsRef;
    }

    public String getGroup_nameRef() {
        return group_nameRef;
    }

    public void setGroup_nameRef(String group_nameRef) {
        this.group_nameRef = group_nameRef;
    }


    // risolve ricorsivamente i gruppi referenziati, restituendo gli ID separati da ":"
    public String _getAllGroupOfGroupID() {
        return _getAllGroupOfGroupID(":" + getId_INWebGroups() + ":");
    }

    // path: the ids of the groups already resolved on the way here, ':'-separated; a reference back to one of them ends there
    private String _getAllGroupOfGroupID(String path) {

        String allgroup = "";
        // Loads every link row owned by the referenced group; single quotes in the id are doubled
        // so the value stays inside the SQL literal.
        List<INAbstractRecordObject> lista_gruppi_di_gruppi = INFactoryRecords.getNewIstance(getWeb_Session()).getRecordsObjects(getWeb_Session().getCnn_sql(), "where id_INWebGroups='" + getId_INWebGroupsRef().replace("'", "''") + "'", "", "", INWebGoupsOfGroup.class);

        // Descends only when the referenced group has links of its own and is not already on the
        // path; a cycle such as A to B to A stops at the repeated id and is reported as a leaf.
        if (!lista_gruppi_di_gruppi.isEmpty() && !path.contains(":" + getId_INWebGroupsRef() + ":")) {
            for (INAbstractRecordObject gruppo_di_gruppo : lista_gruppi_di_gruppi) {
                // Each child result gets a trailing ':', so if B links to C (writable) and to D, a
                // record pointing at B yields "C_W:D:"; the flags of intermediate links are
                // dropped.
                allgroup += ((INWebGoupsOfGroup) gruppo_di_gruppo)._getAllGroupOfGroupID(path + getId_INWebGroupsRef() + ":") + ":";
            }

        } else {

            // Leaf case: the referenced id, plus _W when writable and _D when erasable, e.g.
            // "C_W_D".
            allgroup = this.getId_INWebGroupsRef() + (isWritable() ? "_W" : "") + (isErasable() ? "_D" : "");

        }

        return allgroup;
    }
    @Override
    public List<Class> _getClassDependentTable() {

        List<Class> lista=new ArrayList<>();
    lista.add(INWebGroups.class);
    return lista;
    }

}
