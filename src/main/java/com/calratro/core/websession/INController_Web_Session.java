/*
 * Keeps an in-memory list of web sessions and creates new ones only when the hash of the caller's
 * signature equals the hash stored by init. Sessions are found by id, by user and app id, or
 * rebuilt from a stored database row, whose app is then loaded in a task the caller waits on.
 * Lookups that meet a closed session queue it, and a background thread started by init later
 * closes queued sessions, drops them from the list and deletes expired session rows. The lock
 * blocco guards the session list and the delete queue, which request threads and the cleanup
 * thread share. init must run first so the signature hash and the default timeout are set.
 */
package com.calratro.core.websession;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.app.CalratroApp;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.security.crypto.cpSHA;
import com.calratro.core.task.INTASK_STATUS;
import com.calratro.core.task.INTask;
import com.calratro.core.task.INTaskInterface;
import com.calratro.core.task.INTaskUtil;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.session.WebRecordSession;
import com.calratro.db.model.user.WebUsers;
import com.calratro.util.INConsole;
import com.calratro.util.code.INCodeGeneration;
import com.calratro.util.log.INFactoryLog;
import com.calratro.util.log.INSingleLogLevel;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INController_Web_Session {

    /**
     * One shared generator supplies the random number part of every generated session id.
     */
    private static final SecureRandom SESSION_ID_RANDOM = new SecureRandom();

    /**
     * Adding, scanning and removeAll all happen while holding blocco; reading the list through the
     * getter takes no lock.
     */
    protected ArrayList<INWebSession> web_session_container = new ArrayList<>();
    /**
     * Default timeout in milliseconds, set by init from seconds and used whenever a caller passes
     * a timeout of 0.
     */
    protected int time_out_session = 0;
    private boolean isInit = false;
    /**
     * Holds the SHA-256 hash of the signature given to init, not the plain value; callers'
     * signatures are hashed the same way before comparing.
     */
    private String signature = "";
    private INCodeGeneration codeRandomGeneration = new INCodeGeneration("AAAAA", true);
    private Lock blocco = new ReentrantLock();
    /**
     * Closed sessions found by lookups, added under blocco; the cleanup thread swaps this list for
     * a new empty one and works on the old one through sessionsToDeleteThread.
     */
    Collection<INWebSession> sessionsToDelete = new ArrayList<>();
    Collection<INWebSession> sessionsToDeleteThread = new ArrayList<>();

    /**
     * Refreshed only by the cleanup thread, so it can lag behind the real list size between
     * passes.
     */
    public final AtomicInteger currentOpenSession = new AtomicInteger(0);

    public ArrayList<INWebSession> getWeb_session_container() {
        return web_session_container;
    }

    /**
     * Only the first call sets the timeout and signature hash, for example 1800 seconds becomes
     * 1800000 ms; the cleanup thread is started on every call, not only the first.
     */
    public void init(int time_out_session_in_second, String signature) {
        if (!isInit) {
            this.time_out_session = time_out_session_in_second * 1000;
            this.signature = cpSHA.getSHAString(signature, "SHA-256");
        }
        isInit = true;
        threadDeleteSession t = new threadDeleteSession();
        t.start();
    }

    /**
     * Time of the latest request in milliseconds, set by session creation and by each lookup; the
     * cleanup thread skips its work while this is within 2000 ms of now.
     */
    AtomicLong last_request_time = new AtomicLong(0);

    /**
     * Loops every 300 ms until interrupt sets esci.
     */
    private class threadDeleteSession extends Thread {

        boolean esci = false;

        @Override
        public void run() {
            while (!esci) {
                try {

                    // only clean up when no request arrived in the last two seconds
                    if (System.currentTimeMillis() - last_request_time.get() > 2000) {
                        deleteOldSession();
                    }
                    Thread.sleep(300);

                } catch (InterruptedException ex) {
                    Logger.getLogger(INController_Web_Session.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

        /**
         * super.interrupt wakes a pending sleep, whose InterruptedException is logged, and esci
         * then ends the loop at its next check.
         */
        @Override
        public void interrupt() {

            super.interrupt();
            esci = true;

        }

        /**
         * Swaps the queue under the lock so lookups can keep queueing while the slow closes and
         * database work run outside it. With nothing queued it only refreshes the open session
         * count and touches no database.
         */
        private void deleteOldSession() {

            blocco.lock();
            try {
                if (!sessionsToDelete.isEmpty()) {
                    // After this, new closed sessions go to the fresh list while this pass handles
                    // the old one.
                    sessionsToDeleteThread = sessionsToDelete;
                    sessionsToDelete = new ArrayList<>();
                } else {
                    // nothing queued: just refresh the open session count
                    currentOpenSession.set(web_session_container.size());
                }

            } finally {
                blocco.unlock();
            }

            try {
                if (!sessionsToDeleteThread.isEmpty()) {

                    // A server connection is obtained only when there is something to close, and
                    // closed at the end of the pass.
                    Connection cnn_connection_service = getNewConnectionONServer();
                    INConsole.println("CalratroServices: Close -> " + sessionsToDeleteThread.size() + " Session");
                    for (INWebSession sessiondel : sessionsToDeleteThread) {
                        sessiondel.close();
                        INConsole.println("CalratroServices Thread Delete Session: Session -> " + sessiondel.getID_Session() + " closed!!!");
                    }
                    // Removal and the count update share one lock hold, so the count matches the
                    // list right after removal.
                    blocco.lock();
                    try {
                        web_session_container.removeAll(sessionsToDeleteThread);
                        currentOpenSession.set(web_session_container.size());
                    } finally {
                        blocco.unlock();
                    }

                    // Emptied so a later pass that finds nothing queued skips the database work.
                    sessionsToDeleteThread.clear();

                    try {
                        Statement st = cnn_connection_service.createStatement();

                        // Deletes every stored row whose lastupdate plus timeOutSession lies
                        // before now, not only rows of the sessions just closed; for example a row
                        // with lastupdate 1000 and timeout 600000 goes once the clock passes
                        // 601000. This runs only in passes that closed at least one session.
                        st.execute("delete from " + WebRecordSession.class.getSimpleName() + " where (lastupdate + timeOutSession)<" + System.currentTimeMillis());
                        st.close();

                    } catch (SQLException ex) {
                        Logger.getLogger(INController_Web_Session.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    cnn_connection_service.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(INController_Web_Session.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * Same as the full version with logging enabled.
     */
    public INWebSession get_new_session(WebCalratroID calratroID, WebUsers currentWebUser, Connection cnn_calratroID, String signature, String defaultIDSession, long timeOutVar) {
        return get_new_session(calratroID, currentWebUser, cnn_calratroID, signature, defaultIDSession, timeOutVar, false);
    }

    /**
     * Returns null when the signature hash does not match. The log factory is built before the
     * check, so a rejected call still logs a warning. currentWebUser must not be null, since its
     * user name is read for the log and the session. A timeOutVar of 0 falls back to the default
     * timeout.
     */
    public INWebSession get_new_session(WebCalratroID calratroID, WebUsers currentWebUser, Connection cnn_calratroID, String signature, String defaultIDSession, long timeOutVar, boolean nofactrylog) {
        last_request_time.set(System.currentTimeMillis());

        INWebSession session = null;
        INFactoryLog factory_session = null;
        if (!nofactrylog) {
            factory_session = INBridge.controllerFactoryLog.getNewFactoryLog(60, "Controller Session", "INFactoryLog_Create_Session_" + calratroID);
            factory_session.setCnnfactory(cnn_calratroID);
            factory_session.setClassCreator(INController_Web_Session.class, currentWebUser.getUser());
            factory_session.setVerboseMode(true);
        }

        if (cpSHA.getSHAString(signature, "SHA-256").equals(this.signature)) {
            session = new INWebSession(timeOutVar == 0 ? time_out_session : timeOutVar);

            session.setCalratroID(calratroID);
            session.setCurrentWebUserStr(currentWebUser.getUser());
            session.setCurrentWebUser(currentWebUser);
            // An empty id gets a newly generated one, which also writes a session row; a given id
            // is used as it is, with no row written here and no check against the list.
            if (defaultIDSession.isEmpty()) {
                session.setID_Session(get_new_id(timeOutVar == 0 ? time_out_session : timeOutVar));
            } else {
                session.setID_Session(defaultIDSession);
            }
            session.setOpen(true);
            session.setCnn_sql(cnn_calratroID);
            session.setFactoryInternalLog(factory_session);

            // The session is visible to lookups only once it is added here, after all its fields
            // are set.
            blocco.lock();
            try {
                web_session_container.add(session);
            } finally {
                blocco.unlock();
            }

            try {
                if (factory_session != null) {
                    factory_session.log(INSingleLogLevel.INFO, "New Session ( " + session.getCurrentWebUserFullPath() + " ) opened", "", "", true, true);
                }
            } catch (Exception e) {
                INBridge.factoryLog.log(e.toString());
            }
        } else {
            try {
                if (factory_session != null) {
                    factory_session.log(INSingleLogLevel.WARNING, "creating new session unauthorized");
                }
            } catch (Exception e) {
                INConsole.println(e.toString());
            }

        }
        return session;
    }

    /**
     * Joins a code from codeRandomGeneration, a dash, the day of month, the hour of day and a
     * random number from 0 to 9998, none of them padded; day 5, hour 14 and random 42 give the
     * suffix 51442. Because nothing is padded, different values can yield the same text, and
     * get_new_id retries until the id is free.
     */
    private String generate_id() {
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String result = "";
        int randomNumber = SESSION_ID_RANDOM.nextInt(9999);
        String giorno = "" + calendar.get(Calendar.DAY_OF_MONTH);
        String ora = "" + calendar.get(Calendar.HOUR_OF_DAY);
        result = codeRandomGeneration.getNewCode() + "-" + giorno + ora + randomNumber;
        return result;
    }

    /**
     * Retries until getSession finds no open session with that id, so closed sessions still in the
     * list do not block reuse, then stores a row with the id and timeout through addToDB. Each
     * retry also refreshes last_request_time and takes a server connection inside getSession.
     */
    private String get_new_id(long timeOutSession) {
        Connection cnn_connection_service = getNewConnectionONServer();
        String mom = "";
        do {
            mom = generate_id();
        } while (getSession(mom) != null);
        WebRecordSession recsess = new WebRecordSession();
        recsess.setSql_connection(cnn_connection_service);
        recsess.setSessionID(mom);
        recsess.setTimeOutSession(timeOutSession);
        recsess.addToDB();
        try {
            cnn_connection_service.close();
        } catch (SQLException ex) {
            Logger.getLogger(INController_Web_Session.class.getName()).log(Level.SEVERE, null, ex);
        }
        return mom;
    }

    /**
     * With an empty session id it matches on user and app id only, otherwise also on the session
     * id, all case-insensitively. The loop does not stop at a match, so the last matching open
     * session in the list wins. Closed sessions met along the way are queued for deletion.
     */
    public INWebSession getSessionOfUser(String user, String calratroID, String session) {
        last_request_time.set(System.currentTimeMillis());

        Connection cnn_connection_service = getNewConnectionONServer();

        INWebSession sess_rest = null;
        blocco.lock();
        try {
            for (INWebSession sess : web_session_container) {
                if (sess.isOpen()) {
                    if (session.isEmpty()) {
                        if (sess.getCurrentWebUserStr().equalsIgnoreCase(user) && sess.getCalratroID().getCalratroID().equalsIgnoreCase(calratroID)) {
                            sess_rest = sess;
                        }
                    } else {
                        if (sess.getCurrentWebUserStr().equalsIgnoreCase(user) && sess.getCalratroID().getCalratroID().equalsIgnoreCase(calratroID) && sess.getID_Session().equalsIgnoreCase(session)) {
                            sess_rest = sess;
                        }
                    }

                } else {
                    addSessionToDelete(sess);
                }
            }
        } finally {
            blocco.unlock();
        }

        try {
            cnn_connection_service.close();
        } catch (SQLException ex) {
            Logger.getLogger(INController_Web_Session.class.getName()).log(Level.SEVERE, null, ex);
        }

        return sess_rest;
    }

    /**
     * Callers must hold blocco. An id already queued, compared case-insensitively, is not queued
     * again, so one pass does not close the same session twice.
     */
    private void addSessionToDelete(INWebSession sessio) {

        for (INWebSession s : sessionsToDelete) {
            if (s.getID_Session().equalsIgnoreCase(sessio.getID_Session())) {
                return;
            }
        }
        sessionsToDelete.add(sessio);
    }

    /**
     * Unlike getSessionOfUser, the id match here is exact and case-sensitive, and only open
     * sessions are returned.
     */
    public INWebSession getSession(String id_session) {
        last_request_time.set(System.currentTimeMillis());

        Connection cnn_connection_service = getNewConnectionONServer();

        INWebSession sess_rest = null;
        blocco.lock();
        try {
            for (INWebSession sess : web_session_container) {
                if (sess.isOpen()) {
                    if (sess.getID_Session().equals(id_session)) {
                        sess_rest = sess;
                    }
                } else {
                    addSessionToDelete(sess);
                }
            }
        } finally {
            blocco.unlock();
        }

        try {
            cnn_connection_service.close();
        } catch (SQLException ex) {
            Logger.getLogger(INController_Web_Session.class.getName()).log(Level.SEVERE, null, ex);
        }
        return sess_rest;
    }

    /**
     * Sends a request for a new server SQL connection through the bridge and casts the returned
     * object; every caller closes the connection it gets.
     */
    private Connection getNewConnectionONServer() {
        INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER, null, "");

        Connection cnn_server = (Connection) req.getReturnedObject();
        return cnn_server;
    }

    /**
     * Returns null when no row has the given session id or when the signature hash does not match.
     * Otherwise it opens a session with the stored id and timeout, dates its creation from the
     * row's lastupdate, then loads the app named in the row in a task and blocks until that task
     * ends. A stored timeout of 0 falls back to the default.
     */
    public INWebSession getSessionFromDB(WebCalratroID calratroID, WebUsers currentWebUser, Connection cnn_calratroID, String signature, String defaultIDSession) {
        last_request_time.set(System.currentTimeMillis());

        Connection cnn_connection_service = getNewConnectionONServer();

        INWebSession rest = null;
        WebRecordSession record_sessio = (WebRecordSession) INFactoryRecords.getNewIstance(cnn_connection_service).getSingleRecordObject(cnn_connection_service, WebRecordSession.class, "sessionID", defaultIDSession);
        // a signature that does not match opens no session (get_new_session gives none)
        if (record_sessio != null && cpSHA.getSHAString(signature, "SHA-256").equals(this.signature)) {
            INWebSession sess_rest = get_new_session(calratroID, currentWebUser, cnn_calratroID, signature, defaultIDSession, record_sessio.getTimeOutSession());
            sess_rest.setTime_created(record_sessio.getLastupdate());
            rest = sess_rest;

            // The task is keyed by the session id and allowed at most 10 seconds to run.
            INTask task = INBridge.containerINWebTask.getNewTask(defaultIDSession, new INTaskInterface() {

                @Override
                public void Run(INTask task) {
                    CalratroApp app = INBridge.containerCalratroAppClass.getNewIstanceFromCanonicalName(record_sessio.getClass_current_app());
                    // a row that names no app (or an app no more loaded): the session without one
                    if (app == null) {
                        task.setCurrentStatus(INTASK_STATUS.TASK_END);
                        return;
                    }
                    sess_rest.setCurrentApp(app);
                    app.loadApp(task, sess_rest);
                }

                @Override
                public int getMaxTimeToRunInSecond() {
                    return 10;
                }

            }, "LoadAppFromDB->" + record_sessio.getClass_current_app());
            task.start();
            // Blocks the caller until the app load ends, so the returned session has its app set
            // when one was found.
            INTaskUtil.getNewInstance().waitForEnd(task);

        }

        try {
            cnn_connection_service.close();
        } catch (SQLException ex) {
            Logger.getLogger(INController_Web_Session.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }

}
