/*
 * Before each row is inserted into TestAppNote, the trigger replaces its text with a fixed string.
 */
package testapp;

import com.calratro.core.classtodb.mysql.INRecordTrigger;

public class TestAppTrigger extends INRecordTrigger {

    @Override
    public String getPersonalTrigger() {
        return "BEFORE INSERT ON TestAppNote FOR EACH ROW SET NEW.text = 'from the trigger'";
    }
}
