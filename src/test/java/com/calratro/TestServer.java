/*
 * Starts the server once per test JVM, on free ports and against the test database, and gives
 * tests HTTP helpers that turn each answer into "status\nbody". start writes a calratro.properties
 * file into a new temporary home folder. It then puts a test app jar and an empty broken.jar into
 * the app folder and runs CalratroServices.main on those settings. A nonzero port doubles as the
 * flag that the server is already up.
 */
package com.calratro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Calratro Services started once per test JVM, on a free port, against the tests' database
 */
public class TestServer {

    /**
     * 0 until start has run, then the HTTP port.
     */
    public static int port = 0;
    public static int socketPort;
    public static File home;

    public static synchronized void start() throws Exception {
        if (port != 0) {
            return;
        }
        // Opening and closing one connection first makes TestDB drop and recreate the database
        // before the server connects to it.
        TestDB.connect().close();
        // Binding port 0 lets the system pick free ports; both sockets close at the end of the
        // try, leaving the ports for the server to bind.
        try (ServerSocket free = new ServerSocket(0); ServerSocket free2 = new ServerSocket(0)) {
            port = free.getLocalPort();
            socketPort = free2.getLocalPort();
        }
        home = Files.createTempDirectory("calratro").toFile();
        File settings = new File(home, "calratro.properties");
        try (FileWriter w = new FileWriter(settings)) {
            // The tests log in with super_user/super_password, SessionTest checks
            // session_signature, and sessions opened without timeoutsession_second last 600 s.
            w.write("db_url=jdbc:mariadb://127.0.0.1:3306/\ndb_name=" + TestDB.NAME + "\ndb_user=root\ndb_password=\n"
                    + "http_port=" + port + "\ncommand_timeout_millisecond=20000\nsocket_port=" + socketPort + "\nsocket_password=test\nsession_timeout_second=600\n"
                    + "session_signature=test\nday_to_remove_log=10\nsuper_user=admin\nsuper_password=admin\n");
            // Each folder setting points to a subfolder of home named after its key.
            for (String folder : new String[]{"calratro_app_path", "data_storage_path", "home_user_path", "volatile_message_path", "mail_spool_path"}) {
                w.write(folder + "=" + new File(home, folder).getAbsolutePath() + "\n");
            }
        }
        File apps = new File(home, "calratro_app_path");
        apps.mkdirs();
        writeAppJar(new File(apps, "testapp.jar"));
        // An empty file with a .jar name, beside the real app, so the server starts with one jar
        // that is not a valid archive.
        new FileWriter(new File(apps, "broken.jar")).close();
        CalratroServices.main(new String[]{settings.getAbsolutePath()});
    }

    /**
     * The jar of the app in src/test/java/testapp, with its inf/testapp.properties
     */
    static void writeAppJar(File jar) throws Exception {
        // The test classes root is found from TestServer's own code source; its testapp folder
        // holds the compiled app classes.
        File classes = new File(new File(TestServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "testapp");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("inf/testapp.properties"));
            out.write(("ClassPathCalratroApp=com.calratro.core.app.IncAppGuest\nAppCode=TESTAPP\nAppName=Test App\nAppBuild=1\n"
                    + "ClassPathHTTPCommand=testapp.TestAppCommand\nIDHTTPCommand=hello\nRegister=/testapp/*\n"
                    + "ClassPathInitClass=testapp.TestAppInit\n").getBytes(StandardCharsets.UTF_8));
            // Each entry of the folder is written flat under testapp/; the folder is expected to
            // hold only files, since a subfolder's bytes cannot be read.
            for (File c : classes.listFiles()) {
                out.putNextEntry(new JarEntry("testapp/" + c.getName()));
                out.write(Files.readAllBytes(c.toPath()));
            }
        }
    }

    /**
     * GET of a command: the status code, a new line, then the body
     */
    public static String get(String command) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/" + command).openConnection();
        // HttpURLConnection throws from getInputStream on codes of 400 and above, so the error
        // stream is read then; a null stream gives an empty body.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return c.getResponseCode() + "\n" + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * A new session of the super user: its id
     */
    public static String session(String calratroID, String user, String password) throws Exception {
        // Keeps the text after "wsession="; a refused login has none, so indexing [1] throws
        // ArrayIndexOutOfBoundsException.
        return get("get_new_calratro_session?inceptiumid=" + calratroID + "::user=" + user + "::password=" + password + "::").split("wsession=")[1];
    }
}
