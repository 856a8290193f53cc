/*
 * Exercises file storage and links end to end against the shared TestServer, logged in as ann of
 * acme. It covers chunked upload and download through HTTPUploader and INHTTPClient, raw web file
 * store calls, files attached to a record through an INTableUrlLink, short links and public
 * download links. setUp stores the test server's own address as the base and domain URLs, so links
 * the server builds point back at it. Tests then fetch those links by stripping that prefix and
 * calling TestServer.get. Several tests check that a path climbing out of its area with '..'
 * neither reaches nor deletes anything there, and that a file answers 404 to a user other than its
 * owner.
 */
package com.calratro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calratro.bridge.INBridge;
import com.calratro.core.app.CalratroApp;
import com.calratro.core.io.INAreaContext;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.localstorage.INLocalStorageData;
import com.calratro.db.model.urllink.INTableUrlLink;
import com.calratro.httpclient.INHTTPClient;
import com.calratro.httpclient.INHTTPClientConfig;
import com.calratro.httpclient.INHTTPClientCredential;
import com.calratro.io.file.INFile;
import com.calratro.io.uploader.HTTPUploader;
import com.calratro.io.uploader.HTTPUploaderEvent;
import com.calratro.util.INAppDataStoreUtility;
import com.calratro.util.INUrlUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Base64;
import java.util.Random;

