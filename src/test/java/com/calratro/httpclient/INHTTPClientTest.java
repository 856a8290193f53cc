package com.calratro.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calratro.CalratroHttpHandler;
import com.calratro.TestDB;
import com.calratro.TestServer;
import com.calratro.core.app.IncAppGuest;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.db.model.INRemoteAliasRecord;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.messagge.WebMessage;
import com.calratro.db.model.messagge.WebMessageType;
import com.calratro.httpclient.remotedata.INHTTPFactoryRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * INHTTPClient as a program uses it, against the started server
 */
public class INHTTPClientTest {

    /**
     * Shared by every client built through client(), so it holds events from all of them since the
     * last clear; wrongPasswordAndExpiredSession clears it before each check it makes.
     */
    static final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    public static INHTTPClient client(String calratroID, String user, String password) {
        INHTTPClientCredential credential = new INHTTPClientCredential();
        credential.setCalratroID(calratroID);
        credential.setLogin(user);
        credential.setPassword(password);
        // requestAutentication hands dataCheck back unchanged and logs it as "requestAutentication
        // " plus the value, so a refused login shows up as "requestAutentication UNAUTHORIZED";
        // afterCommandExecute logs the status name, such as NOT_CONNECTED.
        INHTTPClientConfig config = new INHTTPClientConfig(new INHttpClientConfigEvent() {
            @Override
            public String requestAutentication(String dataCheck) {
                events.add("requestAutentication " + dataCheck);
                return dataCheck;
            }

            @Override
            public void afterCommandExecute(INHttpClientConnectionStatus status) {
                events.add(status.toString());
            }
        });
        config.setServerIP("127.0.0.1");
        config.setServerPort(String.valueOf(TestServer.port));
        config.setCalratroCredential(credential);
        return new INHTTPClient(config, "");
    }

    /**
     * The remote rows of INWebGroups, as an alias record of this server reads them
     */
    public static class GroupsAlias extends INRemoteAliasRecord {
        @Override
        public INHTTPClient getINHttpClient() {
            return client("super", "admin", "admin");
        }

        @Override
        public Class getInBaseRecordRemoteClass() {
            return INWebGroups.class;
        }

        @Override
        public Class getAppClassToLoad() {
            return IncAppGuest.class;
        }
    }

