/*
 * Drives the server's callappcommand endpoint over HTTP, as the super admin and as two users of
 * the acme ID. The tests check record create, update, read, filter, paging and delete, calls to
 * exposed methods, and which records each user can see. The @BeforeClass method starts the shared
 * TestServer, makes sure acme and its users exist, and opens the admin session that every
 * superCall reuses. Each request is one query string whose parameters are joined with '::', with
 * JSON bodies and SQL filters sent Base64-encoded. Each answer is the HTTP body with its first
 * line removed. The other test classes reuse acme() and call().
 */
package com.calratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.RecordLayerTest;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.net.URLEncoder;
import java.sql.Connection;
import java.util.Base64;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class CallAppCommandTest {

    /**
     * Canonical class name passed as the class= parameter of every group command below.
     */
    static final String GROUPS = INWebGroups.class.getCanonicalName();
    /**
     * Admin session of the super ID, set once in server(); superCall needs server() to have run
     * first.
     */
    static String superSession;

    /**
     * The Calratro ID acme with the users ann and bob, made once per test JVM
     */
    public static synchronized void acme() throws Exception {
        // Looks acme up by its calratroID and creates it and its two users only when absent, so
        // each test class can call this in one JVM without duplicating the ID. Being synchronized
        // keeps two callers from both seeing null and both inserting. The connection is closed by
        // try-with-resources.
        try (Connection cnn = TestDB.connect()) {
            if (INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, WebCalratroID.class, "calratroID", "acme") == null) {
                WebCalratroID acme = new WebCalratroID();
                // The connection must be set before addToDB and addNewWebUser, which write through
                // it.
                acme.setSql_connection(cnn);
                acme.setCalratroID("acme");
                acme.addToDB();
                // Both users get the password pw, which TestServer.session calls in these tests
                // log in with.
                acme.addNewWebUser("ann", "pw", "USER", "users");
                acme.addNewWebUser("bob", "pw", "USER", "users");
            }
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        // The order matters: the server must be up before acme is written, and acme must exist
        // before any of its users can open a session.
        TestServer.start();
        acme();
        superSession = TestServer.session("super", "admin", "admin");
    }

    /**
     * Base64 output can hold '+', '/' and '=', which a query string would misread ('+' as a
     * space), so the Base64 text is URL-encoded as well; parameters named *.b64 carry this form.
     */
    static String b64(String text) throws Exception {
        return URLEncoder.encode(Base64.getEncoder().encodeToString(text.getBytes("UTF-8")), "UTF-8");
    }

    /**
     * callappcommand in a session: the body of the answer
     */
    public static String call(String calratroID, String user, String session, String args) throws Exception {
        // Appends the calratroID, user and session after args, joined by '::' like every other
        // parameter. The first line of the raw answer is dropped, as it holds the status (answers
        // elsewhere read '200\n...'). The limit of 2 keeps any later newlines in the body, e.g.
        // 'SQL_UPDATE_SUCCESS\n...'. An answer with no newline would throw
        // ArrayIndexOutOfBoundsException.
        return TestServer.get("callappcommand?" + args + "::inceptiumid=" + calratroID + "::user=" + user + "::session=" + session).split("\n", 2)[1];
    }

    static String superCall(String args) throws Exception {
        return call("super", "admin", superSession, args);
    }

    static String newGroup(String name) throws Exception {
        // addnewrecord returns the new row as JSON, whose id_INWebGroups is then used to set the
        // name; the update's answer is not checked.
        String id = JSONObject.fromObject(superCall("command=addnewrecord::class=" + GROUPS)).getString("id_INWebGroups");
        superCall("command=updaterecord::class=" + GROUPS + "::jsondata.b64=" + b64("{\"id_INWebGroups\":\"" + id + "\",\"group_name\":\"" + name + "\"}"));
        return id;
    }

    @Test
    public void addnewrecord() throws Exception {
        JSONObject added = JSONObject.fromObject(superCall("command=addnewrecord::class=" + GROUPS));
        // userWhoWrites records the writer as calratroID/user.
        assertEquals("super/admin", added.getString("userWhoWrites"));
        assertTrue(!added.getString("id_INWebGroups").isEmpty());
    }

    @Test
    public void updaterecordAndGetsinglerecord() throws Exception {
        String id = JSONObject.fromObject(superCall("command=addnewrecord::class=" + GROUPS)).getString("id_INWebGroups");
        String answer = superCall("command=updaterecord::class=" + GROUPS + "::jsondata.b64=" + b64("{\"id_INWebGroups\":\"" + id + "\",\"group_name\":\"sales\"}"));
        assertTrue(answer.startsWith("SQL_UPDATE_SUCCESS\n"));
        assertEquals("sales", JSONObject.fromObject(superCall("command=getsinglerecord::class=" + GROUPS + "::id=" + id)).getString("group_name"));
        // An unknown id gives an empty JSON object, not an error text.
        assertEquals("{}", superCall("command=getsinglerecord::class=" + GROUPS + "::id=nosuchid"));
    }

    @Test
    public void getrecordsWithBase64Filter() throws Exception {
        newGroup("filtered-one");
        // The filter is a SQL where clause; exactly one row is expected, which holds only while no
        // other group is named filtered-one.
        JSONArray rows = JSONArray.fromObject(superCall("command=getrecords::class=" + GROUPS + "::filter.b64=" + b64("where group_name='filtered-one'")));
        assertEquals(1, rows.size());
        assertEquals("filtered-one", rows.getJSONObject(0).getString("group_name"));
    }

    @Test
    public void deleterecord() throws Exception {
        String id = newGroup("to-delete");
        assertEquals("SQL_DELETE_SUCCESS", superCall("command=deleterecord::class=" + GROUPS + "::id=" + id));
        // A second delete of the same id reports the record as not found.
        assertEquals("SQL_DELETE_ERROR_RECORD_NOT_FOUND", superCall("command=deleterecord::class=" + GROUPS + "::id=" + id));
    }

    @Test
    public void executemethodExposedAndRefused() throws Exception {
        String group = newGroup("parent");
        // Extra parameters such as id_INWebGroups reach the method, and its JSON answer echoes the
        // group id.
        JSONObject link = JSONObject.fromObject(superCall("command=executemethod::class=" + GROUPS + "::method=_addGroupOfGroup::id_INWebGroups=" + group));
        assertEquals(group, link.getString("id_INWebGroups"));
        // A method not exposed on the web answers this message instead of running.
        assertEquals("Method  - initComponent - not expose on web",
                superCall("command=executemethod::class=com.calratro.gui.desktop.form.uploadlink.INFrmTableUrlLink::method=initComponent"));
    }

    @Test
    public void userAndGroupVisibility() throws Exception {
        String ann = TestServer.session("acme", "ann", "pw");
        String bob = TestServer.session("acme", "bob", "pw");
        String mine = RecordLayerTest.TRecMine.class.getName();
        // The record is created by ann in her own session.
        String id = JSONObject.fromObject(call("acme", "ann", ann, "command=addnewrecord::class=" + mine)).getString("id_TRecMine");
        String bobFilter = "::filter.b64=" + b64("where id_TRecMine='" + id + "'");
        // Before sharing, bob's query filtered on that id returns an empty array.
        assertEquals("[]", call("acme", "bob", bob, "command=getrecords::class=" + mine + bobFilter));
        // shareWith lists the users a record is shared with, here bob followed by ':'.
        call("acme", "ann", ann, "command=updaterecord::class=" + mine + "::jsondata.b64=" + b64("{\"id_TRecMine\":\"" + id + "\",\"shareWith\":\"bob:\"}"));
        assertEquals(1, JSONArray.fromObject(call("acme", "bob", bob, "command=getrecords::class=" + mine + bobFilter)).size());
        // a group-dependent class answers nothing to a user outside its group
        assertEquals("[]", call("acme", "bob", bob, "command=getrecords::class=" + RecordLayerTest.TRecGroup.class.getName()));
    }

    @Test
    public void pagingAndSearch() throws Exception {
        String all = RecordLayerTest.TRecAll.class.getName();
        for (int i = 0; i < 3; i++) {
            String id = JSONObject.fromObject(superCall("command=addnewrecord::class=" + all)).getString("id_TRecAll");
            superCall("command=updaterecord::class=" + all + "::jsondata.b64=" + b64("{\"id_TRecAll\":\"" + id + "\",\"name\":\"http-page-" + i + "\",\"note\":\"zebra" + i + "\"}"));
        }
        // Three rows sorted by name, two per page: page 1 holds http-page-0 and http-page-1, and
        // page 2 holds only http-page-2. Each row reports totPage = ceil(3/2) = 2. The page number
        // is appended after page=.
        String filter = "::filter.b64=" + b64("where name like 'http-page-%'") + "::order.b64=" + b64("order by name") + "::recordforpage=2::page=";
        JSONArray page2 = JSONArray.fromObject(superCall("command=getrecords::class=" + all + filter + "2"));
        assertEquals(1, page2.size());
        assertEquals("http-page-2", page2.getJSONObject(0).getString("name"));
        assertEquals(2, page2.getJSONObject(0).getInt("totPage"));
        // calratro=... is not SQL but a search term, here matched only by the note zebra1 of one
        // row.
        JSONArray found = JSONArray.fromObject(superCall("command=getrecords::class=" + all + "::filter.b64=" + b64("calratro=zebra1")));
        assertEquals(1, found.size());
        assertEquals("http-page-1", found.getJSONObject(0).getString("name"));
    }
}
