/*
 * A record of an id and a text, both marked by INAnnClass with save and json_Include set to "1";
 * TestAppPage's grid is built on this class.
 */
package testapp;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class TestAppNote extends INBaseRecord {

    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_TestAppNote = "";

    /**
     * Starts as an empty string rather than null.
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String text = "";

    public String getId_TestAppNote() {
        return id_TestAppNote;
    }

    public void setId_TestAppNote(String id_TestAppNote) {
        this.id_TestAppNote = id_TestAppNote;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns null rather than an empty list, so callers get no list of dependent classes.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
