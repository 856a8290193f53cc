/*
 * Checks two stores kept by a web session. A value in the local storage table, found by writing
 * class and key, must reflect an update made after the first read. A session variable with a
 * lifetime must stop being returned once that lifetime has passed.
 */
package com.calratro.core.websession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calratro.TestDB;
import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.db.model.localstorage.INLocalStorageData;

import java.sql.Connection;

import org.junit.Test;

public class INWebSessionStorageTest {

    @Test
    public void localStorageValueReadAgainAfterUpdate() throws Exception {
        Connection cnn = TestDB.connect();
        INClassToSQLDB.getNewInstance(cnn).UpdateObjectFieldToDB(INLocalStorageData.class, TestDB.NAME);
        INWebSession session = new INWebSession(60000);
        session.setCnn_sql(cnn);
        INLocalStorageData data = new INLocalStorageData();
        data.setSql_connection(cnn);
        data.setWeb_Session(session);
        // The writing class must be this test class's canonical name, because
        // findInLocalStorageValue looks the value up by the class it is given together with the
        // key.
        data.setWritingClass(INWebSessionStorageTest.class.getCanonicalName());
        data.setDataKey("theme");
        data.setDataValue("dark");
        data.addToDB();
        assertEquals("dark", session.findInLocalStorageValue(INWebSessionStorageTest.class, "theme"));
        data.setDataValue("light");
        data.updateCurrentIDToDB(true);
        // The second read must return light, so the session must not keep serving the value from
        // its first lookup.
        assertEquals("light", session.findInLocalStorageValue(INWebSessionStorageTest.class, "theme"));
    }

    @Test
    public void expiredSessionVariableNotGivenBack() throws Exception {
        INWebSession session = new INWebSession(60000);
        session.getVariablesContainer().addNewVariable(INWebSessionStorageTest.class, "cart", "3 items", 60);
        // A lifetime of 0 lets the variable expire at once, so after 20 ms step is gone while
        // cart, given 60, is still there.
        session.getVariablesContainer().addNewVariable(INWebSessionStorageTest.class, "step", "2", 0);
        Thread.sleep(20);
        assertEquals("3 items", session.getVariablesContainer().getVarObj(INWebSessionStorageTest.class, "cart"));
        assertNull(session.getVariablesContainer().getVarObj(INWebSessionStorageTest.class, "step"));
    }
}
