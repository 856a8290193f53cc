/*
 * Covers three paths. A local storage value is looked up by writing class and key. A virtual
 * record is saved for a session and listed back. The same kind of record is updated and read
 * through the HTTP command interface of a test server.
 */
package com.calratro.db.model.virtualrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calratro.CallAppCommandTest;
import com.calratro.TestDB;
import com.calratro.TestServer;
import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.localstorage.INLocalStorage;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.localstorage.INLocalStorageData;
import com.calratro.gui.desktop.form.uploadlink.INVirtualRecordImportFile;

import java.net.URLEncoder;
import java.sql.Connection;
import java.util.Base64;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.junit.Test;

public class StorageAndVirtualRecordTest {

    @Test
    public void localStorageValueAndMissingKey() throws Exception {
        Connection cnn = TestDB.connect();
        INClassToSQLDB.getNewInstance(cnn).UpdateObjectFieldToDB(INLocalStorageData.class, TestDB.NAME);
        INLocalStorageData data = new INLocalStorageData();
        data.setSql_connection(cnn);
        // String's canonical name is stored as the writing class, matching the class later given
        // to INLocalStorage.getNewInstance.
        data.setWritingClass(String.class.getCanonicalName());
        data.setDataKey("domain_name");
        data.setDataValue("https://calratro.example");
        data.addToDB();
        assertEquals("https://calratro.example", INLocalStorage.getNewInstance(String.class, cnn).getValue("domain_name"));
        // A key with no stored value gives an empty string, not null.
        assertEquals("", INLocalStorage.getNewInstance(String.class, cnn).getValue("missing"));
        // The same object is stored again with a key holding a backslash. The lookup under that
        // key must find it, so the backslash must not be lost as an escape in SQL.
        data.setDataKey("C:\\temp");
        data.addToDB();
        assertEquals("https://calratro.example", INLocalStorage.getNewInstance(String.class, cnn).getValue("C:\\temp"));
    }

    @Test
    public void virtualRecordSavedAndReadBack() throws Exception {
        Connection cnn = TestDB.connect();
        INClassToSQLDB.getNewInstance(cnn).UpdateObjectFieldToDB(INVirtualRecodServices.class, TestDB.NAME);
        WebCalratroID id = new WebCalratroID();
        id.setCalratroID("acme");
        INWebSession session = new INWebSession(60000);
        // The session supplies the ID record and the connection that the virtual record uses for
        // saving and listing.
        session.setCalratroID(id);
        session.setCnn_sql(cnn);

        INVirtualRecordImportFile rec = new INVirtualRecordImportFile();
        rec.setSession(session);
        rec.BuildRecord();
        rec.setLastImportCode("code-42");
        rec.setFileName("list.xlsx");
        // SaveRecord(true) must report SQL_UPDATE_SUCCESS, which the HTTP test also expects at the
        // start of its reply.
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS, rec.SaveRecord(true));

        INVirtualRecordImportFile back = new INVirtualRecordImportFile();
        back.setSession(session);
        // A new instance on the same session must list exactly the one saved record, and after
        // listing it exposes that record's lastImportCode through its getter.
        JSONArray rows = JSONArray.fromObject(back.getRecordsObject(""));
        assertEquals(1, rows.size());
        assertEquals("code-42", rows.getJSONObject(0).getString("lastImportCode"));
        assertEquals("code-42", back.getLastImportCode());
    }

    @Test
    public void virtualRecordThroughCallappcommand() throws Exception {
        TestServer.start();
        String session = TestServer.session("super", "admin", "admin");
        String cls = "::class=" + INVirtualRecordImportFile.class.getName();
        // The JSON is Base64-encoded and then URL-encoded, because Base64 output can contain +, /
        // and =, which a URL query would alter. The .b64 suffix on the key asks the server to
        // decode it.
        String json = Base64.getEncoder().encodeToString("{\"lastImportCode\":\"over-http\"}".getBytes("UTF-8"));
        assertTrue(CallAppCommandTest.call("super", "admin", session, "command=updaterecord" + cls + "::persist=true::jsondata.b64=" + URLEncoder.encode(json, "UTF-8"))
                .startsWith("SQL_UPDATE_SUCCESS\n"));
        // Reads the record back by id=01 and then as a full list; both must show the value sent
        // over HTTP.
        assertEquals("over-http", JSONObject.fromObject(CallAppCommandTest.call("super", "admin", session, "command=getsinglerecord" + cls + "::id=01")).getString("lastImportCode"));
        assertEquals("over-http", JSONArray.fromObject(CallAppCommandTest.call("super", "admin", session, "command=getrecords" + cls)).getJSONObject(0).getString("lastImportCode"));
    }
}
