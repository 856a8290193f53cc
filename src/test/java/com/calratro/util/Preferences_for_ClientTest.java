/*
 * Stores annotated fields in a SQLite file through Preferences_for_Client and INClassToDB, reopens
 * the file on a new connection and reads the values back; it also round-trips objects through
 * INClassToDB's string form, including one with no connection at all.
 */
package com.calratro.util;

import static org.junit.Assert.assertEquals;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INClassToDB;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Preferences_for_ClientTest {

    /**
     * One annotated long field, used for the direct save and read and for the string round trip.
     */
    public static class TSeen {
        @INAnnClass(save = "1", type = 3)
        private long seen = 0;
        public long getSeen() { return seen; }
        public void setSeen(long v) { seen = v; }
    }

    /**
     * The defaults are a mail address containing an @ and a null nick, and the second test
     * serialises a fresh instance that holds them.
     */
    public static class TContact {
        @INAnnClass(save = "1", type = 2)
        private String mail = "ann@nowhere.com";
        @INAnnClass(save = "1", type = 2)
        private String nick = null;
        public String getMail() { return mail; }
        public void setMail(String v) { mail = v; }
        public String getNick() { return nick; }
        public void setNick(String v) { nick = v; }
    }

    /**
     * Each test gets a new folder, so client.db starts empty.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedAndReloadedInSqliteWithTimeStamp() throws Exception {
        String url = "jdbc:sqlite:" + new File(folder.getRoot(), "client.db");
        try (Connection lite = DriverManager.getConnection(url)) {
            Preferences_for_Client prefs = new Preferences_for_Client();
            prefs.setDim_answerX(640);
            prefs.setItem_mouse_click(2);
            prefs.Salva(lite);
            TSeen seen = new TSeen();
            seen.setSeen(1700000000000L);
            // Saves the annotated field of seen into the same file as the preferences.
            INClassToDB.getNewInstance(lite).SaveObjectFieldToDB(seen, true);
            // the string form round trip
            TSeen copy = new TSeen();
            // getObjectFieldToString turns seen into text and SaveObjectProprertyFromString fills
            // copy from it; 1700000000000 is beyond the int range, so a narrowed value would fail
            // the assertion.
            INClassToDB.getNewInstance(lite).SaveObjectProprertyFromString(copy, INClassToDB.getNewInstance(lite).getObjectFieldToString(seen));
            assertEquals(1700000000000L, copy.getSeen());
        }
        // A second connection shows that the values were written to the file rather than held by
        // the first connection.
        try (Connection lite = DriverManager.getConnection(url)) {
            Preferences_for_Client prefs = new Preferences_for_Client();
            prefs.Carica(lite);
            assertEquals(640, prefs.getDim_answerX());
            assertEquals(2, prefs.getItem_mouse_click());
            TSeen seen = new TSeen();
            INClassToDB.getNewInstance(lite).ReadObjectFieldFromDB(seen, false, true);
            assertEquals(1700000000000L, seen.getSeen());
        }
    }

    @Test
    public void stringFormKeepsAnAtSignAndANull() throws Exception {
        TContact copy = new TContact();
        copy.setMail("");
        // getNewInstance(null) shows that the string form works without any connection.
        INClassToDB.getNewInstance(null).SaveObjectProprertyFromString(copy, INClassToDB.getNewInstance(null).getObjectFieldToString(new TContact()));
        assertEquals("ann@nowhere.com", copy.getMail());
        // The @ in the mail survives the round trip and overwrites the empty mail, while the null
        // nick comes back as an empty string.
        assertEquals("", copy.getNick());
    }
}
