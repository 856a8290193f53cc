/*
 * A record with two string fields, an id and a name, each marked by INAnnClass with save and
 * json_Include set to "1".
 */
package testapp;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class TestAppItem extends INBaseRecord {

    /**
     * Starts as an empty string, so the getter gives "" rather than null until a setter is called.
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_TestAppItem = "";

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String name = "";

    public String getId_TestAppItem() {
        return id_TestAppItem;
    }

    public void setId_TestAppItem(String id_TestAppItem) {
        this.id_TestAppItem = id_TestAppItem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null rather than an empty list, so callers get no list of dependent classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
