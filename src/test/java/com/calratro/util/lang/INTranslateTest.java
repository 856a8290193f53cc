/*
 * Loads English and Italian dictionaries for IncAppGuest side by side and checks that translate
 * picks the entry matching the session user's system_language; an unknown key comes back unchanged
 * and is recorded in INDictionary_Temp for that language.
 */
package com.calratro.util.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calratro.TestDB;
import com.calratro.TestServer;
import com.calratro.bridge.INBridge;
import com.calratro.core.app.IncAppGuest;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.user.WebUsers;

import java.sql.Connection;

import org.junit.Test;

public class INTranslateTest {

    /**
     * Builds a session that holds only a user with the given language and the current app, with no
     * SQL connection of its own.
     */
    static INWebSession session(INLanguageType language) {
        WebUsers user = new WebUsers();
        user.setSystem_language(language.toString());
        INWebSession session = new INWebSession(60000);
        session.setCurrentWebUser(user);
        session.setCurrentApp(new IncAppGuest());
        return session;
    }

    @Test
    public void secondLanguageLoadedBesideFirstAndTranslatedPerUser() throws Exception {
        // the start's spooler answers the connection requests, its core tables hold the dictionaries
        TestServer.start();
        Connection cnn = TestDB.connect();
        // Each load names a resource base name, the language it fills, and "1".
        INBridge.containerDictionary.loadDictionaryApp(IncAppGuest.class, "com.calratro.util.lang.shop_en", INLanguageType.ENGLISH, "1");
        INBridge.containerDictionary.loadDictionaryApp(IncAppGuest.class, "com.calratro.util.lang.shop_it", INLanguageType.ITALIAN, "1");
        assertEquals("Hello", session(INLanguageType.ENGLISH).translate("greeting"));
        assertEquals("Ciao", session(INLanguageType.ITALIAN).translate("greeting"));
        // A key with no entry comes back as the key itself.
        assertEquals("not.there", session(INLanguageType.ITALIAN).translate("not.there"));
        // The miss is stored as a row keyed by the key and the ITALIAN language, read here through
        // the test connection.
        assertNotNull(INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, INDictionary_Temp.class, "where dictionary_key='not.there' and dictionary_language='ITALIAN'"));
    }
}
