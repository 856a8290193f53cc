/*
 * Starts the server from a properties file. It fills INBridge paths and services, prepares the
 * database and core tables, ensures the super Calratro ID exists, loads app jars, starts the
 * background controllers and finally the HTTP server. It also acts as the spooler that
 * INBridge.containerINServerRequest calls for database connections and the log-days setting,
 * keeping shared connections in a map. main runs in a fixed order: the spooler is set before
 * connections are requested, tables exist before records are written, the socket server exists
 * before apps load, and HTTP starts last.
 */
package com.calratro;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INRequestSpoolerInterface;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classloaderapi.ClassSingleHTTPCommand;
import com.calratro.core.classloaderapi.INClassDef;
import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.classtodb.mysql.INRecordTrigger;
import com.calratro.core.insoket.INSocketServer;
import com.calratro.core.security.INDigestAccessAuth;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.app.QAppsOfCalratroID;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.QWebUser;
import com.calratro.db.model.user.WebUserType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.impl.nio.bootstrap.HttpServer;
import org.apache.http.impl.nio.bootstrap.ServerBootstrap;
import org.apache.http.nio.protocol.HttpAsyncExchange;
import org.apache.http.nio.protocol.HttpAsyncRequestConsumer;
import org.apache.http.nio.protocol.HttpAsyncRequestHandler;
import org.apache.http.protocol.HttpContext;
import org.reflections.Reflections;

/**
 * Starts Calratro Services: settings, INBridge, database and core tables, the Calratro ID super,
 * web sessions, logs and the HTTP command API.
 */
public class CalratroServices implements INRequestSpoolerInterface {

    /**
     * Loaded once in main and read through getSetting from any thread.
     */
    private static final Properties settings = new Properties();
    private static HttpServer httpServer = null;
    /**
     * Keyed by request type, plus the session id for scheduler connections; only touched inside
     * the synchronized executeRequest.
     */
    private final Map<String, Connection> connectionsEverOpened = new HashMap<>();

    public static String getSetting(String key) {
        // A missing key gives an empty string and spaces around values are dropped, so callers
        // test isEmpty rather than null.
        return settings.getProperty(key, "").trim();
    }

