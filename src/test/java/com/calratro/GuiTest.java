/*
 * Checks the JSON screens the server builds and the URLs their components carry, by following
 * those URLs as the browser would, in the super admin's session. The helpers chain: follow() sends
 * a urlToCall through callappcommand, screen() parses the answer, find() walks the component tree
 * and url() reads a component's action URL. Long actions answer a task id, which taskEnd() polls
 * until the task ends. @BeforeClass loads the test app with AppJarTest.loadApp, so the testapp.*
 * classes named below are asked for only after that. The last test builds menus directly for the
 * admin and for ann, and checks that one child is dropped for ann.
 */
package com.calratro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calratro.bridge.INBridge;
import com.calratro.core.app.IncAppGuest;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.urllink.INTableUrlLink;
import com.calratro.gui.action.event.INActionEvt_ShowComponent;
import com.calratro.gui.action.event.INActionEvt_ShowComponentUploadFile;
import com.calratro.gui.menu.INDock;
import com.calratro.gui.menu.INMenu;
import com.calratro.gui.menu.INMenu_Factory;
import com.calratro.util.INJSonUtility;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class GuiTest {

    /**
     * Admin session of the super ID, shared by follow() and taskEnd().
     */
    static String session;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
        CallAppCommandTest.acme();
        session = TestServer.session("super", "admin", "admin");
        AppJarTest.loadApp(session);
    }

    /**
     * A URL a screen gives, asked in the session as the browser does
     */
    static String follow(String url) throws Exception {
        // Screens hand out URLs that start with callappcommand?, which call() adds itself, so the
        // prefix is stripped; a URL without it is passed unchanged.
        return CallAppCommandTest.call("super", "admin", session, url.replaceFirst("^callappcommand\\?", ""));
    }

    static JSONObject screen(String url) throws Exception {
        return JSONObject.fromObject(follow(url));
    }

    /**
     * The first component of the tree whose alias ends with key, or whose text is key
     */
    static JSONObject find(JSONObject c, String key) {
        // Pre-order depth-first: a node is tested before its children, and children in array
        // order, so the first match wins. endsWith lets a key such as _urlLink match an alias with
        // any prefix. Every node needs aliasName, text and components, or getString and
        // getJSONArray throw.
        if (c.getString("aliasName").endsWith(key) || c.getString("text").equals(key)) {
            return c;
        }
        for (Object child : c.getJSONArray("components")) {
            JSONObject found = find((JSONObject) child, key);
            if (found != null) {
                return found;
            }
        }
        // null when nothing matches; url() would then fail with a NullPointerException.
        return null;
    }

    static String url(JSONObject screen, String key) {
        return find(screen, key).getJSONObject("actionEvent").getString("urlToCall");
    }

    static JSONObject taskEnd(String task) throws Exception {
        // Up to 50 polls 100 ms apart, about 5 s, before giving up.
        for (int i = 0; i < 50; i++) {
            // Polled as the admin; the body after the first line is JSON with currentStatus.
            JSONObject status = JSONObject.fromObject(TestServer.get("get_task_status?taskid=" + task + "::inceptiumid=super::user=admin::session=" + session).split("\n", 2)[1]);
            if (status.getString("currentStatus").equals("TASK_END")) {
                return status;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the task did not end");
    }

    static JSONObject appForm() throws Exception {
        return screen("callappcommand?command=executemethod::class=testapp.TestAppForm::method=_getGuiComponent");
    }

    @Test
    public void tableUrlLinkFormAndItsButtons() throws Exception {
        INActionEvt_ShowComponentUploadFile attachments = new INActionEvt_ShowComponentUploadFile();
        // IncAppGuest is the app class and INWebGroups the record class; the URL carries @groups
        // where the record id goes, replaced here by 7.
        attachments.setUploadParameter(IncAppGuest.class, INWebGroups.class, "groups");
        JSONObject form = screen(attachments.getUrlToCall().replace("@groups", "7"));
        assertEquals("File & Link", form.getString("title"));
        // The upload end point carries area PRIVATE, the app class, the writing record class and
        // the viewer's session.
        assertTrue(find(form, "_urlLink").getString("uploadEndPoint").startsWith("/upload_file?areacontext=PRIVATE::appclass=com.calratro.core.app.IncAppGuest"
                + "::subclasswhowrite=com.calratro.db.model.groups.INWebGroups::session=" + session));

        JSONObject source = find(form, "db_list_url_link").getJSONObject("dataSource");
        // The data source carries its own commands for adding a row and for listing rows.
        String id = screen(source.getString("newRecordCommand")).getString("id_INTableUrlLink");
        String link = "{\"id_INTableUrlLink\":\"" + id + "\",\"urlLink\":\"http://docs.example/a.pdf\"}";
        // The save button URL holds @value, which is replaced by the row as Base64 JSON.
        assertTrue(follow(url(form, "_brt_salva").replace("@value", CallAppCommandTest.b64(link))).startsWith("SQL_UPDATE_SUCCESS"));
        JSONArray rows = JSONArray.fromObject(follow(source.getString("selectRecordCommand")));
        // The new link is expected as the last row of the list.
        assertEquals(id, rows.getJSONObject(rows.size() - 1).getString("id_INTableUrlLink"));

        // _mostraLInk answers a task id; the ended task returns the event to run next, which opens
        // the saved URL.
        JSONObject show = taskEnd(follow(url(form, "_mostraLInk") + "::id_record=" + id)).getJSONObject("newEventFromTask");
        assertEquals("OPEN_URL", show.getString("actionType"));
        assertEquals("http://docs.example/a.pdf", show.getString("urlToCall"));
    }

    @Test
    public void tableUrlLinkFormListsTheLinksOfARecordIdWithAQuote() throws Exception {
        String link = INTableUrlLink.class.getCanonicalName();
        String id = screen("callappcommand?command=addnewrecord::class=" + link).getString("id_INTableUrlLink");
        // The referenced record id holds a single quote.
        follow("callappcommand?command=updaterecord::class=" + link + "::jsondata.b64="
                + CallAppCommandTest.b64("{\"id_INTableUrlLink\":\"" + id + "\",\"id_record_Ref\":\"O'7\",\"class_TableRef\":\"" + INWebGroups.class.getCanonicalName() + "\"}"));
        INActionEvt_ShowComponentUploadFile attachments = new INActionEvt_ShowComponentUploadFile();
        attachments.setUploadParameter(IncAppGuest.class, INWebGroups.class, "groups");
        // The list of the screen opened for O'7 must return that row first.
        JSONObject source = find(screen(attachments.getUrlToCall().replace("@groups", "O'7")), "db_list_url_link").getJSONObject("dataSource");
        assertEquals(id, JSONArray.fromObject(follow(source.getString("selectRecordCommand"))).getJSONObject(0).getString("id_INTableUrlLink"));
    }

    @Test
    public void appFormKeepsOnlyItsJsonFieldsAndMobilePage() throws Exception {
        JSONObject form = appForm();
        assertTrue(form.has("title") && form.has("inmenu") && form.has("components"));
        // Internal fields of the form object are expected to be absent from its JSON.
        for (String hidden : new String[]{"objectID", "permissions", "currentStatus", "web_session", "inComponentDescription", "cardfunction"}) {
            assertFalse(hidden, form.has(hidden));
        }
        // The detail component lists rows of TestAppNote.
        assertEquals("testapp.TestAppNote", find(form, "detail_testapp.TestAppForm").getJSONObject("dataSource").getString("dataSourceClassName"));
        assertEquals("INCheckBox", find(form, "_done").getString("componentType"));
        // The choice component's action lists TestAppNote rows, and its dataChoicePutList starts
        // with the field text.
        JSONObject choice = find(form, "choice").getJSONObject("actionEvent");
        assertEquals("callappcommand?command=getrecords::class=testapp.TestAppNote", choice.getString("urlToCall"));
        assertEquals("text", choice.getJSONArray("dataChoicePutList").getJSONObject(0).getString("fieldName"));
        // events built with no class (nothing, nothing-choice, nothing-talk) answer their URL, and the screen is drawn
        assertEquals("callappcommand?command=executemethod::class=::method=_executeAction", url(form, "nothing"));
        // Following the dialog URL returns a screen whose _label1 reads Read me.
        assertEquals("Read me", find(screen(url(form, "dialog")), "_label1").getString("text"));

        JSONObject page = screen("callappcommand?command=executemethod::class=testapp.TestAppPage::method=_getGuiComponent");
        // The page's first component is a mobile grid list.
        assertEquals("INMobileDBGridList", page.getJSONArray("components").getJSONObject(0).getString("componentType"));
    }

    @Test
    public void importFileFormLoadsTheSavedFile() throws Exception {
        JSONObject form = screen(url(appForm(), "import"));
        // The import form uploads into the TEMP area, under the guest app and the note class.
        assertTrue(find(form, "_urlLink").getString("uploadEndPoint").contains("areacontext=TEMP::appclass=com.calratro.core.app.IncAppGuest::subclasswhowrite=testapp.TestAppNote"));
        // The import record points at imp_notes.csv in TEMP, under the app class and then the
        // record class.
        String file = "{\"id_INVirtualRecordImportFile\":\"01\",\"urlLink\":\"infile://download_file?inceptiumid=super::areacontext=TEMP"
                + "::path=com.calratro.core.app.IncAppGuest/testapp.TestAppNote/imp_notes.csv\"}";
        assertTrue(follow(url(form, "_bt_save_import").replace("@value", CallAppCommandTest.b64(file))).startsWith("SQL_UPDATE_SUCCESS"));
        // Load runs as a task whose taskResposnse is the imported file's name.
        assertEquals("imp_notes.csv", taskEnd(follow(url(form, "Load"))).getString("taskResposnse"));
    }

    @Test
    public void menusAndDockWithTheGroupCheck() throws Exception {
        // Ann's session, with the guest app set as current, is checked alongside the admin's.
        INWebSession ann = INBridge.controllerWebSession.getSessionOfUser("ann", "acme", TestServer.session("acme", "ann", "pw"));
        ann.setCurrentApp(new IncAppGuest());
        for (INWebSession s : new INWebSession[]{INBridge.controllerWebSession.getSessionOfUser("admin", "super", session), ann}) {
            INMenu_Factory factory = new INMenu_Factory(s);
            factory.setObjectID("testapp");
            INMenu file = factory.createNewMenu("file", "File", 200);
            // open acts by showing TestAppForm; secret is added with an extra true argument.
            file.addNewChildren("open", "Open", 200).setActionEvent(new INActionEvt_ShowComponent(testapp.TestAppForm.class));
            file.addNewChildren("secret", "Secret", 200, true);
            // A child's IDPath joins its parent's id and its own with '-'.
            assertEquals("file-open", file.getChildren().get(0).getIDPath());
            INDock dock = new INDock();
            dock.addDockMenu(file);
            // The dock is serialized with filtering; menu_list[0] is the file menu.
            JSONArray children = JSONObject.fromObject(INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(dock)).getJSONArray("menu_list").getJSONObject(0).getJSONArray("children");
            // The admin sees both children, ann only one; since child 0 is open for both, secret
            // is the one dropped for ann.
            assertEquals(s == ann ? 1 : 2, children.size());
            assertEquals("callappcommand?command=executemethod::class=testapp.TestAppForm::method=_getGuiComponent",
                    children.getJSONObject(0).getJSONObject("actionEvent").getString("urlToCall"));
        }
    }
}
