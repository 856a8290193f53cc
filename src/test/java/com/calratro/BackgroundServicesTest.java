/*
 * Exercises the server's background loops: a scheduled action, notifications whose actions spool
 * mails, the mail spooler on its own, and log writing to the database and to a file. Each test
 * sets up rows over a TestDB connection or through commands sent with CallAppCommandTest, then
 * polls with waitFor, since the loops run on their own threads and timing. Two static sets record
 * the Calratro IDs the scheduled action failed on and ran for, shared between the scheduler
 * threads and the test thread.
 */
package com.calratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calratro.bridge.INBridge;
import com.calratro.core.app.CalratroApp;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.scheduler.INNotification;
import com.calratro.core.scheduler.INNotificationAction;
import com.calratro.core.scheduler.action.INCalendarAbstractAction;
import com.calratro.core.task.scheduler.INTaskActionScheduler;
import com.calratro.db.model.app.AppsOfWebCalratroID;
import com.calratro.db.model.app.WebCalratroApp;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.mail.cpMail;
import com.calratro.mail.cpMailSpoolerController;
import com.calratro.util.log.INFactoryLog;
import com.calratro.util.log.INLoggerControllerToFile;
import com.calratro.util.log.INSingleLog;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The background services of the started server: scheduled actions, notifications and mail spool, logs
 */
public class BackgroundServicesTest {

    /**
     * Concurrent sets, since SmallAction runs on scheduler threads while the test thread reads
     * them.
     */
    static final Set<String> RUN_FOR = ConcurrentHashMap.newKeySet();
    static final Set<String> FAILED_FOR = ConcurrentHashMap.newKeySet();

    /** a small app: only its name is looked for */
    static abstract class SmallApp extends CalratroApp {
    }

    public static class SmallAction extends INTaskActionScheduler {

        /** its first run fails: the next runs after the sleep time */
        public boolean execute(WebCalratroID incID, Connection cnn) {
            // add is true only the first time for an ID, so the first run for each ID throws and
            // only a later run gets to record it.
            if (FAILED_FOR.add(incID.getCalratroID())) {
                throw new IllegalStateException("first run");
            }
            // True on the first successful run for an ID and false on any repeat.
            return RUN_FOR.add(incID.getCalratroID());
        }

        public int getSleepTimeForAnyExecuteInMillisecond() {
            // A failed run is retried one second later, well inside waitFor's 25 seconds.
            return 1000;
        }

        public int getDelayTimeForFirstExecuteInMillisecond() {
            return 0;
        }

        public String getTaskName() {
            return "small-action";
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
        CallAppCommandTest.acme();
    }

    static String query(Connection cnn, String sql) throws Exception {
        ResultSet rs = cnn.createStatement().executeQuery(sql);
        // First column of the first row, or null when the query returns no row.
        return rs.next() ? rs.getString(1) : null;
    }

    static boolean waitFor(Check check) throws Exception {
        // Checks every 250 ms for up to 25 seconds; an exception from the check ends the wait and
        // fails the test.
        for (long end = System.currentTimeMillis() + 25000; System.currentTimeMillis() < end; Thread.sleep(250)) {
            if (check.ok()) {
                return true;
            }
        }
        return false;
    }

    interface Check {

        boolean ok() throws Exception;
    }

    static WebCalratroID newCalratroID(Connection cnn, String name, String id) {
        WebCalratroID calratroID = new WebCalratroID();
        calratroID.setSql_connection(cnn);
        calratroID.setCalratroID(name);
        // An empty id makes addToDB generate the table's next number; a given id is stored as
        // passed.
        calratroID.addToDB(id);
        return calratroID;
    }

    @Test
    public void scheduledActionRunsOnlyForTheIDsWithTheApp() throws Exception {
        INBridge.controllerTaskScheduler.addTaskAction(SmallAction.class, SmallApp.class);
        try (Connection cnn = TestDB.connect()) {
            WebCalratroApp app = new WebCalratroApp();
            app.setSql_connection(cnn);
            app.setCodeApp("small");
            app.setCanonicalName(SmallApp.class.getCanonicalName());
            app.addToDB();
            AppsOfWebCalratroID appOfID = new AppsOfWebCalratroID();
            appOfID.setSql_connection(cnn);
            // The link to the ID sched-with is written before that ID exists, so it is already
            // there when the scheduler reads the new IDs.
            appOfID.setId_WebCalratroApp(app.getId_WebCalratroApp());
            appOfID.setId_WebCalratroID("sched-with");
            appOfID.addToDB();
            // the scheduler reads the IDs again when there are more: the app rows are there before
            newCalratroID(cnn, "schedwithout", "");
            newCalratroID(cnn, "schedwith", "sched-with");
        }
        assertTrue(waitFor(() -> RUN_FOR.contains("schedwith")));
        // The ID without the app is never run: after one failed run and a retry, the set holds
        // only schedwith.
        assertEquals(Set.of("schedwith"), RUN_FOR);
    }

