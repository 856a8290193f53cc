/*
 * Drives user administration, group membership, messages and tokens of the super Calratro ID
 * through the running server. It mixes HTTP commands, direct calls on the WebCalratroID record and
 * SQL checks on the test database. server() sets up the state every test shares: the admin session
 * of super, one database connection, and the super record loaded by its calratroID. The helpers
 * build "::"-separated commands. get appends the Calratro ID, user and session and drops the
 * status line, while call sends record commands through CallAppCommandTest.call. All tests share
 * one database, so each test adds users and groups under um_ names of its own.
 */
package com.calratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.security.db.INToken;
import com.calratro.db.model.groups.INWebGoupsOfGroup;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.messagge.WebMessageType;
import com.calratro.db.model.user.WebUsers;

import java.sql.Connection;
import java.sql.ResultSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Users, messages and tokens of the Calratro ID super, through the server's commands
 */
public class UsersMessagesTest {

    /**
     * Class name of INWebGroups, passed as class= in record commands.
     */
    static final String GROUPS = INWebGroups.class.getName();
    static String superSession;
    static Connection cnn;
    static WebCalratroID superID;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
        superSession = TestServer.session("super", "admin", "admin");
        cnn = TestDB.connect();
        superID = (WebCalratroID) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, WebCalratroID.class, "calratroID", "super");
    }

    /**
     * A command in a session of super: the body of the answer
     */
    static String get(String user, String session, String command) throws Exception {
        // Splitting with a limit of 2 keeps newlines inside the body; [1] is everything after the
        // status line.
        return TestServer.get(command + "::inceptiumid=super::user=" + user + "::session=" + session).split("\n", 2)[1];
    }

    static String call(String user, String session, String args) throws Exception {
        return CallAppCommandTest.call("super", user, session, "command=" + args);
    }

    static String addUser(String user, String type) throws Exception {
        // The answer is the new user as JSON, and only its id_WebUsers is kept.
        return JSONObject.fromObject(get("admin", superSession, "add_user_to_inceptiumid?new_user=" + user + "::new_user_password=pw::new_user_type=" + type))
                .getString("id_WebUsers");
    }

    static String updateUser(String json) throws Exception {
        // The JSON is base64-encoded with CallAppCommandTest.b64 before it goes into jsondata.
        return get("admin", superSession, "update_user_of_calratro_id?jsondata=" + CallAppCommandTest.b64(json));
    }

    /**
     * A message sent the way the apps send it: the id of its first row (ids are the next number of the table)
     */
    static String send(String from, String to, String cc, String text, WebMessageType type, String key) throws Exception {
        // The id is predicted before sending: ids are numeric strings, so the maximum is taken as
        // unsigned numbers, e.g. with ids "9" and "10" a text max gives "9" but the cast gives 10
        // and the new row is expected as "11"; on an empty table max is null, getLong gives 0 and
        // the id is "1".
        ResultSet rs = cnn.createStatement().executeQuery("select max(cast(id_WebMessage as unsigned)) from WebMessage");
        rs.next();
        long last = rs.getLong(1);
        // Asserting success here makes any test that sends fail at the send itself rather than at
        // a later read.
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS, superID.sendWebMessage(from, to, cc, "", text, type.toString(), "", "", key, ""));
        return String.valueOf(last + 1);
    }

    static JSONObject read(String user, String session, String command) throws Exception {
        return JSONObject.fromObject(get(user, session, command));
    }

    @Test
    public void addUserThenDeleteItAndItsSessionIsRefused() throws Exception {
        String id = addUser("um_gone", "USER");
        String goneSession = TestServer.session("super", "um_gone", "pw");
        // The deletion answers its status as plain body text.
        assertEquals("SQL_UPDATE_SUCCESS", get("admin", superSession, "delete_user_of_inceptiumid?id_web_user=" + id));
        // After deletion the user can no longer log in, and the session opened before is reported
        // as not found.
        assertEquals("401\nUnauthorized", TestServer.get("get_new_calratro_session?inceptiumid=super::user=um_gone::password=pw::"));
        assertEquals("200\n" + CalratroHttpHandler.SESSION_NOT_FOUND, TestServer.get("update_session?inceptiumid=super::user=um_gone::session=" + goneSession));
    }

    @Test
    public void updateUserRebuildsItsGroupsAndTheirClassAppears() throws Exception {
        String id = addUser("um_grouped", "USER");
        String users = "getrecords::class=" + WebUsers.class.getName();
        // A plain USER without groups sees no WebUsers rows: an empty JSON array.
        assertEquals("[]", call("um_grouped", TestServer.session("super", "um_grouped", "pw"), users));
        // Reuses a group named after the WebUsers class if one exists and otherwise adds a new
        // record, taking the group id either way.
        JSONArray found = JSONArray.fromObject(call("admin", superSession, "getrecords::class=" + GROUPS + "::filter.b64=" + CallAppCommandTest.b64("where group_name='" + WebUsers.class.getName() + "'")));
        String group = found.isEmpty() ? JSONObject.fromObject(call("admin", superSession, "addnewrecord::class=" + GROUPS)).getString("id_INWebGroups") : found.getJSONObject(0).getString("id_INWebGroups");
        // The name is written in both cases, so a freshly added group gets it too.
        call("admin", superSession, "updaterecord::class=" + GROUPS + "::jsondata.b64=" + CallAppCommandTest.b64("{\"id_INWebGroups\":\"" + group + "\",\"group_name\":\"" + WebUsers.class.getName() + "\"}"));
        // _addGroup is called by name through executemethod, and its answer carries the id of the
        // linked group.
        assertEquals(group, JSONObject.fromObject(call("admin", superSession, "executemethod::class=" + WebUsers.class.getName() + "::method=_addGroup::id_WebUsers=" + id
                + "::id_INWebGroups=" + group + "::group_name=" + WebUsers.class.getName())).getString("id_INWebGroups"));
        // The user is updated only after the group link exists; a new session then shows what the
        // user can see after the update.
        assertEquals("SQL_UPDATE_SUCCESS", updateUser("{\"id_WebUsers\":\"" + id + "\",\"description\":\"grouped\"}"));
        JSONArray seen = JSONArray.fromObject(call("um_grouped", TestServer.session("super", "um_grouped", "pw"), users));
        // More than one row, and among them the user with its new description, so the update both
        // saved the field and opened the class to the user.
        assertTrue(seen.size() > 1);
        assertTrue(seen.toString().contains("\"description\":\"grouped\""));
    }

    @Test
    public void userAsJsonCarriesNoPasswordHash() throws Exception {
        // Neither the answer of add_user nor the getrecords list may contain the text "password"
        // anywhere, as key or value.
        assertFalse(get("admin", superSession, "add_user_to_inceptiumid?new_user=um_hashed::new_user_password=pw::new_user_type=USER").contains("password"));
        assertFalse(call("admin", superSession, "getrecords::class=" + WebUsers.class.getName()).contains("password"));
    }

    @Test
    public void groupsOfGroupsThatReferToEachOtherResolve() throws Exception {
        // um_g1 refers to um_g2 and um_g2 back to um_g1, a cycle; each call answers the id of the
        // referred group.
        for (String[] ref : new String[][]{{"um_g1", "um_g2"}, {"um_g2", "um_g1"}}) {
            assertEquals(ref[1], JSONObject.fromObject(call("admin", superSession, "executemethod::class=" + GROUPS + "::method=_addGroupOfGroup::id_INWebGroups=" + ref[0]
                    + "::id_INWebGroupsRef=" + ref[1])).getString("id_INWebGroupsRef"));
        }
        INWebGoupsOfGroup first = (INWebGoupsOfGroup) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, INWebGoupsOfGroup.class, "id_INWebGroups", "um_g1");
        // The record needs a session, so getSessionOfUser finds the admin session opened in
        // server().
        first.setWeb_Session(INBridge.controllerWebSession.getSessionOfUser("admin", "super", superSession));
        // Resolving the cycle must return, and the result is the single id um_g1 followed by ":".
        assertEquals("um_g1:", first._getAllGroupOfGroupID());
    }

    @Test
    public void plainMessageReadByIdAndDeleted() throws Exception {
        addUser("um_from", "USER");
        addUser("um_to", "USER");
        // With an unknown recipient, sendWebMessage answers SQL_RECORD_NOT_FOUND.
        assertEquals(SQL_EXECUTE_STATUS.SQL_RECORD_NOT_FOUND, superID.sendWebMessage("um_from", "um_nobody", "um_nobody", "", "lost", "SIMPLE", "", "", "", ""));
        String id = send("um_from", "um_to", "", "hello", WebMessageType.SIMPLE, "");
        String to = TestServer.session("super", "um_to", "pw");
        // The recipient reads the message by the predicted id through its own session.
        JSONObject message = read("um_to", to, "read_message_by_id?id_web_message=" + id);
        assertEquals("hello", message.getString("message"));
        assertEquals("um_from", message.getString("msg_From"));
        assertTrue(message.getLong("time_created") > 0);
        // not to another user of the Calratro ID
        assertEquals("", get("admin", superSession, "read_message_by_id?id_web_message=" + id));
        assertEquals("SQL_UPDATE_SUCCESS", get("um_to", to, "delete_message_by_id?id_web_message=" + id));
        // After deletion the message can still be read, and its message_status_to is DELETED.
        assertEquals("DELETED", read("um_to", to, "read_message_by_id?id_web_message=" + id).getString("message_status_to"));
    }

    @Test
    public void secretAndVolatileMessagesOpenOnlyWithTheirKey() throws Exception {
        addUser("um_spy", "USER");
        addUser("um_boss", "USER");
        String spy = TestServer.session("super", "um_spy", "pw");
        // Both secret kinds go through the same three checks.
        for (WebMessageType type : new WebMessageType[]{WebMessageType.SECRET, WebMessageType.SECRET_AND_VOLATILE}) {
            String id = send("um_boss", "um_spy", "", "meet at noon", type, "k3y");
            // A plain read must not reveal the text.
            assertFalse(get("um_spy", spy, "read_message_by_id?id_web_message=" + id).contains("noon"));
            // Only read_crypto_message_by_id with the key used at sending gives the text back; a
            // wrong key must not.
            assertEquals("meet at noon", read("um_spy", spy, "read_crypto_message_by_id?id_web_message=" + id + "::secret_key=k3y").getString("message"));
            assertFalse(get("um_spy", spy, "read_crypto_message_by_id?id_web_message=" + id + "::secret_key=wrong").contains("noon"));
        }
    }

    @Test
    public void groupMessageReachesEachMemberAndItsCopiesAreReadFromOrigin() throws Exception {
        String m1 = addUser("um_m1", "USER");
        String m2 = addUser("um_m2", "USER");
        addUser("um_cc", "USER");
        addUser("um_lead", "USER");
        // um_team is a GROUP whose depended_users lists the ids of its members, each followed by
        // ":".
        assertEquals("SQL_UPDATE_SUCCESS", updateUser("{\"id_WebUsers\":\"" + addUser("um_team", "GROUP") + "\",\"depended_users\":\"" + m1 + ":" + m2 + ":\"}"));
        // The returned id is the first row of the send and serves as the origin of its copies.
        String origin = send("um_lead", "um_team", "um_cc", "to all", WebMessageType.SIMPLE, "");
        // read_message_from_origin lists the copies made from that origin, up to 10 here.
        JSONArray copies = JSONArray.fromObject(get("um_lead", TestServer.session("super", "um_lead", "pw"), "read_message_from_origin?id_origin=" + origin + "::limit=10"));
        // Three copies: the two members of the group and the cc.
        assertEquals(3, copies.size());
        for (String member : new String[]{"um_m1", "um_m2", "um_cc"}) {
            assertTrue(copies.toString().contains("\"msg_To\":\"" + member + "\""));
        }
        String copy = copies.getJSONObject(0).getString("id_WebMessage");
        String reader = copies.getJSONObject(0).getString("msg_To");
        // A copy read by its own recipient ends with the sent text; endsWith allows text placed
        // before it.
        assertTrue(read(reader, TestServer.session("super", reader, "pw"), "read_message_by_id?id_web_message=" + copy).getString("message").endsWith("to all"));
    }

    @Test
    public void userWithAQuoteInItsNameReadsItsMessages() throws Exception {
        String member = addUser("um_member", "USER");
        // The quote in the name must survive every query built for sending and reading messages.
        addUser("um_o'neil", "USER");
        assertEquals("SQL_UPDATE_SUCCESS", updateUser("{\"id_WebUsers\":\"" + addUser("um_crew", "GROUP") + "\",\"depended_users\":\"" + member + ":\"}"));
        String origin = send("um_o'neil", "um_crew", "", "hi", WebMessageType.SIMPLE, "");
        assertEquals(1, JSONArray.fromObject(get("um_o'neil", TestServer.session("super", "um_o'neil", "pw"), "read_message_from_origin?id_origin=" + origin + "::limit=10")).size());
        // _getWebMessages takes sender, recipient, a time range from 0 to Long.MAX_VALUE and a
        // limit of 10, and finds exactly the one copy.
        assertEquals(1, superID._getWebMessages("um_o'neil", "um_member", "0", String.valueOf(Long.MAX_VALUE), "10").size());
    }

    @Test
    public void messageToGroupsThatListEachOtherReachesTheirMembers() throws Exception {
        String member = addUser("um_ring_m", "USER");
        String a = addUser("um_ring_a", "GROUP");
        String b = addUser("um_ring_b", "GROUP");
        // Group a lists group b and the member, and b lists a back, forming a cycle; um_ring lists
        // a.
        updateUser("{\"id_WebUsers\":\"" + a + "\",\"depended_users\":\"" + b + ":" + member + ":\"}");
        updateUser("{\"id_WebUsers\":\"" + b + "\",\"depended_users\":\"" + a + ":\"}");
        updateUser("{\"id_WebUsers\":\"" + addUser("um_ring", "GROUP") + "\",\"depended_users\":\"" + a + ":\"}");
        addUser("um_ring_from", "USER");
        send("um_ring_from", "um_ring", "", "round", WebMessageType.SIMPLE, "");
        // Sending to um_ring must end despite the cycle and deliver exactly one copy to the
        // member.
        assertEquals(1, superID._getWebMessages("um_ring_from", "um_ring_m", "0", String.valueOf(Long.MAX_VALUE), "10").size());
    }

    @Test
    public void expiredTokenIsNotFound() throws Exception {
        // The lifetimes 60 and 1 are treated as seconds by the sleep below.
        INToken lasting = INBridge.tokenContainer.getNewToken(superID, 60);
        INToken expiring = INBridge.tokenContainer.getNewToken(superID, 1);
        assertNotNull(INBridge.tokenContainer.findToken(superID, expiring.getToken()));
        Thread.sleep(1500);
        // After 1.5 s the short token is no longer found, while the long one still is.
        assertNull(INBridge.tokenContainer.findToken(superID, expiring.getToken()));
        assertNotNull(INBridge.tokenContainer.findToken(superID, lasting.getToken()));
        // The expired token's row must also be gone from INToken.
        ResultSet rs = cnn.createStatement().executeQuery("select count(*) from INToken where token='" + expiring.getToken() + "'");
        rs.next();
        assertEquals(0, rs.getInt(1));
    }
}