import net.sf.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class FilesAndLinksTest {

    /**
     * Canonical name of the link table class, used as class= in record commands.
     */
    static final String LINKS = INTableUrlLink.class.getCanonicalName();
    static String server;
    static String session;

    @BeforeClass
    public static void setUp() throws Exception {
        TestServer.start();
        // The acme users must exist before their sessions are opened below.
        CallAppCommandTest.acme();
        server = "http://127.0.0.1:" + TestServer.port;
        try (Connection cnn = TestDB.connect()) {
            // Both rows get the test server's URL as value: one keyed base_url_incID under the
            // admin settings class, one keyed domain_name under CalratroApp. The links asserted
            // below start with server because of them. Rows are added on each run without checking
            // for existing ones.
            for (String[] row : new String[][]{{"com.coreadmin.IncAppAdminSettings", "base_url_incID"}, {CalratroApp.class.getCanonicalName(), "domain_name"}}) {
                INLocalStorageData data = new INLocalStorageData();
                data.setSql_connection(cnn);
                data.setWritingClass(row[0]);
                data.setDataKey(row[1]);
                data.setDataValue(server);
                data.addToDB();
            }
        }
        // Ann's shared session, used by the command calls; client() opens one of its own.
        session = TestServer.session("acme", "ann", "pw");
    }

    /**
     * An INHTTPClient of ann with a new session
     */
    static INHTTPClient client() throws Exception {
        // Logs ann in afresh through getNewWebSession, so each client holds its own session, apart
        // from the shared session field; chunkLostMidUploadIsNotReportedComplete swaps that
        // session without touching other tests.
        INHTTPClientCredential credential = new INHTTPClientCredential();
        credential.setCalratroID("acme");
        credential.setLogin("ann");
        credential.setPassword("pw");
        INHTTPClientConfig config = new INHTTPClientConfig(null);
        config.setServerIP("127.0.0.1");
        config.setServerPort(String.valueOf(TestServer.port));
        config.setCalratroCredential(credential);
        INHTTPClient client = new INHTTPClient(config, "");
        client.getNewWebSession(false, false);
        return client;
    }

    /**
     * The bytes sent with HTTPUploader and read back with INHTTPClient.downLoadFile
     */
    static byte[] uploadAndDownload(byte[] content) throws Exception {
        INHTTPClient client = client();
        File source = File.createTempFile("upload", ".bin");
        File target = new File(source.getPath() + ".back");
        Files.write(source.toPath(), content);
        // A one-element array lets the anonymous listener store the result, since captured locals
        // must be effectively final.
        String[] status = {""};
        // The name the file gets on the server, here with a space in it.
        HTTPUploader uploader = new HTTPUploader(source.getPath(), "my file.bin", 10, client);
        uploader.addUploaderEvent(new HTTPUploaderEvent() {
            public void uploadComplete(String webStorePathName) {
                // Receives the upload's final status text: WRITE_FILE_COMPLETED on success, or an
                // error code such as SESSION_NOT_FOUND.
                status[0] = webStorePathName;
            }

            public void onUploadInProgress(long totalSize, long uploaded) {
            }
        });
        // The status is read right after startUpload returns, so the test relies on the upload
        // ending within this call.
        uploader.startUpload("box");
        assertEquals("WRITE_FILE_COMPLETED", status[0]);
        // Downloads from the stored full path into the source path plus '.back'.
        client.downLoadFile(uploader.getWebFileStoreFullPathName(), target.getPath(), false);
        return Files.readAllBytes(target.toPath());
    }

    @Test
    public void webFileStoreRoundTrip() throws Exception {
        // 3 << 20 = 3,145,728 bytes; seed 1 makes the content the same on each run.
        byte[] content = new byte[3 << 20];
        new Random(1).nextBytes(content);
        assertArrayEquals(content, uploadAndDownload(content));
    }

    /**
     * The timeout makes a stalled upload, e.g. of zero bytes, fail after 30 s instead of hanging.
     */
    @Test(timeout = 30000)
    public void emptyFileAndFileOfOneChunk() throws Exception {
        assertArrayEquals(new byte[0], uploadAndDownload(new byte[0]));
        assertArrayEquals(new byte[]{7}, uploadAndDownload(new byte[]{7}));
    }

    @Test
    public void homeFileOnlyToItsUserInASession() throws Exception {
        String ann = "::inceptiumid=acme::user=ann::session=" + session;
        // The answer's second line is 'id,path': store[0] is the id used for writes, store[1] the
        // path for reading the file back.
        String[] store = TestServer.get("get_web_file_store_id?boxposition=box::filename=mine.txt" + ann).split("\n")[1].split(",");
        // One data chunk is written first, then the literal data=EOF ends the file.
        TestServer.get("put_web_file_store?id=" + store[0] + "::data=bWluZQ==" + ann);
        TestServer.get("put_web_file_store?id=" + store[0] + "::data=EOF" + ann);
        // ann.substring(2) drops the leading '::' so the same three parameters can open the query
        // string.
        assertEquals("200\nmine", TestServer.get(store[1] + "?" + ann.substring(2)));
        // Without session parameters the server refuses the request.
        assertEquals("401\nUnauthorized", TestServer.get(store[1]));
        // Another user's valid session gets 404, so the file looks absent rather than forbidden.
        assertEquals("404\nFILE_NOT_FOUND", TestServer.get(store[1] + "?inceptiumid=acme::user=bob::session=" + TestServer.session("acme", "bob", "pw")));
    }

    @Test
    public void chunkLostMidUploadIsNotReportedComplete() throws Exception {
        INHTTPClient client = client();
        // Kept so the listener can restore the real session after the lost chunk.
        String session = client.getCurrentWebSession();
        File source = File.createTempFile("upload", ".bin");
        Files.write(source.toPath(), new byte[100]);
        String[] status = {""};
        HTTPUploader uploader = new HTTPUploader(source.getPath(), "lost.bin", 10, client);
        uploader.addUploaderEvent(new HTTPUploaderEvent() {
            public void uploadComplete(String webStorePathName) {
                status[0] = webStorePathName;
            }

            // the second of the five chunks is sent with a session the server does not know
            public void onUploadInProgress(long totalSize, long uploaded) {
                // Each progress event sets the session for what follows; only at 40 bytes uploaded
                // is it set to the unknown 'none', and every other event restores the real one.
                client.setCurrentWebSession(uploaded == 40 ? "none" : session);
            }
        });
        uploader.startUpload("box");
        // The failed chunk's status reaches uploadComplete instead of WRITE_FILE_COMPLETED.
        assertEquals(CalratroHttpHandler.SESSION_NOT_FOUND, status[0]);
    }

    @Test
    public void fileAttachedToARecord() throws Exception {
        String groups = INWebGroups.class.getCanonicalName();
        String record = JSONObject.fromObject(CallAppCommandTest.call("acme", "ann", session, "command=addnewrecord::class=" + groups)).getString("id_INWebGroups");
        // The answer is 'uploadURL linkID': endPoint[0] receives the multipart POST, and
        // endPoint[1] is the id_INTableUrlLink of the new link row.
        String[] endPoint = CallAppCommandTest.call("acme", "ann", session, "command=executemethod::class=" + LINKS + "::method=_loadFile::id_Record=" + record
                + "::fileName=note.txt::classToUpload=" + groups + "::classAppRef=" + CalratroApp.class.getCanonicalName()).split(" ");

        HttpURLConnection post = (HttpURLConnection) new URL(endPoint[0]).openConnection();
        post.setDoOutput(true);
        // The body is written by hand: one part named file, delimited by --XyZ and closed by
        // --XyZ--, with the CRLF line ends multipart needs.
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = post.getOutputStream()) {
            out.write("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"note.txt\"\r\n\r\nhello file\r\n--XyZ--\r\n".getBytes("UTF-8"));
        }
        String inFileUrl = new String(post.getInputStream().readAllBytes(), "UTF-8");
        assertEquals("infile://download_file?inceptiumid=acme::areacontext=PRIVATE::path=" + CalratroApp.class.getCanonicalName() + "/upload/" + groups + "/" + endPoint[1] + "/note.txt", inFileUrl);
        // Stores that URL, Base64-encoded, in the link row.
        CallAppCommandTest.call("acme", "ann", session, "command=executemethod::class=" + LINKS + "::method=_updateEndPoint::id_INTableUrlLink=" + endPoint[1]
                + "::urlLink=" + Base64.getEncoder().encodeToString(inFileUrl.getBytes("UTF-8")));

        // urlLinkDomain gives an http download URL for the file that starts with server.
        String download = JSONObject.fromObject(CallAppCommandTest.call("acme", "ann", session, "command=getsinglerecord::class=" + LINKS + "::id=" + endPoint[1])).getString("urlLinkDomain");
        assertEquals("200\nhello file", TestServer.get(download.substring(server.length() + 1)));

        // Deleting the owning group record also removes its link row, which then reads as {}, and
        // its file, which then answers 404.
        assertEquals("SQL_DELETE_SUCCESS", CallAppCommandTest.call("acme", "ann", session, "command=deleterecord::class=" + groups + "::id=" + record));
        assertEquals("{}", CallAppCommandTest.call("acme", "ann", session, "command=getsinglerecord::class=" + LINKS + "::id=" + endPoint[1]));
        assertEquals("404\nFILE_NOT_FOUND", TestServer.get(download.substring(server.length() + 1)));
    }

    @Test
    public void linkWhosePathLeavesItsAreaDeletesNothingOutsideIt() throws Exception {
        // Creates a directory named kept in the PUBLIC area of ann's data path.
        File kept = new File(INAppDataStoreUtility.getDataPath(INAreaContext.PUBLIC, INBridge.controllerWebSession.getSessionOfUser("ann", "acme", session)), "kept");
        kept.mkdirs();
        String id = JSONObject.fromObject(CallAppCommandTest.call("acme", "ann", session, "command=addnewrecord::class=" + LINKS)).getString("id_INTableUrlLink");
        // The link's path starts in PRIVATE and climbs with .. into PUBLIC/kept.
        CallAppCommandTest.call("acme", "ann", session, "command=executemethod::class=" + LINKS + "::method=_updateEndPoint::id_INTableUrlLink=" + id
                + "::urlLink=" + Base64.getEncoder().encodeToString("infile://download_file?inceptiumid=acme::areacontext=PRIVATE::path=../PUBLIC/kept".getBytes("UTF-8")));
        assertEquals("SQL_DELETE_SUCCESS", CallAppCommandTest.call("acme", "ann", session, "command=deleterecord::class=" + LINKS + "::id=" + id));
        // The delete succeeds and kept remains, so removing a link's file does not follow a path
        // out of its area.
        assertTrue(kept.isDirectory());
    }

    @Test
    public void shortLinkFollowed() throws Exception {
        String target = server + "/update_session?inceptiumid=acme::user=ann::session=" + session;
        String link = INUrlUtil.getNewShortLink(target, INBridge.controllerWebSession.getSessionOfUser("ann", "acme", session), 0);
        // The short link is server/inapi/shortlink?link= followed by digits; the trailing digits
        // are stripped to compare the rest. Following the part after /inapi/ ends at
        // update_session, whose answer carries ann's session.
        assertEquals(server + "/inapi/shortlink?link=", link.replaceFirst("[0-9]+$", ""));
        // the domain's /inapi/ is the server
        assertEquals("200\nwsession=" + session, TestServer.get(link.split("/inapi/")[1]));
    }

    @Test
    public void publicFileDownloadedThroughItsLinkWithoutSession() throws Exception {
        INWebSession ann = INBridge.controllerWebSession.getSessionOfUser("ann", "acme", session);
        // The directories must exist before the INFile streams are opened.
        INAppDataStoreUtility.create_all_directories(CalratroApp.class, ann);
        // One file in PUBLIC and one in PRIVATE, each written with its own name as content, so the
        // body shows which file was served.
        INFile[] files = {new INFile(CalratroApp.class, INAreaContext.PUBLIC, ann, "public.txt"), new INFile(CalratroApp.class, INAreaContext.PRIVATE, ann, "private.txt")};
        for (INFile file : files) {
            try (OutputStream out = file.getOutputStream()) {
                out.write(file.getFileName().getBytes("UTF-8"));
            }
        }
        String link = files[0].getInFileDomainUrl();
        // The public file's link is a download_file URL with no session parameters.
        assertEquals(server + "/download_file?inceptiumid=acme::areacontext=PUBLIC::path=" + CalratroApp.class.getCanonicalName() + "/public.txt", link);
        // Fetched without a session, the public file is served.
        assertEquals("200\npublic.txt", TestServer.get(link.substring(server.length() + 1)));
        // Replacing /public.txt with /../../PRIVATE/... makes the path climb from PUBLIC to the
        // private file; the server answers 404.
        assertEquals("404\nFILE_NOT_FOUND", TestServer.get(link.substring(server.length() + 1).replace("/public.txt", "/../../PRIVATE/" + CalratroApp.class.getCanonicalName() + "/private.txt")));
    }
}
