/*
 * Answers the HTTP command API on a shared thread pool. Each request URI, without its leading
 * slash, is parsed into a command and parameters, and answer routes it. A request with a session
 * parameter is served only through a live or restored web session by answerInSession. Without one,
 * only shortlink, a PUBLIC download_file and, after a password check, get_new_calratro_session are
 * answered. Database connections come from the server-request spooler through connection. Replies,
 * mostly plain text or file bytes, are set on the response, which handle submits once answer
 * returns or fails.
 */
package com.calratro;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.app.CalratroApp;
import com.calratro.core.app.INRequestFromWeb;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.io.INAreaContext;
import com.calratro.core.security.crypto.AesCrypto;
import com.calratro.core.security.crypto.cpString;
import com.calratro.core.task.INTask;
import com.calratro.core.task.INTaskInterface;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.messagge.WebMessage;
import com.calratro.db.model.messagge.WebMessageType;
import com.calratro.db.model.session.WebRecordSession;
import com.calratro.db.model.urllink.INShortLink;
import com.calratro.db.model.user.WebUsers;
import com.calratro.io.file.INFile;
import com.calratro.util.INAppDataStoreUtility;
import com.calratro.util.INJSonUtility;
import com.calratro.webfilestore.WebFileStore;
import com.calratro.webfilestore.WebFileStoreStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import net.sf.json.JSONObject;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NByteArrayEntity;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.nio.protocol.BasicAsyncRequestConsumer;
import org.apache.http.nio.protocol.BasicAsyncResponseProducer;
import org.apache.http.nio.protocol.HttpAsyncExchange;
import org.apache.http.nio.protocol.HttpAsyncRequestConsumer;
import org.apache.http.nio.protocol.HttpAsyncRequestHandler;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP command API: GET /command?name=value::name=value:: read with INHttpRequestParams.
 * A request carries inceptiumid and user, and either the password or the session.
 */
public class CalratroHttpHandler implements HttpAsyncRequestHandler<HttpRequest> {

    /**
     * Answered as the body when a session parameter matches neither a live session of the user nor
     * a restorable row; the status code is left as it is.
     */
    public static final String SESSION_NOT_FOUND = "UNAUTHORIZED - SESSION TIME OUT OR NOT FOUND";
    /**
     * Shared by all requests; a cached pool starts a new thread when none is idle, so slow
     * commands run off the thread that calls handle.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public HttpAsyncRequestConsumer<HttpRequest> processRequest(HttpRequest request, HttpContext context) {
        // Buffers the whole request in memory, entity included, so upload_file can read the body
        // afterwards in one piece.
        return new BasicAsyncRequestConsumer();
    }

    @Override
    public void handle(HttpRequest request, HttpAsyncExchange exchange, HttpContext context) throws HttpException, IOException {
        // The work runs on the pool and the exchange is answered later from that thread; handle
        // itself returns at once.
        executor.execute(() -> {
            HttpResponse response = exchange.getResponse();
            try {
                String uri = request.getRequestLine().getUri();
                // The leading slash is dropped, so for /command?a=b INHttpRequestParams sees
                // command?a=b.
                answer(request, new INHttpRequestParams(uri.startsWith("/") ? uri.substring(1) : uri), response);
            } catch (Exception ex) {
                Logger.getLogger(CalratroHttpHandler.class.getName()).log(Level.SEVERE, null, ex);
                // Any failure ends as 500 with whatever the response held so far, such as a
                // non-numeric timeout or an unknown areacontext.
                response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            }
            // Reached on success and failure alike, so every exchange gets a response.
            exchange.submitResponse(new BasicAsyncResponseProducer(response));
        });
    }

    /**
     * A connection of the server-request spooler
     */
    private static Connection connection(INServerRequestType type, String[] parameter) {
        // Hands the request to the spooler set in CalratroServices.main and returns the object it
        // stored. The type decides whether the connection is a kept, shared one or a new one owned
        // by the caller.
        return (Connection) INBridge.containerINServerRequest.addNewRequest(type, parameter, "").getReturnedObject();
    }

