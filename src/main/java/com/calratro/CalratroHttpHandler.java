package com.calratro;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.app.INRequestFromWeb;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.security.crypto.AesCrypto;
import com.calratro.core.security.crypto.cpString;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.messagge.WebMessage;
import com.calratro.db.model.messagge.WebMessageType;
import com.calratro.db.model.user.WebUsers;
import com.calratro.util.INJSonUtility;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONObject;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.nio.protocol.BasicAsyncRequestConsumer;
import org.apache.http.nio.protocol.BasicAsyncResponseProducer;
import org.apache.http.nio.protocol.HttpAsyncExchange;
import org.apache.http.nio.protocol.HttpAsyncRequestConsumer;
import org.apache.http.nio.protocol.HttpAsyncRequestHandler;
import org.apache.http.protocol.HttpContext;

/**
 * The HTTP command API: GET /command?name=value::name=value:: read with INHttpRequestParams.
 * A request carries inceptiumid and user, and either the password or the session.
 */
public class CalratroHttpHandler implements HttpAsyncRequestHandler<HttpRequest> {

    public static final String SESSION_NOT_FOUND = "UNAUTHORIZED - SESSION TIME OUT OR NOT FOUND";
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public HttpAsyncRequestConsumer<HttpRequest> processRequest(HttpRequest request, HttpContext context) {
        return new BasicAsyncRequestConsumer();
    }

    @Override
    public void handle(HttpRequest request, HttpAsyncExchange exchange, HttpContext context) throws HttpException, IOException {
        executor.execute(() -> {
            HttpResponse response = exchange.getResponse();
            try {
                String uri = request.getRequestLine().getUri();
                answer(new INHttpRequestParams(uri.startsWith("/") ? uri.substring(1) : uri), response);
            } catch (Exception ex) {
                Logger.getLogger(CalratroHttpHandler.class.getName()).log(Level.SEVERE, null, ex);
                response.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            }
            exchange.submitResponse(new BasicAsyncResponseProducer(response));
        });
    }

    private static void setText(HttpResponse response, String text) {
        response.setEntity(new NStringEntity(text, ContentType.create("text/plain", "UTF-8")));
    }

    private void answer(INHttpRequestParams params, HttpResponse response) throws IOException, SQLException {
        String command = params.getCommandName();
        String calratroID = params.getNoNullParamValue("inceptiumid");
        String user = params.getNoNullParamValue("user");
        String sessionID = params.getParamValue("session");

        if (sessionID != null) {
            INWebSession session = INBridge.controllerWebSession.getSessionOfUser(user, calratroID, sessionID);
            if (session == null) {
                setText(response, SESSION_NOT_FOUND);
            } else {
                answerInSession(command, params, session, response);
            }
            return;
        }

        Connection cnn_server = (Connection) INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER_EVER_OPENED, null, "").getReturnedObject();
        if (params.getParamValue("password") == null || !INBridge.convalidAuth.isAuthorized(calratroID, user, params.getNoNullParamValue("password"), cnn_server)) {
            response.setStatusCode(HttpStatus.SC_UNAUTHORIZED);
            response.setReasonPhrase("Unauthorized");
            setText(response, "Unauthorized");
            return;
        }
        WebCalratroID calratroIDRecord = (WebCalratroID) INFactoryRecords.getNewIstance(cnn_server).getSingleRecordObject(cnn_server, WebCalratroID.class, "calratroID", calratroID.replace("'", "''"));
        WebUsers webUser = calratroIDRecord._getWebUser(user);