    public static void main(String[] args) throws IOException, SQLException, InterruptedException {
        // The first argument names the properties file; without one, calratro.properties in the
        // working directory is read. A missing file stops start-up with an IOException.
        try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "calratro.properties")) {
            settings.load(in);
        }
        INBridge.ApplicationName = "Calratro Services";
        INBridge.applicationPath = new File(".").getCanonicalPath();
        // Each folder setting is created if needed and stored as an absolute path.
        INBridge.calratroAppPath = folder("calratro_app_path");
        INBridge.dataStoragePath = folder("data_storage_path");
        INBridge.homeUserPath = folder("home_user_path");
        INBridge.volatileMessagePath = folder("volatile_message_path");
        // Set before any code asks the container for a connection; executeRequest serves
        // connections and the log-days setting.
        INBridge.containerINServerRequest.setSpooler(new CalratroServices());

        try (Connection cnn = DriverManager.getConnection(getSetting("db_url"), getSetting("db_user"), getSetting("db_password"));
                Statement st = cnn.createStatement()) {
            st.execute("CREATE DATABASE IF NOT EXISTS " + getSetting("db_name"));
        }
        // The server connection used by the log factory and the core setup; it is not closed here.
        Connection cnn_server = newConnection();
        INBridge.factoryLog = INBridge.controllerFactoryLog.getNewFactoryLog(0, "CalratroServices", "CalratroServices");
        INBridge.factoryLog.setCnnfactory(cnn_server);
        INBridge.factoryLog.setClassCreator(CalratroServices.class, "*system*");
        INBridge.convalidAuth = new INDigestAccessAuth();

        // Tables come before createSuperCalratroID, which reads and writes records.
        syncCoreTables(cnn_server);
        createSuperCalratroID(cnn_server);
        // created before the apps, whose init classes add their socket events
        if (!getSetting("socket_port").isEmpty()) {
            // An empty socket_port skips the socket server; otherwise the port must be numeric.
            INBridge.controllerSoketServer = new INSocketServer(Integer.parseInt(getSetting("socket_port")), null, getSetting("socket_password"), false);
        }
        loadApps(cnn_server);

        // Session timeout in seconds and the signature come from the settings;
        // session_timeout_second must be numeric.
        INBridge.controllerWebSession.init(Integer.parseInt(getSetting("session_timeout_second")), getSetting("session_signature"));
        INBridge.controllerFactoryLog.start();
        INBridge.controllerTaskScheduler.start();
        INBridge.controllerINNotificationCenter.start();
        // The mail spool folder is created like the others.
        INBridge.controllerMailSpooler.start(folder("mail_spool_path"));

        if (INBridge.controllerSoketServer != null) {
            INBridge.controllerSoketServer.start();
        }

        int port = Integer.parseInt(getSetting("http_port"));
        // The * pattern sends any path without a more specific match to CalratroHttpHandler; each
        // app HTTP command is registered under its own pattern.
        ServerBootstrap bootstrap = ServerBootstrap.bootstrap().setListenerPort(port).setServerInfo("Calratro Services")
                .registerHandler("*", new CalratroHttpHandler());
        for (ClassSingleHTTPCommand command : INBridge.containerINAppInitClass.getClasses()) {
            bootstrap.registerHandler(command.getRegister(), new AppHttpCommand(command.getPathSingleClass()));
        }
        httpServer = bootstrap.create();
        httpServer.start();
        // Blocks until the listener is bound, then the start is logged.
        httpServer.getEndpoint().waitFor();
        INBridge.factoryLog.log("CalratroServices: HTTP server listening on port " + port);
    }

    private static String folder(String key) {
        // An empty setting gives the working directory.
        File dir = new File(getSetting(key));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static Connection newConnection() throws SQLException {
        // db_name is appended to db_url as is; each call opens a new connection to the Calratro
        // database.
        return DriverManager.getConnection(getSetting("db_url") + getSetting("db_name"), getSetting("db_user"), getSetting("db_password"));
    }

    /**
     * The tables of the core record classes (all INBaseRecord classes of com.calratro), then their views
     */
    private static void syncCoreTables(Connection cnn) {
        // Scans the com.calratro package tree for INBaseRecord subtypes; abstract ones are
        // skipped.
        for (Class c : new Reflections("com.calratro").getSubTypesOf(INBaseRecord.class)) {
            if (!Modifier.isAbstract(c.getModifiers())) {
                INBridge.containerINBaseRecordServerClass.addSingleClass(c, CalratroServices.class);
            }
        }
        // These two are added by name besides the scan, under the same owner class.
        INBridge.containerINBaseRecordServerClass.addSingleClass(QWebUser.class, CalratroServices.class);
        INBridge.containerINBaseRecordServerClass.addSingleClass(QAppsOfCalratroID.class, CalratroServices.class);
        // All classes registered for CalratroServices are synced in the container's order.
        syncTables(cnn, INBridge.containerINBaseRecordServerClass.getClasses(CalratroServices.class));
    }

    private static void syncTables(Connection cnn, List<INClassDef> classes) {
        INClassToSQLDB todb = INClassToSQLDB.getNewInstance(cnn);
        // Each class is handled on its own: a reflection or argument failure is logged and the
        // rest go on. Classes of none of the three kinds are skipped.
        for (INClassDef def : classes) {
            Class c = def.getClassInContainer();
            try {
                // Record classes get their table columns, query views their views, and triggers
                // their triggers, all in database db_name.
                if (INBaseRecord.class.isAssignableFrom(c)) {
                    todb.UpdateObjectFieldToDB(c, getSetting("db_name"));
                } else if (INQueryView.class.isAssignableFrom(c)) {
                    todb.updateObjectQueryViewToDB(c, getSetting("db_name"), true);
                } else if (INRecordTrigger.class.isAssignableFrom(c)) {
                    todb.updatePersonalTriggerToDB(c, getSetting("db_name"), true);
                }
            } catch (ReflectiveOperationException | IllegalArgumentException ex) {
                Logger.getLogger(CalratroServices.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * The app jars of the apps folder: their registry rows and classes, then their tables, views and triggers
     */
    private static void loadApps(Connection cnn) {
        // App jars load first, then the init classes whose HTTP commands main registers; a failure
        // in the latter is logged and start-up goes on.
        INBridge.containerCalratroAppClass.LoadJarsFroCalratroApp(cnn);
        try {
            INBridge.containerINAppInitClass.LoadJarsFromCardPlungin();
        } catch (IOException | URISyntaxException | ClassNotFoundException ex) {
            Logger.getLogger(CalratroServices.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Record classes of the loaded apps get their tables, then the apps' database updates run.
        syncTables(cnn, INBridge.containerINBaseRecordClass.getClasses());
        INBridge.containerCallsAppUpdate.updateDB();
    }

    /**
     * An HTTP command class of an app: a new instance for each request
     */
    private static class AppHttpCommand implements HttpAsyncRequestHandler<HttpRequest> {

        private final String className;

        AppHttpCommand(String className) {
            this.className = className;
        }

        @Override
        public HttpAsyncRequestConsumer<HttpRequest> processRequest(HttpRequest request, HttpContext context) throws HttpException, IOException {
            // A new command instance per request, stored in the exchange's context under the class
            // name so handle reaches the same instance. processRequest must therefore run before
            // handle on that context.
            HttpAsyncRequestHandler<HttpRequest> command = INBridge.containerINAppInitClass.getNewIstanceFromCardName(className);
            context.setAttribute(className, command);
            return command.processRequest(request, context);
        }

        @Override
        public void handle(HttpRequest request, HttpAsyncExchange exchange, HttpContext context) throws HttpException, IOException {
            ((HttpAsyncRequestHandler<HttpRequest>) context.getAttribute(className)).handle(request, exchange, context);
        }
    }

    /**
     * The Calratro ID super and its first user, from the settings, at the first start
     */
    private static void createSuperCalratroID(Connection cnn) {
        // Runs at every start: the super row and the super_user are each created only when
        // missing, so later starts change nothing.
        WebCalratroID superID = (WebCalratroID) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, WebCalratroID.class, "calratroID", "super");
        if (superID == null) {
            superID = new WebCalratroID();
            // The connection is set before addToDB, which writes through it.
            superID.setSql_connection(cnn);
            superID.setCalratroID("super");
            superID.addToDB();
        }
        if (superID._getWebUser(getSetting("super_user")) == null) {
            // The first user is made with type USER from super_user and super_password.
            superID.addNewWebUser(getSetting("super_user"), getSetting("super_password"), WebUserType.USER.toString(), "admins");
        }
    }

    /**
     * The server requests: a connection to the database (the *_EVER_OPENED ones kept for their type, the
     * scheduler's one for each web session, which closes it and so drops it; the others new, closed by the caller), or the days of the logs
     */
    @Override
    public synchronized void executeRequest(INServerRequest request) {
        // synchronized serializes all requests, so two threads never use the map at once.
        try {
            switch (request.getRequest()) {
                case SQLCONNECTION_EVER_OPENED:
                case SQLCONNECTION_SHEDULER_EVER_OPENED:
                case NEW_SQLCONNECTION_SERVER_EVER_OPENED:
                    // The key is the type name, plus /session id for scheduler requests, e.g.
                    // SQLCONNECTION_SHEDULER_EVER_OPENED/abc. Each session thus gets its own
                    // connection, while the other two types share one each.
                    String key = request.getRequest() + (request.getRequest() == INServerRequestType.SQLCONNECTION_SHEDULER_EVER_OPENED ? "/" + request.getWeb_session_id() : "");
                    // the scheduler connections that the sessions closed leave the map
                    connectionsEverOpened.values().removeIf(kept -> {
                        // A connection whose isClosed throws is dropped too.
                        try {
                            return kept.isClosed();
                        } catch (SQLException ex) {
                            return true;
                        }
                    });
                    Connection cnn = connectionsEverOpened.get(key);
                    // A missing or invalid connection is replaced by a new one under the same key;
                    // isValid waits up to 2 seconds.
                    if (cnn == null || !cnn.isValid(2)) {
                        cnn = newConnection();
                        connectionsEverOpened.put(key, cnn);
                    }
                    request.setReturnedObject(cnn);
                    break;
                case SQLCONNECTION:
                case NEW_SQLCONNECTION_SERVER:
                    // A new connection each time; the caller owns and closes it.
                    request.setReturnedObject(newConnection());
                    break;
                case GET_DAY_FROM_REMOVE_LOG:
                    // The log retention days as an Integer; day_to_remove_log must be numeric.
                    request.setReturnedObject(Integer.valueOf(getSetting("day_to_remove_log")));
                    break;
                default:
                    // Other types set nothing.
                    break;
            }
        } catch (SQLException ex) {
            // On a database failure no connection is set and the error is logged.
            Logger.getLogger(CalratroServices.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Marked performed also after a logged SQLException, so the caller is not left waiting.
        request.setRequestPerformed(true);
    }
}