    private static WebCalratroID findCalratroID(Connection cnn, String calratroID) {
        // Null when no row has that calratroID.
        return (WebCalratroID) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, WebCalratroID.class, "calratroID", calratroID);
    }

    private static WebRecordSession sessionRow(Connection cnn, String sessionID) {
        // Null when no row has that sessionID; the session commands read and write its
        // userWhoWrites and class_current_app fields.
        return (WebRecordSession) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, WebRecordSession.class, "sessionID", sessionID);
    }

    /**
     * A file of a folder, or null when there is none or the path leaves the folder
     */
    private static InputStream fileUnder(String folder, String path) throws IOException {
        File file = new File(folder, path);
        // Both sides are canonicalised, which resolves .. and symbolic links. The appended
        // separator stops a sibling such as /data2 from matching /data, and the folder itself
        // fails too. For folder /data and path ../etc/x, the canonical /etc/x does not start with
        // /data/, so null is returned.
        boolean under = file.getCanonicalPath().startsWith(new File(folder).getCanonicalPath() + File.separator);
        // Directories and missing files also give null, which setBytes turns into 404.
        return under && file.isFile() ? new FileInputStream(file) : null;
    }

    private static void setText(HttpResponse response, String text) {
        // Every text reply goes through here as UTF-8 plain text; a status code set earlier is
        // kept.
        response.setEntity(new NStringEntity(text, ContentType.create("text/plain", "UTF-8")));
    }

    /**
     * The bytes of a file, or 404 when there is none to read
     */
    private static void setBytes(HttpResponse response, InputStream in) throws IOException {
        if (in == null) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            setText(response, "FILE_NOT_FOUND");
            return;
        }
        // The stream is closed after reading, also when readAllBytes throws; the whole file is
        // held in memory.
        try (in) {
            response.setEntity(new NByteArrayEntity(in.readAllBytes(), ContentType.APPLICATION_OCTET_STREAM));
        }
    }

    private void answer(HttpRequest request, INHttpRequestParams params, HttpResponse response) throws Exception {
        String command = params.getCommandName();
        // getNoNullParamValue is used where an absent value may compare as a string. The session
        // value must stay null when absent, since that null selects the path below.
        String calratroID = params.getNoNullParamValue("inceptiumid");
        String user = params.getNoNullParamValue("user");
        String sessionID = params.getParamValue("session");

        // Any session parameter, even a wrong one, keeps the request on the session path: no
        // password is checked and no other command is tried.
        if (sessionID != null) {
            // A live session is looked up first; restoreSession rebuilds one from its database row
            // only when that lookup fails.
            INWebSession session = INBridge.controllerWebSession.getSessionOfUser(user, calratroID, sessionID);
            if (session == null) {
                session = restoreSession(calratroID, user, sessionID);
            }
            if (session == null) {
                setText(response, SESSION_NOT_FOUND);
            } else {
                answerInSession(command, params, session, response, request);
            }
            return;
        }

        // The shared server connection kept by the spooler; it is not closed here, since later
        // requests reuse it.
        Connection cnn_server = connection(INServerRequestType.NEW_SQLCONNECTION_SERVER_EVER_OPENED, null);
        // the link of INUrlUtil.getNewShortLink: the browser is sent to the stored link
        if (command.equalsIgnoreCase("shortlink")) {
            // The link parameter is the row id. The stored target is Base64 text, decoded into the
            // Location header of a 302.
            INShortLink link = (INShortLink) INFactoryRecords.getNewIstance(cnn_server).getSingleRecordObject(cnn_server, INShortLink.class, "id_INShortLink", params.getNoNullParamValue("link"));
            if (link == null) {
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                setText(response, "LINK_NOT_FOUND");
            } else {
                response.setStatusCode(HttpStatus.SC_MOVED_TEMPORARILY);
                response.setHeader("Location", INJSonUtility.getNewInstance().getDataFromBase64String(link.getFullink_b64()));
            }
            return;
        }
        // the link of a PUBLIC file (INFile.getInFileDomainUrl carries no session): from the PUBLIC data folder of the link's Calratro ID
        if (command.equalsIgnoreCase("download_file") && params.getNoNullParamValue("areacontext").equals(INAreaContext.PUBLIC.toString())) {
            // The request's inceptiumid selects the owner, and an unknown one gives 404 without
            // touching the disk. fileUnder keeps the path inside that PUBLIC folder.
            WebCalratroID owner = findCalratroID(cnn_server, calratroID);
            setBytes(response, owner == null ? null : fileUnder(INAppDataStoreUtility.getDataPath(INAreaContext.PUBLIC, cnn_server, owner.getCalratroID(), true), params.getNoNullParamValue("path")));
            return;
        }
        // Commands past this point need the password. A missing password fails before isAuthorized
        // is called; both failures give 401 with the reason phrase and body set.
        if (params.getParamValue("password") == null || !INBridge.convalidAuth.isAuthorized(calratroID, user, params.getNoNullParamValue("password"), cnn_server)) {
            response.setStatusCode(HttpStatus.SC_UNAUTHORIZED);
            response.setReasonPhrase("Unauthorized");
            setText(response, "Unauthorized");
            return;
        }
        if (command.equalsIgnoreCase("get_new_calratro_session")) {
            INWebSession session = null;
            // With forcenewsession=0, an open session of the user is reused, looked up with an
            // empty session id; any other value, absence included, opens a new one.
            if (params.getNoNullParamValue("forcenewsession").equals("0")) {
                session = INBridge.controllerWebSession.getSessionOfUser(user, calratroID, "");
            }
            if (session == null) {
                // updatedb=1 runs the app database update before the session is made.
                if (params.getNoNullParamValue("updatedb").equals("1")) {
                    INBridge.containerCallsAppUpdate.updateDB();
                }
                String timeout = params.getNoNullParamValue("timeoutsession_second");
                WebCalratroID calratroIDRecord = findCalratroID(cnn_server, calratroID);
                // A new connection for the Calratro ID, handed to the session and not closed here.
                Connection cnn = connection(INServerRequestType.SQLCONNECTION, new String[]{calratroID});
                // timeoutsession_second is turned into milliseconds, e.g. 300 gives 300000. An
                // empty value passes 0, and a non-numeric one throws and ends as 500.
                session = INBridge.controllerWebSession.get_new_session(calratroIDRecord, calratroIDRecord._getWebUser(user), cnn, CalratroServices.getSetting("session_signature"), "",
                        timeout.isEmpty() ? 0 : Long.parseLong(timeout) * 1000);
                // the row records who opened the session, the only user it is restored for
                WebRecordSession row = sessionRow(cnn_server, session.getID_Session());
                // restoreSession compares this value, ignoring case, with <calratroID>/<user>.
                row.setUserWhoWrites(session.getCurrentWebUserFullPath());
                row.updateCurrentIDToDB(true);
            }
            // The session id follows wsession=, the same form update_session answers.
            setText(response, "wsession=" + session.getID_Session());
            return;
        }
        response.setStatusCode(HttpStatus.SC_NOT_FOUND);
        setText(response, "COMMAND_NOT_FOUND");
    }

    /**
     * A session of an earlier run that is not live, for the user who opened it, from its WebRecordSession row,
     * with the app it had loaded
     */
    private INWebSession restoreSession(String calratroID, String user, String sessionID) {
        // The shared spooler connection, as in answer.
        Connection cnn_server = connection(INServerRequestType.NEW_SQLCONNECTION_SERVER_EVER_OPENED, null);
        WebRecordSession row = sessionRow(cnn_server, sessionID);
        WebCalratroID calratroIDRecord = findCalratroID(cnn_server, calratroID);
        WebUsers webUser = calratroIDRecord == null ? null : calratroIDRecord._getWebUser(user);
        // Refused when the row is missing or expired: lastupdate 1000 with timeout 600000 expires
        // once the clock passes 601000. Also refused when the user is not in the Calratro ID or
        // another user opened the row. Finally, refused when the session is live but
        // getSessionOfUser did not match it to this user.
        if (row == null || row.getLastupdate() + row.getTimeOutSession() < System.currentTimeMillis() || webUser == null
                || !row.getUserWhoWrites().equalsIgnoreCase(calratroIDRecord.getCalratroID() + "/" + webUser.getUser()) || INBridge.controllerWebSession.getSession(sessionID) != null) {
            return null;
        }
        // The rebuilt session gets its own new connection for the Calratro ID, as a new one does
        // in get_new_calratro_session.
        Connection cnn = connection(INServerRequestType.SQLCONNECTION, new String[]{calratroID});
        return INBridge.controllerWebSession.getSessionFromDB(calratroIDRecord, webUser, cnn, CalratroServices.getSetting("session_signature"), sessionID);
    }

    private void answerInSession(String command, INHttpRequestParams params, INWebSession session, HttpResponse response, HttpRequest request) throws Exception {
        // the homes/<id>/<user>/uploadfile/... path of a web file store (INHTTPClient.downLoadFile), of the session's user only
        if (command.startsWith("homes/")) {
            // home is <calratroID>/<user>/ of the session, e.g. acme/bob/. Then
            // homes/acme/bob/uploadfile/a.txt reads uploadfile/a.txt under homeUserPath/acme/bob/,
            // while homes/acme/alice/... gets 404. This prefix test is case-sensitive, unlike the
            // switch below.
            String home = session.getCalratroID().getCalratroID() + "/" + session.getCurrentWebUserStr() + "/";
            setBytes(response, command.startsWith("homes/" + home) ? fileUnder(INBridge.homeUserPath + "/" + home, command.substring(("homes/" + home).length())) : null);
            return;
        }
        // Command names below match in any letter case.
        switch (command.toLowerCase()) {
            case "update_session":
                // A new connection, closed when the block ends, also on failure.
                try (Connection cnn = connection(INServerRequestType.NEW_SQLCONNECTION_SERVER, null)) {
                    session.update_session(cnn);
                    // the device and version of INHTTPClient.updateWebSession, on the session's user
                    if (params.getParamValue("connected_user_device") != null) {
                        WebUsers connected = session.getCalratroID()._getWebUser(session.getCurrentWebUserStr());
                        connected.setConnected_user_device(params.getNoNullParamValue("connected_user_device"));
                        connected.setConnected_client_version(params.getNoNullParamValue("connected_client_version"));
                        connected.setTime_connected(System.currentTimeMillis());
                        connected.updateCurrentIDToDB(true);
                    }
                }
                setText(response, "wsession=" + session.getID_Session());
                break;
            case "load_app":
                String classapp = params.getNoNullParamValue("classapp");
                // classapp is a canonical class name; an unknown one answers APP_NOT_FOUND and no
                // task is made.
                CalratroApp app = INBridge.containerCalratroAppClass.getNewIstanceFromCanonicalName(classapp);
                if (app == null) {
                    setText(response, "APP_NOT_FOUND");
                    break;
                }
                // The task is registered under the session id. Its Run sets the app on the session
                // before init and loadApp, which both receive the task and the session.
                INTask task = INBridge.containerINWebTask.getNewTask(session.getID_Session(), new INTaskInterface() {
                    @Override
                    public void Run(INTask task) {
                        session.setCurrentApp(app);
                        app.init(task, session);
                        app.loadApp(task, session);
                    }

                    @Override
                    public int getMaxTimeToRunInSecond() {
                        // The limit this task reports to the task container.
                        return 60;
                    }
                }, "LoadApp->" + classapp);
                // The app class is saved on the session row before the task starts, so a later
                // restore of the session can load it again; the connection closes after the
                // update.
                try (Connection cnn = connection(INServerRequestType.NEW_SQLCONNECTION_SERVER, null)) {
                    WebRecordSession row = sessionRow(cnn, session.getID_Session());
                    row.setClass_current_app(classapp);
                    row.updateCurrentIDToDB(true);
                }
                task.start();
                // Answers the task id at once, before the app has loaded; get_task_status with
                // that taskid reports on it.
                setText(response, task.getTaskID());
                break;
            case "get_task_status":
                INTask found = INBridge.containerINWebTask.getTaskFromID(params.getNoNullParamValue("taskid"));
                // An unknown taskid answers an empty body; otherwise the task comes back as
                // filtered JSON.
                setText(response, found == null ? "" : INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(found));
                break;
            case "callappcommand":
                // INRequestFromWeb writes the reply on the response itself.
                // command_timeout_millisecond must be numeric, or parseLong throws and the request
                // ends as 500.
                new INRequestFromWeb().execute(session.getCalratroID(), params, response, session, Long.parseLong(CalratroServices.getSetting("command_timeout_millisecond")));
                break;
            case "get_web_file_store_id":
                // Opens a store on the session for boxposition and filename and answers its id and
                // full path name.
                setText(response, session.getNewWebFileStore(params.getNoNullParamValue("boxposition"), params.getNoNullParamValue("filename")).getIdWebStoreAndFulPathName());
                break;
            case "put_web_file_store":
                WebFileStore store = session.getWebFileStore(params.getNoNullParamValue("id"));
                // An id unknown to the session gives ERROR_DURING_WRITE_FILE without writing;
                // otherwise data is written and its status returned.
                String status = store == null ? WebFileStoreStatus.ERROR_DURING_WRITE_FILE.toString() : store.write(params.getNoNullParamValue("data"));
                // Only a completed write drops the store from the session. That status only comes
                // from a found store, so store is not null here.
                if (status.equals(WebFileStoreStatus.WRITE_FILE_COMPLETED.toString())) {
                    session.removeWebFileStore(store.getId_store());
                }
                setText(response, status);
                break;
            case "download_file":
                // The full URI without its leading slash goes to INFile, which reads it in the
                // session's context; a null stream gives 404.
                setBytes(response, new INFile(request.getRequestLine().getUri().substring(1), session).getInputStream());
                break;
            case "upload_file":
                // The request must carry a body: one without is not an HttpEntityEnclosingRequest,
                // so the cast throws and the request ends as 500.
                uploadFile(params, session, response, ((HttpEntityEnclosingRequest) request).getEntity());
                break;
            case "add_user_to_inceptiumid":
                // A null user from addNewWebUser answers SQL_UPDATE_ERROR; otherwise the new user
                // is answered as JSON.
                WebUsers newUser = session.getCalratroID().addNewWebUser(params.getNoNullParamValue("new_user"), params.getNoNullParamValue("new_user_password"), params.getNoNullParamValue("new_user_type"), "");
                setText(response, newUser == null ? SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR.toString() : newUser.toJsonString());
                break;
            case "delete_user_of_inceptiumid":
                String idWebUser = params.getNoNullParamValue("id_web_user");
                // The delete status is the reply, and the loop below runs whatever that status is.
                setText(response, session.getCalratroID().deleteUserByID(idWebUser, session.getCalratroID().getCalratroID()).toString());
                // the open sessions of the deleted user are closed with it
                for (Object open : INBridge.controllerWebSession.getWeb_session_container().toArray()) {
                    // The loop walks an array copy of the container. A match needs the same
                    // Calratro ID and the deleted user's id, and is only marked closed.
                    INWebSession userSession = (INWebSession) open;
                    if (userSession.getCalratroID().getCalratroID().equals(session.getCalratroID().getCalratroID()) && userSession.getCurrentWebUser().getId_WebUsers().equals(idWebUser)) {
                        userSession.setOpen(false);
                    }
                }
                break;
            case "update_user_of_calratro_id":
                // jsondata is Base64 of UTF-8 JSON. Its id_WebUsers is looked up only among users
                // of the session's Calratro ID, and a missing one answers SQL_RECORD_NOT_FOUND.
                String json = new String(Base64.getDecoder().decode(params.getNoNullParamValue("jsondata")), StandardCharsets.UTF_8);
                WebUsers user = session.getCalratroID()._getWebUserFromID(JSONObject.fromObject(json).optString("id_WebUsers"));
                SQL_EXECUTE_STATUS updated = SQL_EXECUTE_STATUS.SQL_RECORD_NOT_FOUND;
                if (user != null) {
                    // The JSON fields are copied onto the found user, which is then saved with the
                    // session attached.
                    INJSonUtility.getNewInstance().setObjectFromJsonString(user, WebUsers.class, json);
                    user.setWeb_Session(session);
                    updated = user.updateCurrentIDToDB(true);
                }
                setText(response, updated.toString());
                break;
            case "read_message_by_id":
            case "read_crypto_message_by_id":
                WebMessage message = (WebMessage) session.getCalratroID()._getWebMessagesByID(params.getNoNullParamValue("id_web_message"));
                // a message from or to the session's user only, as read_message_from_origin and delete_message_by_id
                if (message != null && !message.getMsg_From().equalsIgnoreCase(session.getCurrentWebUserStr()) && !message.getMsg_To().equalsIgnoreCase(session.getCurrentWebUserStr())) {
                    // The comparisons ignore case. A message between other users answers the same
                    // empty body as a missing one.
                    message = null;
                }
                // Only the crypto variant decrypts, and only a message that passed the check
                // above.
                if (message != null && command.equalsIgnoreCase("read_crypto_message_by_id")) {
                    decryptMessage(message, params.getNoNullParamValue("secret_key"));
                }
                setText(response, message == null ? "" : message.toJsonString());
                break;
            case "read_message_from_origin":
                // id_origin, the session user and limit go to the query as given; the reply is a
                // filtered JSON array.
                setText(response, INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(session.getCalratroID()._getWebMessagesFromOrigin(
                        params.getNoNullParamValue("id_origin"), session.getCurrentWebUserStr(), params.getNoNullParamValue("limit"))));
                break;
            case "delete_message_by_id":
                // The session user is passed with the id, so the delete is made for that user; its
                // status is the reply.
                setText(response, session.getCalratroID().deleteMessageByID(params.getNoNullParamValue("id_web_message"), session.getCurrentWebUserStr()).toString());
                break;
            default:
                // Unknown commands answer 404 COMMAND_NOT_FOUND, as in answer.
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                setText(response, "COMMAND_NOT_FOUND");
        }
    }

    /**
     * upload_file (the end point of INFile.buildUploadEndPoint): the file of the multipart body written through INFile
     * in the upload folder of appclass/subclasswhowrite/prefixfilename; answers its infile:// link
     */
    private static void uploadFile(INHttpRequestParams params, INWebSession session, HttpResponse response, HttpEntity entity) throws Exception {
        // Only the first part of the multipart body is used. Its boundary comes from the request's
        // Content-Type, and the whole body is held in memory.
        BodyPart part = new MimeMultipart(new ByteArrayDataSource(EntityUtils.toByteArray(entity), entity.getContentType().getValue())).getBodyPart(0);
        // appclass and, when not empty, subclasswhowrite must name loadable classes, or
        // ClassNotFoundException ends the request as 500. areacontext must be the name of an
        // INAreaContext constant.
        Class appClass = Class.forName(params.getNoNullParamValue("appclass"));
        String subClass = params.getNoNullParamValue("subclasswhowrite");
        INAreaContext context = INAreaContext.valueOf(params.getNoNullParamValue("areacontext"));
        String dir = INAppDataStoreUtility.create_directories_in_upload(appClass, subClass.isEmpty() ? null : Class.forName(subClass), params.getNoNullParamValue("prefixfilename"), context, session);
        INFile file = new INFile(appClass, context, session, dir.substring(INAppDataStoreUtility.getDataAppPath(appClass, context, session).length() + 1) + "/" + part.getFileName());
        try (InputStream in = part.getInputStream(); OutputStream out = file.getOutputStream()) {
            // Both streams close when done, the output also when the copy fails.
            in.transferTo(out);
        }
        // Answers the infile URL of the written file.
        setText(response, file.getInFileUrl());
    }

    /**
     * The text of a secret message decrypted with the key it was sent with (WebCalratroID.sendWebMessage);
     * a volatile one keeps its encrypted text in the file of its first message, under volatileMessagePath
     */
    private static void decryptMessage(WebMessage message, String secretKey) throws IOException {
        // Types not starting with the SECRET name are left as they are, so plain messages pass
        // through the crypto command unchanged.
        if (!message.getMessage_type().startsWith(WebMessageType.SECRET.toString())) {
            return;
        }
        String text = message.getMessage();
        if (message.getMessage_type().equals(WebMessageType.SECRET_AND_VOLATILE.toString())) {
            // The file is named after the origin id, or after the message's own id when it has no
            // origin; a missing file adds nothing.
            File file = new File(INBridge.volatileMessagePath + "/msg_" + (message.getId_origin_WebMessage().isEmpty() ? message.getId_WebMessage() : message.getId_origin_WebMessage()) + ".cry");
            text += file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        // The encrypted part runs from the marker to a closing brace at the very end. For Hi
        // @[CRYPTO_MSG]{ab12}, the text Hi is kept and ab12 is decrypted from hex.
        int start = text.indexOf("@[CRYPTO_MSG]{");
        // Text without the marker or the final brace is left unchanged.
        if (start != -1 && text.endsWith("}")) {
            AesCrypto cry = new AesCrypto();
            // The secret_key parameter is fitted to length 32 by cpString before it is used as the
            // AES password.
            cry.setKeyPassword(cpString.setAndChangeToBitString(secretKey, 32));
            message.setMessage(text.substring(0, start) + cry.decryptFromHexString(text.substring(start + "@[CRYPTO_MSG]{".length(), text.length() - 1)));
        }
    }
}