    @Test
    public void dueNotificationSendsItsMailAndOneNotDueIsLeftAlone() throws Exception {
        String ann = TestServer.session("acme", "ann", "pw");
        String code = "meeting-" + System.currentTimeMillis();
        try (Connection cnn = TestDB.connect()) {
            WebCalratroID acme = (WebCalratroID) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, WebCalratroID.class, "calratroID", "acme");
            // Both notifications start three seconds ahead; the second is moved an hour later
            // before then, so only the first falls due.
            long due = System.currentTimeMillis() + 3000;
            INBridge.controllerINNotificationCenter.sendNotification("Meeting", "<b>Room 4</b> at ten", acme, "ann", due, due + 3600000, null, null, "", code);
            INBridge.controllerINNotificationCenter.sendNotification("Moved", "later", acme, "ann", due, due + 3600000, null, null, "", code + "-moved");
            // The notification center writes the rows in the background, so the test waits until
            // both rows with this code prefix exist.
            assertTrue(waitFor(() -> "2".equals(query(cnn, "select count(*) from INNotification where notificationCode like '" + code + "%'"))));
            String dueID = query(cnn, "select id_INNotification from INNotification where notificationCode='" + code + "'");
            String laterID = query(cnn, "select id_INNotification from INNotification where notificationCode='" + code + "-moved'");
            // the calendar moves the second one an hour later
            assertEquals(laterID, JSONObject.fromObject(call(ann, "executemethod::class=" + INNotification.class.getName() + "::method=_setDateFromCalendar::id_INNotification=" + laterID
                    + "::start_Date=" + (due + 3600000) + "::end_Date=" + (due + 7200000))).getString("id_INNotification"));
            String laterAction = sendMailAction(ann, laterID);
            String dueAction = sendMailAction(ann, dueID);

            // A one-element array lets the lambda hand the file it found back to the test.
            File[] spooled = new File[1];
            assertTrue(waitFor(() -> (spooled[0] = spoolFile()) != null && "1".equals(query(cnn, "select actionPerformed from INNotificationAction where id_INNotificationAction='" + dueAction + "'"))));
            // The spooled body has its HTML tags removed, and the From line holds the sending
            // Calratro ID.
            assertEquals("To: ann@example.com\nFrom: acme\nSubject: Meeting\nRoom 4 at ten", Files.readString(spooled[0].toPath()));
            // The due notification gets a last_bot_notification above zero, while the moved one
            // and its action stay at 0.
            assertTrue(Long.parseLong(query(cnn, "select last_bot_notification from INNotification where id_INNotification='" + dueID + "'")) > 0);
            assertEquals("0", query(cnn, "select actionPerformed from INNotificationAction where id_INNotificationAction='" + laterAction + "'"));
            assertEquals("0", query(cnn, "select last_bot_notification from INNotification where id_INNotification='" + laterID + "'"));
            // Only the notification that has fired is listed for the user.
            JSONArray unread = JSONArray.fromObject(call(ann, "executemethod::class=" + INNotification.class.getName() + "::method=_getNotification::classappref=all"));
            assertEquals(1, unread.size());
            assertEquals("Meeting", unread.getJSONObject(0).getString("object"));
        }
    }

    /** an action that fails at its first run */
    public static class FailsOnce extends INCalendarAbstractAction {

        static final AtomicInteger RUNS = new AtomicInteger();

        public boolean execute(INNotificationAction action, INNotification notification) {
            // The first call returns false, counted as a failed run; every later call returns
            // true.
            return RUNS.incrementAndGet() > 1;
        }
    }