        if (command.equalsIgnoreCase("get_new_calratro_session")) {
            INWebSession session = null;
            if (params.getNoNullParamValue("forcenewsession").equals("0")) {
                session = INBridge.controllerWebSession.getSessionOfUser(user, calratroID, "");
            }
            if (session == null) {
                if (params.getNoNullParamValue("updatedb").equals("1")) {
                    INBridge.containerCallsAppUpdate.updateDB();
                }
                String timeout = params.getNoNullParamValue("timeoutsession_second");
                Connection cnn = (Connection) INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION, new String[]{calratroID}, "").getReturnedObject();
                session = INBridge.controllerWebSession.get_new_session(calratroIDRecord, webUser, cnn, CalratroServices.getSetting("session_signature"), "",
                        timeout.isEmpty() ? 0 : Long.parseLong(timeout) * 1000);
            }
            setText(response, "wsession=" + session.getID_Session());
            return;
        }
        response.setStatusCode(HttpStatus.SC_NOT_FOUND);
        setText(response, "COMMAND_NOT_FOUND");
    }

    private void answerInSession(String command, INHttpRequestParams params, INWebSession session, HttpResponse response) throws IOException, SQLException {
        switch (command.toLowerCase()) {
            case "update_session":
                try (Connection cnn = (Connection) INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER, null, "").getReturnedObject()) {
                    session.update_session(cnn);
                }
                setText(response, "wsession=" + session.getID_Session());
                break;
            case "callappcommand":
                new INRequestFromWeb().execute(session.getCalratroID(), params, response, session, Long.parseLong(CalratroServices.getSetting("command_timeout_millisecond")));
                break;
            case "add_user_to_inceptiumid":
                WebUsers newUser = session.getCalratroID().addNewWebUser(params.getNoNullParamValue("new_user"), params.getNoNullParamValue("new_user_password"), params.getNoNullParamValue("new_user_type"), "");
                setText(response, newUser == null ? SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR.toString() : newUser.toJsonString());
                break;
            case "delete_user_of_inceptiumid":
                setText(response, session.getCalratroID().deleteUserByID(params.getNoNullParamValue("id_web_user"), session.getCalratroID().getCalratroID()).toString());
                break;
            case "update_user_of_calratro_id":
                String json = new String(Base64.getDecoder().decode(params.getNoNullParamValue("jsondata")), StandardCharsets.UTF_8);
                WebUsers user = session.getCalratroID()._getWebUserFromID(JSONObject.fromObject(json).optString("id_WebUsers"));
                SQL_EXECUTE_STATUS status = SQL_EXECUTE_STATUS.SQL_RECORD_NOT_FOUND;
                if (user != null) {
                    INJSonUtility.getNewInstance().setObjectFromJsonString(user, WebUsers.class, json);
                    user.setWeb_Session(session);
                    status = user.updateCurrentIDToDB(true);
                }
                setText(response, status.toString());
                break;
            case "read_message_by_id":
            case "read_crypto_message_by_id":
                WebMessage message = (WebMessage) session.getCalratroID()._getWebMessagesByID(params.getNoNullParamValue("id_web_message"));
                if (message != null && command.equalsIgnoreCase("read_crypto_message_by_id")) {
                    decryptMessage(message, params.getNoNullParamValue("secret_key"));
                }
                setText(response, message == null ? "" : message.toJsonString());
                break;
            case "read_message_from_origin":
                setText(response, INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(session.getCalratroID()._getWebMessagesFromOrigin(
                        params.getNoNullParamValue("id_origin"), session.getCurrentWebUserStr(), params.getNoNullParamValue("limit"))));
                break;
            case "delete_message_by_id":
                setText(response, session.getCalratroID().deleteMessageByID(params.getNoNullParamValue("id_web_message"), session.getCurrentWebUserStr()).toString());
                break;
            default:
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                setText(response, "COMMAND_NOT_FOUND");
        }
    }

    /**
     * The text of a secret message decrypted with the key it was sent with (WebCalratroID.sendWebMessage);
     * a volatile one keeps its encrypted text in the file of its first message, under volatileMessagePath
     */
    private static void decryptMessage(WebMessage message, String secretKey) throws IOException {
        if (!message.getMessage_type().startsWith(WebMessageType.SECRET.toString())) {
            return;
        }
        String text = message.getMessage();
        if (message.getMessage_type().equals(WebMessageType.SECRET_AND_VOLATILE.toString())) {
            File file = new File(INBridge.volatileMessagePath + "/msg_" + (message.getId_origin_WebMessage().isEmpty() ? message.getId_WebMessage() : message.getId_origin_WebMessage()) + ".cry");
            text += file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        int start = text.indexOf("@[CRYPTO_MSG]{");
        if (start != -1 && text.endsWith("}")) {
            AesCrypto cry = new AesCrypto();
            cry.setKeyPassword(cpString.setAndChangeToBitString(secretKey, 32));
            message.setMessage(text.substring(0, start) + cry.decryptFromHexString(text.substring(start + "@[CRYPTO_MSG]{".length(), text.length() - 1)));
        }
    }
}