    @Test
    public void sessionsAndRecords() throws Exception {
        INHTTPClient client = client("super", "admin", "admin");
        // The first session id comes back bare, with no "=" in it, and the same id is later sent
        // as the session parameter of the alias request.
        String first = client.getNewWebSession(false, false, false, true, 60);
        assertTrue(!first.isEmpty() && !first.contains("="));
        // With the fourth flag false the client hands back the id it already holds, so the
        // assertion shows the session is reused rather than replaced.
        assertEquals(first, client.getNewWebSession(false, false, false, false, 60));
        // The answer is "wsession=" plus the id, and the device and version passed here land in
        // the admin's WebUsers row, which the query below reads back along with a positive
        // time_connected.
        assertEquals("wsession=" + first, client.updateWebSession("tests", "1.0"));
        try (Connection cnn = TestDB.connect()) {
            ResultSet rs = cnn.createStatement().executeQuery("select connected_user_device, connected_client_version, time_connected from WebUsers where user='admin'");
            rs.next();
            assertEquals("tests 1.0", rs.getString(1) + " " + rs.getString(2));
            assertTrue(rs.getLong(3) > 0);
        }
        assertTrue(!client.getNewWebSession(true, false, false).isEmpty());

        // The add command answers a JSON object whose id_INWebGroups holds the new row's id, and
        // every later command addresses the row by that id.
        String id = JSONObject.fromObject(client.sendCommandAddNewRecord(INWebGroups.class, false, false)).getString("id_INWebGroups");
        assertTrue(client.sendCommandUpdateRecord(INWebGroups.class, "{\"id_INWebGroups\":\"" + id + "\",\"group_name\":\"client-group\"}", false, false).startsWith("SQL_UPDATE_SUCCESS"));
        assertEquals("client-group", JSONObject.fromObject(client.sendCommandGetSingleRecord(INWebGroups.class, id, false, false)).getString("group_name"));
        // The filter travels as a raw where clause, so exactly one row matches as long as no other
        // client-group row is left in the table.
        assertEquals(1, JSONArray.fromObject(client.sendCommandGetRecord(INWebGroups.class, "where group_name='client-group'", "", false, false)).size());
        // The paging variant takes the same filter plus the numbers 10 and 1 and still returns the
        // single row.
        assertEquals(1, JSONArray.fromObject(client.sendCommandGetRecordPaging(INWebGroups.class, "where group_name='client-group'", "", false, false, 10, 1)).size());
        // Runs _addGroupOfGroup on the server with an "id_INWebGroups=<id>" parameter; the answer
        // is matched as text, including the space after the colon.
        assertTrue(client.sendCommandExecuteMethod(INWebGroups.class, "_addGroupOfGroup", "id_INWebGroups=" + id, false, false).contains("\"id_INWebGroups\": \"" + id + "\""));

        // The factory turns the client's JSON answers into INAbstractRecordObject instances, which
        // the assertions cast back to INWebGroups.
        INHTTPFactoryRecord factory = INHTTPFactoryRecord.getNewInstance(client);
        List<INAbstractRecordObject> records = factory.getRecordsObjects("where group_name='client-group'", "", "", INWebGroups.class);
        assertEquals("client-group", ((INWebGroups) records.get(0)).getGroup_name());
        assertEquals(1, factory.getRecordsObjectsPaging("where group_name='client-group'", "", "", INWebGroups.class, 5, 1).size());
        // Opens a remote cursor with a batch size of 5; nextINAbstractRecords returns the next
        // batch, and after the one matching row it returns null.
        factory.executeRemoteQuery("where group_name='client-group'", "", INWebGroups.class, 5);
        assertEquals(id, ((INWebGroups) factory.nextINAbstractRecords(false).get(0)).getId_INWebGroups());
        assertNull(factory.nextINAbstractRecords(false));

        // the rows of the remote server through an alias record of this one
        String alias = TestServer.get("callappcommand?command=getrecords::class=" + GroupsAlias.class.getName() + "::filter.b64="
                + java.net.URLEncoder.encode(java.util.Base64.getEncoder().encodeToString("where group_name='client-group'".getBytes()), "UTF-8")
                + "::inceptiumid=super::user=admin::session=" + first);
        // The callappcommand answer puts a header line before the JSON array, so the text is split
        // at the first newline only and the remainder is parsed; the filter was sent
        // base64-encoded and then URL-encoded.
        assertEquals("client-group", JSONArray.fromObject(alias.split("\n", 2)[1]).getJSONObject(0).getString("group_name"));

        // Removes the group so that a later run again finds a single client-group row.
        assertEquals("SQL_DELETE_SUCCESS", client.sendCommandDeleteRecord(INWebGroups.class, id, false, false));
        // The static call needs no session of its own; with the unknown session "none",
        // update_session answers CalratroHttpHandler.SESSION_NOT_FOUND.
        assertEquals(CalratroHttpHandler.SESSION_NOT_FOUND, INHTTPClient.sendSimpleHttpCommand(
                "http://127.0.0.1:" + TestServer.port + "/update_session?inceptiumid=super::user=admin::session=none", false, false));
    }

    @Test
    public void appLoadedIntoTheSession() throws Exception {
        INHTTPClient client = client("super", "admin", "admin");
        client.getNewWebSession(false, false);
        // Loading an app answers a task id beginning with TASK, and waitTaskEND waits on that id
        // with the limit 10 and reports whether the task ended.
        String task = client.loadCalratroApp(IncAppGuest.class, false);
        assertTrue(task.startsWith("TASK"));
        assertTrue(client.waitTaskEND(task, 10));
    }