    @Test
    public void failedActionRunAgainAndOneOfNoActionClassLeavesTheLoopRunning() throws Exception {
        try (Connection cnn = TestDB.connect()) {
            // Object is an action class with no action behaviour; the loop must keep running the
            // FailsOnce action beside it.
            for (Class c : new Class[]{FailsOnce.class, Object.class}) {
                INNotificationAction action = new INNotificationAction();
                action.setSql_connection(cnn);
                action.setId_INNotification("failing");
                action.setActionCommandClass(c.getName());
                action.addToDB("failing-" + c.getSimpleName());
            }
            INNotification not = new INNotification();
            not.setSql_connection(cnn);
            not.setStart_Date(System.currentTimeMillis());
            not.addToDB("failing");
            assertTrue(waitFor(() -> "1".equals(query(cnn, "select actionPerformed from INNotificationAction where id_INNotificationAction='failing-FailsOnce'"))));
            // While the Object action is still unperformed, the notification is not marked as
            // notified.
            assertEquals("0", query(cnn, "select last_bot_notification from INNotification where id_INNotification='failing'"));
            // Once that action row is gone, all remaining actions have run and the notification
            // gets its last_bot_notification.
            cnn.createStatement().execute("delete from INNotificationAction where id_INNotificationAction='failing-Object'");
            assertTrue(waitFor(() -> !"0".equals(query(cnn, "select last_bot_notification from INNotification where id_INNotification='failing'"))));
        }
    }

    @Test
    public void mailSpooledOnceItsFolderIsThere() throws Exception {
        File folder = new File(TestServer.home, "later_spool");
        cpMailSpoolerController spooler = new cpMailSpoolerController(folder.getPath());
        cpMail mail = new cpMail("bob@example.com", "acme", "Hi", "text");
        mail.getSend().set(true);
        // The mail is queued before the thread starts and before the spool folder exists.
        spooler.addToSpool(mail);
        spooler.start();
        // its first pass finds no folder
        Thread.sleep(1000);
        folder.mkdirs();
        // The mail is kept across passes until the folder appears, then written as exactly one
        // file.
        assertTrue(waitFor(() -> folder.list().length == 1));
        // Stops the spooler thread started by this test.
        spooler.interrupt();
    }

    static File spoolFile() {
        // Null when there are no spool files or more than one.
        File[] files = new File(TestServer.home, "mail_spool_path").listFiles((dir, name) -> name.endsWith(".spool"));
        return files.length == 1 ? files[0] : null;
    }

    static String call(String ann, String command) throws Exception {
        return CallAppCommandTest.call("acme", "ann", ann, "command=" + command);
    }

    /**
     * A send-mail action of the notification, made the way the calendar makes it: its id
     */
    static String sendMailAction(String ann, String notificationID) throws Exception {
        JSONObject action = JSONObject.fromObject(call(ann, "executemethod::class=" + INNotification.class.getName() + "::method=_getNewAction::id_INNotification=" + notificationID));
        assertEquals(notificationID, action.getString("id_INNotification"));
        String id = action.getString("id_INNotificationAction");
        // The record data travels as base64 JSON: it sets the action type to send-mail and puts
        // the recipient in description, which INMessageMail takes as the mail's recipient.
        call(ann, "updaterecord::class=" + INNotificationAction.class.getName() + "::jsondata.b64="
                + CallAppCommandTest.b64("{\"id_INNotificationAction\":\"" + id + "\",\"actionType\":\"send-mail\",\"description\":\"ann@example.com\"}"));
        return id;
    }

    @Test
    public void logRowsWrittenOldOnesRemovedAndFileLog() throws Exception {
        try (Connection cnn = TestDB.connect()) {
            // what the log controller does every 10 seconds: the entries logged since the last write, then the old rows
            INFactoryLog factoryLog = new INFactoryLog(0, "tests", 10);
            factoryLog.setCnnfactory(cnn);
            factoryLog.setClassCreator(BackgroundServicesTest.class, "acme/ann");
            factoryLog.log("a row of the log");
            factoryLog.writeToDb();
            assertEquals("acme/ann", query(cnn, "select userID from INSingleLog where messageContent='a row of the log' and messageCategory='tests'"));
            INSingleLog old = new INSingleLog(cnn);
            // Dated eleven days back, older than the rows removeOldRecord keeps, while the row
            // written above stays.
            old.setLog_time(System.currentTimeMillis() - 11 * 24 * 3600000L);
            old.setMessageContent("eleven days ago");
            old.addToDB();
            factoryLog.removeOldRecord();
            assertEquals(null, query(cnn, "select log_time from INSingleLog where messageContent='eleven days ago'"));
            assertEquals("acme/ann", query(cnn, "select userID from INSingleLog where messageContent='a row of the log'"));
        }
        File file = new File(TestServer.home, "file.log");
        INLoggerControllerToFile toFile = new INLoggerControllerToFile("files:", file, false);
        toFile.start();
        toFile.log("written to the file");
        toFile.close();
        // Each file line is a two-digit, two-digit, four-digit date, the time, the prefix and the
        // message, ended by a newline.
        assertTrue(Files.readString(file.toPath()).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d files: written to the file\n"));
    }
}
