/*
 * Drives parts of one server-side session, that of user ann in the acme id, opened once for the
 * class after TestServer and CallAppCommandTest.acme have prepared the server. The tests cover the
 * database browsing session with its filter and paging, the communicator that waits for a
 * browser's answer, shell command output, and method permissions built from annotations. The
 * browsing test and the choice test share the static session, so changes one makes to its
 * DBSession or communicator stay for the next.
 */
package com.calratro.websession.dbutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calratro.CallAppCommandTest;
import com.calratro.TestServer;
import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.comunicationws.INWebSessionComunication;
import com.calratro.core.comunicationws.choicelist.INWebSessionCommand_ChoiceFromList;
import com.calratro.core.permissions.INClassPermissionsContainer;
import com.calratro.core.permissions.INMethodPermissions;
import com.calratro.core.runtime.INRuntimeCommand;
import com.calratro.core.websession.INWebSession;

import java.util.concurrent.atomic.AtomicReference;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import testapp.TestAppItem;

public class SessionPartsTest {

    static INWebSession session;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
        CallAppCommandTest.acme();
        // Fetches the session object held by the controller for the id TestServer.session returns,
        // so the tests call its parts directly rather than over HTTP.
        session = INBridge.controllerWebSession.getSessionOfUser("ann", "acme", TestServer.session("acme", "ann", "pw"));
    }

    @Test
    public void dbSessionBrowsesAnAppTable() {
        // Two rows are added, and only beta matches the filter below.
        for (String name : new String[]{"alpha", "beta"}) {
            TestAppItem item = new TestAppItem();
            // Each item uses the session's connection, so the rows land where the DBSession reads.
            item.setSql_connection(session.getCnn_sql());
            item.setName(name);
            item.addToDB();
        }
        DBSession db = session.getDbSession();
        db.setCurrentSelectedTable("TestAppItem");
        FilterSession filter = new FilterSession();
        // The filter is given in URL form, and buildWhereClausule turns it into a where clause,
        // answering FILTER_SET_CORRECTLY.
        filter.setClausuleWhereFromURL("name is 'beta'");
        assertEquals(MESSAGE_COMMAND.FILTER_SET_CORRECTLY, filter.buildWhereClausule());
        db.setFilterSession(filter);
        assertTrue(db.loadRecords());
        JSONArray rows = JSONArray.fromObject(db.getPagingSession().getAllRecordInJSONString());
        assertEquals(1, rows.size());
        String id = rows.getJSONObject(0).getString("id_TestAppItem");
        // After the load the filter session is null, so the filter applies to one load only, and
        // the reload below sees every row again.
        assertNull(db.getFilterSession());
        // The update JSON addresses the row by the id_TestAppItem key and renames beta to gamma
        // before it is deleted.
        assertEquals(MESSAGE_COMMAND.UPDATE_SUCCESS, db.updateRecord(JSONObject.fromObject("{\"id_TestAppItem\":\"" + id + "\",\"name\":\"gamma\"}")));
        assertEquals(MESSAGE_COMMAND.DELETE_SUCCESS, db.deleteRecord(id));
        db.loadRecords();
        // With gamma deleted, alpha is the one row left on the page.
        assertEquals("alpha", ((TestAppItem) db.getPagingSession().getRecordInAllPage().get(0)).getName());
        assertEquals(1, db.getPagingSession().getRecordInAllPage().size());
        db.setCurrentSelectedTable("NoSuchTable");
        // With a table that does not exist selected, the update answers UPDATE_TABLE_NOT_FOUND.
        assertEquals(MESSAGE_COMMAND.UPDATE_TABLE_NOT_FOUND, db.updateRecord(JSONObject.fromObject("{\"id_NoSuchTable\":\"1\"}")));
    }

    /**
     * The timeout ends the test if the helper thread never sees a pending command and spins
     * forever.
     */
    @Test(timeout = 10000)
    public void choiceFromListWaitsForTheBrowsersAnswer() {
        INWebSessionCommand_ChoiceFromList choice = new INWebSessionCommand_ChoiceFromList();
        choice.addNewItem("B", "Banana");
        INWebSessionComunication comunicator = session.getComunicator();
        AtomicReference<String> seen = new AtomicReference<>();
        // This thread plays the browser: it spins until a command is pending, keeps its JSON, then
        // writes the answer "B".
        new Thread(() -> {
            while (comunicator.getCurrentCommandToJsonString().isEmpty()) {
                Thread.onSpinWait();
            }
            seen.set(comunicator.getCurrentCommandToJsonString());
            comunicator.WriteResposteFromClient("B");
        }).start();
        // sendRequestCommand blocks until an answer arrives or the limit of 5 runs out, and
        // returns the answer the client wrote.
        assertEquals("B", comunicator.sendRequestCommand(choice, 5));
        JSONObject command = JSONObject.fromObject(seen.get());
        // The pending command's JSON carries commandType and an itemList whose entries hold
        // itemText.
        assertEquals("CHOICE_FROM_ITEM_LIST", command.getString("commandType"));
        assertEquals("Banana", command.getJSONArray("itemList").getJSONObject(0).getString("itemText"));
        comunicator.closeComunicator();
    }

    /**
     * The 30-second limit fails the test instead of hanging if a large output or error stream
     * blocks executeCommand.
     */
    @Test(timeout = 30000)
    public void runtimeCommandOutput() {
        // Each output line is preceded by a newline, so the text starts with "\ntotal " and, as
        // the next check shows, ends without a trailing newline.
        assertTrue(new INRuntimeCommand(null).executeCommand("ls -la /").startsWith("\ntotal "));
        // more output than the pipe holds
        assertTrue(new INRuntimeCommand(null).executeCommand("seq 1 20000").endsWith("\n19999\n20000"));
        // more errors than their pipe holds, before the output ends
        assertTrue(new INRuntimeCommand(null).executeCommand("ls" + " /no-such-file".repeat(5000)).endsWith("No such file or directory"));
    }

    public static class Orders {
        /**
         * Only approve carries permissionsControll, so it is the one method registered for Orders,
         * which the size check below confirms.
         */
        @INAnnClass(permissionsControll = true, methodDescription = "Approve an order")
        public void approve() {
        }

        public void list() {
        }
    }

    @Test
    public void methodPermissions() {
        INClassPermissionsContainer container = new INClassPermissionsContainer();
        container.addNewClassPermissions(Orders.class);
        INMethodPermissions approve = container.findMethodPermissions(Orders.class, "approve");
        assertEquals("Approve an order", approve.getMethodDescription());
        assertNull(container.findMethodPermissions(Orders.class, "list"));
        assertEquals(1, container.findClassPermissions(Orders.class).getMethodContainer().size());
        approve.setFullPathName("orders.approve");
        // After the full path name changes, the lookup by class and method name finds nothing, so
        // findMethodPermissions matches on the stored full path name.
        assertNull(container.findMethodPermissions(Orders.class, "approve"));
    }
}