    @Test
    public void usersAndMessages() throws Exception {
        INHTTPClient admin = client("super", "admin", "admin");
        admin.getNewWebSession(false, false);
        // addNewWebUser answers the new user as JSON; ann's id_WebUsers is kept so she can be
        // updated and then deleted at the end.
        String id = JSONObject.fromObject(admin.addNewWebUser("cl_ann", "pw", "USER")).getString("id_WebUsers");
        admin.addNewWebUser("cl_bob", "pw", "USER");
        // a password as typed, with a space and a +
        admin.addNewWebUser("cl_typed", "a b+c", "USER");
        // A session id of capital letters, a dash and digits shows that the password with a space
        // and a plus reached the server intact.
        assertTrue(client("super", "cl_typed", "a b+c").getNewWebSession(false, false).matches("[A-Z]+-[0-9]+"));
        JSONObject ann = new JSONObject();
        ann.put("id_WebUsers", id);
        ann.put("user_email", "ann@example.org");
        // updateUserOfCalratroId takes a JSON object that holds the user's id plus only the fields
        // to change.
        assertEquals("SQL_UPDATE_SUCCESS", admin.updateUserOfCalratroId(ann.toString()));

        WebCalratroID superID;
        try (Connection cnn = TestDB.connect()) {
            // Super's WebCalratroID row is read straight from the database, so the messages are
            // sent on the server side rather than through the client.
            superID = (WebCalratroID) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, WebCalratroID.class, "calratroID", "super");
            ResultSet rs = cnn.createStatement().executeQuery("select max(cast(id_WebMessage as unsigned)) from WebMessage");
            rs.next();
            // The message ids are predicted from the current maximum: with a max of 41, plain is
            // 42, the cc copy to cl_bob becomes 43, and secret is 44.
            int plain = rs.getInt(1) + 1;
            int secret = plain + 2;
            // the copy to cl_bob in cc has the first message as its origin
            superID.sendWebMessage("admin", "cl_ann", "cl_bob", "", "plain text", WebMessageType.SIMPLE.toString(), "", "", "", "");
            // A SECRET message carries the key k3y, and reading it back through
            // getWebCryptoMessageByID needs that same key.
            superID.sendWebMessage("admin", "cl_ann", "", "", "secret text", WebMessageType.SECRET.toString(), "", "", "k3y", "");

            INHTTPClient annClient = client("super", "cl_ann", "pw");
            annClient.getNewWebSession(false, false);
            WebMessage read = annClient.getWebMessageByID(plain);
            assertEquals("plain text", read.getMessage());
            assertTrue(read.getCreated() > 0);
            assertEquals("secret text", annClient.getWebCryptoMessageByID(secret, "k3y").getMessage());
            // Deleting a message answers SQL_UPDATE_SUCCESS, not a delete code.
            assertEquals("SQL_UPDATE_SUCCESS", annClient.deleteMessageByID(plain));
            // Looking up by origin id finds only the cc copy made from the plain message, which is
            // addressed to cl_bob.
            List<WebMessage> copies = admin.getWebMessageFromOrigin(String.valueOf(plain));
            assertEquals(1, copies.size());
            assertEquals("cl_bob", copies.get(0).getMsg_To());
        }
        // Deleting the user also answers SQL_UPDATE_SUCCESS.
        assertEquals("SQL_UPDATE_SUCCESS", admin.deleteWebUserOfIncepiutmID(id));
    }

    @Test
    public void wrongPasswordAndExpiredSession() throws Exception {
        events.clear();
        INHTTPClient wrong = client("super", "admin", "wrong");
        wrong.getNewWebSession(false, false);
        assertTrue(events.contains("requestAutentication UNAUTHORIZED"));

        INHTTPClient client = client("super", "admin", "admin");
        // Installs a session id the server never issued, so the next command is answered as not
        // connected.
        client.setWebSession("expired-or-unknown");
        events.clear();
        client.updateWebSession();
        // The exact list "[NOT_CONNECTED]" shows that one event was logged and that no
        // authentication request was made for the unknown session.
        assertEquals("[NOT_CONNECTED]", events.toString());
    }
}
