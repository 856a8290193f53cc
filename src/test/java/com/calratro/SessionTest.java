/*
 * Checks the server's session lifecycle over HTTP. Sessions are opened with
 * get_new_calratro_session and kept alive with update_session, and the tests also cover refusals,
 * expiry, and the cleanup of the stored rows and database connections that expired sessions leave
 * behind. Several tests reach into INBridge's static controllers to inspect or alter the in-memory
 * session container directly. Tests that wait for expiry open sessions with
 * timeoutsession_second=1 and sleep past that. They then poll the database for up to about ten
 * seconds (40 rounds of 250 ms), so the assertions accept cleanup that finishes after the HTTP
 * answer.
 */
package com.calratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class SessionTest {

    /**
     * Brings the shared server up before any test; TestServer.start returns at once when another
     * test class already started it in this JVM.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void openAndKeepASession() throws Exception {
        // The socket server controller, started by CalratroServices.main, must be alive before any
        // HTTP request is made.
        assertTrue(INBridge.controllerSoketServer.isAlive());
        String session = TestServer.session("super", "admin", "admin");
        // A live session is answered with status 200 and its own id after "wsession=", the same
        // format TestServer.session splits on.
        assertEquals("200\nwsession=" + session, TestServer.get("update_session?inceptiumid=super::user=admin::session=" + session));
    }

    @Test
    public void refusals() throws Exception {
        assertEquals("401\nUnauthorized", TestServer.get("get_new_calratro_session?inceptiumid=super::user=admin::password=wrong::"));
        // An unknown session id is not an HTTP error: the status stays 200 and the body is
        // SESSION_NOT_FOUND.
        assertEquals("200\n" + CalratroHttpHandler.SESSION_NOT_FOUND, TestServer.get("update_session?inceptiumid=super::user=admin::session=NOSESSION"));
    }

    /**
     * Counts sessions in the in-memory container with the given id, so 1 means loaded and 0 means
     * only its stored row, if any, can bring it back.
     */
    static long inMemory(String session) {
        return Arrays.stream(INBridge.controllerWebSession.getWeb_session_container().toArray()).filter(s -> ((INWebSession) s).getID_Session().equals(session)).count();
    }

    @Test
    public void sessionWithoutAppRestoredAfterARestartOnlyForItsUser() throws Exception {
        CallAppCommandTest.acme();
        String bob = TestServer.session("acme", "bob", "pw");
        String asAdmin = "update_session?inceptiumid=super::user=admin::session=" + bob;
        // The session belongs to a user of the acme Calratro ID, so asking for it as admin of
        // super is refused even while it is in memory.
        assertEquals("200\n" + CalratroHttpHandler.SESSION_NOT_FOUND, TestServer.get(asAdmin));
        assertEquals(1, inMemory(bob));
        // as after a restart: the session is no more in memory, its row is
        INBridge.controllerWebSession.getWeb_session_container().removeIf(s -> s.getID_Session().equals(bob));
        // A refused request must not reload the session from its row: the count stays 0
        // afterwards.
        assertEquals("200\n" + CalratroHttpHandler.SESSION_NOT_FOUND, TestServer.get(asAdmin));
        assertEquals(0, inMemory(bob));
        // Its own Calratro ID and user get it back under the same id, which can only come from the
        // stored row.
        assertEquals("200\nwsession=" + bob, TestServer.get("update_session?inceptiumid=acme::user=bob::session=" + bob));
    }

    /**
     * Counts the connections open on the test database according to
     * information_schema.PROCESSLIST; the connection doing the count is included in every result.
     */
    static int openConnections() throws Exception {
        try (Connection cnn = TestDB.connect()) {
            ResultSet rs = cnn.createStatement().executeQuery("select count(*) from information_schema.PROCESSLIST where DB='" + TestDB.NAME + "'");
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void connectionsOfExpiredSessionsAreClosed() throws Exception {
        int before = openConnections();
        for (int i = 0; i < 5; i++) {
            // Each session gets a one-second timeout and makes one getrecords call, so every
            // session has done database work before it expires.
            String session = TestServer.get("get_new_calratro_session?inceptiumid=super::user=admin::password=admin::timeoutsession_second=1::").split("wsession=")[1];
            CallAppCommandTest.call("super", "admin", session, "command=getrecords::class=com.calratro.db.model.user.WebUsers");
        }
        // 1.5 s puts all five sessions past their one-second timeout.
        Thread.sleep(1500);
        // Any request makes the server handle traffic after the timeouts; its answer is not
        // checked.
        TestServer.get("update_session?inceptiumid=super::user=admin::session=NOSESSION");
        int after = openConnections();
        // Polls up to 40 times, 250 ms apart (about 10 s), stopping as soon as no more than one
        // connection remains above the starting count.
        for (int i = 0; i < 40 && after > before + 1; i++) {
            Thread.sleep(250);
            after = openConnections();
        }
        // The message carries both counts, such as "12 then 17", when the check fails.
        assertTrue(before + " then " + after, after <= before + 1);
    }

    @Test
    public void sessionExpires() throws Exception {
        String session = TestServer.get("get_new_calratro_session?inceptiumid=super::user=admin::password=admin::timeoutsession_second=1::").split("wsession=")[1];
        Thread.sleep(1500);
        // Once its timeout has passed, the session is answered as not found.
        assertEquals("200\n" + CalratroHttpHandler.SESSION_NOT_FOUND, TestServer.get("update_session?inceptiumid=super::user=admin::session=" + session));
        boolean rowGone = false;
        try (Connection cnn = TestDB.connect()) {
            // The row in WebRecordSession is polled for up to about 10 s, because it may disappear
            // after the answer above arrives.
            for (int i = 0; i < 40 && !rowGone; i++) {
                Thread.sleep(250);
                ResultSet rs = cnn.createStatement().executeQuery("select count(*) from WebRecordSession where sessionID='" + session + "'");
                rs.next();
                rowGone = rs.getInt(1) == 0;
            }
        }
        assertTrue(rowGone);
    }

    @Test
    public void sessionRowWithAnotherSignatureRestoresNothing() throws Exception {
        String session = TestServer.session("super", "admin", "admin");
        Connection cnn = TestDB.connect();
        WebCalratroID superID = (WebCalratroID) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, WebCalratroID.class, "calratroID", "super");
        // The session id exists, but reading its row with a signature other than the server's
        // session_signature must give null.
        assertNull(INBridge.controllerWebSession.getSessionFromDB(superID, superID._getWebUser("admin"), cnn, "not the signature", session));
    }

    @Test
    public void sessionWithoutConnectionClosesItsSchedulerConnection() throws Exception {
        // A session with no SQL connection of its own, under the id NOCONNECTION.
        INWebSession session = new INWebSession(60000);
        session.setID_Session("NOCONNECTION");
        // A scheduler connection is requested through the server request container for that same
        // session id.
        Connection scheduler = (Connection) INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED, null, "NOCONNECTION").getReturnedObject();
        // Closing the session must also close the scheduler connection opened for its id.
        session.close();
        assertTrue(scheduler.isClosed());
    }
}
