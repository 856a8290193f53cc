/*
 * Checks against a running test server that an app jar is registered and answers requests, that
 * load_app runs as a task and sets the session's current app, that a session is rebuilt from its
 * row after leaving memory, and that an app's init class registers a socket event. Requests go
 * through TestServer.get with parameters joined by ::, and each reply is a status line followed by
 * a body after the first newline.
 */
package com.calratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calratro.bridge.INBridge;
import com.calratro.core.app.IncAppGuest;
import com.calratro.core.classtodb.RecordLayerTest;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.insoket.INSoketStatus;
import com.calratro.core.insoket.client.INSocketClient;
import com.calratro.core.insoket.client.INSocketClientEvent;
import com.calratro.core.task.INTASK_STATUS;
import com.calratro.core.task.INTask;
import com.calratro.db.model.app.WebCalratroApp;

import java.net.Socket;
import java.sql.Connection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppJarTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * load_app runs the app's load in a task: its status until TASK_END
     */
    static String loadApp(String session) throws Exception {
        // The second line of the reply is the task id; splitting on every newline means only the
        // first body line is taken.
        String task = TestServer.get("load_app?classapp=com.calratro.core.app.IncAppGuest::inceptiumid=super::user=admin::session=" + session).split("\n")[1];
        assertTrue(task.startsWith("TASK"));
        // Polls up to 50 times at 100 ms, about five seconds, until the task's JSON status has
        // currentStatus TASK_END.
        for (int i = 0; i < 50; i++) {
            // The limit of 2 keeps the whole body after the status line, even if the JSON spans
            // lines.
            String status = TestServer.get("get_task_status?taskid=" + task + "::inceptiumid=super::user=admin::session=" + session).split("\n", 2)[1];
            if (JSONObject.fromObject(status).getString("currentStatus").equals("TASK_END")) {
                return task;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the app did not load");
    }

    @Test
    public void appJarLoadedAndLoadAppTask() throws Exception {
        // a jar without its properties file (broken.jar) does not stop this one
        try (Connection cnn = TestDB.connect()) {
            // The app's row with code TESTAPP must be in WebCalratroApp, showing the jar was
            // registered at start.
            assertNotNull(INFactoryRecords.getNewIstance(cnn).findFirsRecord("where codeApp='TESTAPP'", WebCalratroApp.class));
        }
        assertEquals("200\ntestapp answers /testapp/hello", TestServer.get("testapp/hello"));
        String session = TestServer.session("super", "admin", "admin");
        // the app's table, and its trigger
        JSONObject note = JSONObject.fromObject(CallAppCommandTest.call("super", "admin", session, "command=addnewrecord::class=testapp.TestAppNote"));
        // An id of 1 is what a first generated id on an empty table gives: the highest id reads as
        // 0, plus 1.
        assertEquals("1", note.getString("id_TestAppNote"));
        // The text value is set by the app's trigger, so the insert has gone through the database
        // trigger.
        assertEquals("from the trigger", note.getString("text"));
        loadApp(session);
        assertEquals("com.calratro.core.app.IncAppGuest", INBridge.controllerWebSession.getSessionOfUser("admin", "super", session).getCurrentApp().getClass().getName());
        // An unknown task id gives status 200 with an empty body rather than an error.
        assertEquals("200\n", TestServer.get("get_task_status?taskid=TASK-unknown::inceptiumid=super::user=admin::session=" + session));
    }

    public static class GroupApp extends IncAppGuest {
    }

    @Test
    public void appWithGroupRecordsLoadsWithoutASession() {
        // Ties the test record class TRecGroup to GroupApp, then loads the app with no session:
        // loading must still end in APP_RUNNING.
        INBridge.containerINBaseRecordClass.addSingleClass(RecordLayerTest.TRecGroup.class, GroupApp.class);
        GroupApp app = new GroupApp();
        app.loadApp(new INTask("", null), null);
        assertEquals(INTASK_STATUS.APP_RUNNING, app.getCurrentStatus());
    }

    @Test
    public void sessionRestoredFromItsRowWithTheApp() throws Exception {
        String session = TestServer.session("super", "admin", "admin");
        loadApp(session);
        // as after a restart: the session is no more in memory, its row is
        INBridge.controllerWebSession.getWeb_session_container().removeIf(s -> s.getID_Session().equals(session));
        assertEquals("200\nwsession=" + session, TestServer.get("update_session?inceptiumid=super::user=admin::session=" + session));
        assertEquals("com.calratro.core.app.IncAppGuest", INBridge.controllerWebSession.getSessionOfUser("admin", "super", session).getCurrentApp().getClass().getName());
    }

    @Test
    public void initClassAddsItsSocketEvent() throws Exception {
        // The client's callbacks put their messages in this queue, and poll with a timeout fails
        // the test instead of hanging when nothing comes.
        BlockingQueue<String> calls = new LinkedBlockingQueue<>();
        INSocketClient client = new INSocketClient(new INSocketClientEvent() {
            @Override
            public INSoketStatus onServerCall(String message, INSocketClient socket) {
                calls.add(message);
                return INSoketStatus.COMMAND_OK;
            }

            @Override
            public void onServerConnectionSuccess(String identifier) {
                calls.add("connected");
            }

            @Override
            public void onServerConnectionError(String error) {
                calls.add(error);
            }

            @Override
            public void onSocketFree(Socket socket, String message) {
            }
        }, "127.0.0.1", TestServer.socketPort, "app-client");
        client.setPassword("test");
        client.start();
        assertEquals("connected", calls.poll(5, TimeUnit.SECONDS));
        client.executeCommand("hi");
        String call = calls.poll(5, TimeUnit.SECONDS);
        // The reply to hi must end with the app's answer, showing that its socket event handles
        // the command.
        assertTrue(call, call.endsWith("testapp got hi"));
    }
}
