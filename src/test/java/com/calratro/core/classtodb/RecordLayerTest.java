/*
 * Tests the record layer that maps annotated classes to tables. It covers creating tables and
 * views, adding, reading, updating and soft-deleting rows, user and group visibility, calratro=
 * search, paging, unique indexes and quoted values. The nested classes declare test tables through
 * @INAnnClass fields. The subclasses inherit TRecAll's fields, add an id field of their own, and
 * override _isRecordUserDependent or _isGroupDependent to turn on filtering by user or group.
 * tables() creates the tables and views once on a shared connection, while add and session build
 * rows and in-memory sessions so that tests can act as given users. Rows stay in the database
 * between tests, so each test uses names of its own.
 */
package com.calratro.core.classtodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calratro.TestDB;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.WebUsers;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.List;

import net.sf.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

public class RecordLayerTest {

    /**
     * A table with one field for each Java type the layer stores; its id field is named id_
     * followed by the class name, as in each subclass.
     */
    public static class TRecAll extends INBaseRecord {
        @INAnnClass(save = "1", type = 2, json_Include = "1")
        private String id_TRecAll = "";
        @INAnnClass(save = "1", type = 0, json_Include = "1")
        private int num = 0;
        @INAnnClass(save = "1", type = 1, json_Include = "1")
        private long big = 0;
        /**
         * name has a unique index, so a name can appear in only one row of the whole test run;
         * name and note are the two search_Include fields.
         */
        @INAnnClass(save = "1", type = 2, size = 50, json_Include = "1", createIndex = true, uniqueIndex = true, search_Include = true)
        private String name = "";
        @INAnnClass(save = "1", type = 6, json_Include = "1", search_Include = true)
        private String note = "";
        @INAnnClass(save = "1", type = 5, json_Include = "1")
        private boolean flag = false;
        @INAnnClass(save = "1", type = 9, json_Include = "1")
        private double ratio = 0;
        @INAnnClass(save = "1", type = 10, json_Include = "1")
        private BigDecimal money = BigDecimal.ZERO;

        public String getId_TRecAll() { return id_TRecAll; }
        public void setId_TRecAll(String v) { id_TRecAll = v; }
        public int getNum() { return num; }
        public void setNum(int v) { num = v; }
        public long getBig() { return big; }
        public void setBig(long v) { big = v; }
        public String getName() { return name; }
        public void setName(String v) { name = v; }
        public String getNote() { return note; }
        public void setNote(String v) { note = v; }
        public boolean isFlag() { return flag; }
        public void setFlag(boolean v) { flag = v; }
        public double getRatio() { return ratio; }
        public void setRatio(double v) { ratio = v; }
        public BigDecimal getMoney() { return money; }
        public void setMoney(BigDecimal v) { money = v; }

        @Override
        public List<Class> _getClassDependentTable() { return null; }
    }

    /**
     * Rows are filtered by the user who wrote them and by their share lists.
     */
    public static class TRecMine extends TRecAll {
        @INAnnClass(save = "1", type = 2, json_Include = "1")
        private String id_TRecMine = "";
        public String getId_TRecMine() { return id_TRecMine; }
        public void setId_TRecMine(String v) { id_TRecMine = v; }
        @Override
        public boolean _isRecordUserDependent() { return true; }
    }

    /**
     * Rows are visible according to group membership.
     */
    public static class TRecGroup extends TRecAll {
        @INAnnClass(save = "1", type = 2, json_Include = "1")
        private String id_TRecGroup = "";
        public String getId_TRecGroup() { return id_TRecGroup; }
        public void setId_TRecGroup(String v) { id_TRecGroup = v; }
        @Override
        public boolean _isGroupDependent() { return true; }
    }

    /**
     * Left out of tables(): its test drops and creates this table itself.
     */
    public static class TRecLate extends TRecAll {
        @INAnnClass(save = "1", type = 2, json_Include = "1")
        private String id_TRecLate = "";
        public String getId_TRecLate() { return id_TRecLate; }
        public void setId_TRecLate(String v) { id_TRecLate = v; }
    }

    /**
     * A view of TRecAll rows with num above 10, with the id column renamed to id_TRecView and
     * without note.
     */
    public static class TRecView extends INQueryView {
        @Override
        public String getPersonalSQLQuery() {
            return "select id_TRecAll as id_TRecView, name, num, record_deleted from TRecAll where num > 10";
        }
        @Override
        public boolean _isRecordUserDependent() { return false; }
    }

    /**
     * A view of TRecAll rows whose name starts with far-.
     */
    public static class TRecFarView extends INQueryView {
        @Override
        public String getPersonalSQLQuery() {
            return "select id_TRecAll as id_TRecFarView, name, record_deleted from TRecAll where name like 'far-%'";
        }
    }

    static Connection cnn;

    @BeforeClass
    public static void tables() throws Exception {
        cnn = TestDB.connect();
        INClassToSQLDB todb = INClassToSQLDB.getNewInstance(cnn);
        // INWebGroups is created as well, because the group visibility checks read it.
        for (Class c : new Class[]{TRecAll.class, TRecMine.class, TRecGroup.class, INWebGroups.class}) {
            todb.UpdateObjectFieldToDB(c, TestDB.NAME);
        }
        todb.updateObjectQueryViewToDB(TRecView.class, TestDB.NAME, true);
        todb.updateObjectQueryViewToDB(TRecFarView.class, TestDB.NAME, true);
    }

    /**
     * Builds a row of class c through its no-argument constructor and writes it under the given
     * session, or under none when null; the add must succeed, and the row comes back with its id.
     */
    static TRecAll add(Class c, String name, int num, INWebSession session) throws Exception {
        TRecAll r = (TRecAll) c.getDeclaredConstructor().newInstance();
        r.setSql_connection(cnn);
        r.setWeb_Session(session);
        r.setName(name);
        r.setNum(num);
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS, r.addToDB());
        return r;
    }

    /**
     * Builds a session in memory only, for a user of a Calratro ID named records; groups is the
     * membership list of ids, each followed by ":" and optionally marked _W or _D.
     */
    static INWebSession session(String user, String profile, String groups) {
        WebCalratroID id = new WebCalratroID();
        id.setCalratroID("records");
        WebUsers u = new WebUsers();
        u.setUser(user);
        u.setUser_profile(profile);
        u.setMembership_groups(groups);
        INWebSession s = new INWebSession(60000);
        s.setCalratroID(id);
        s.setCurrentWebUser(u);
        s.setCurrentWebUserStr(user);
        s.setCnn_sql(cnn);
        return s;
    }

    @Test
    public void tableRowAddReadUpdateSoftDelete() throws Exception {
        TRecAll r = new TRecAll();
        r.setSql_connection(cnn);
        r.setName("first");
        r.setNum(7);
        r.setBig(9000000000L);
        r.setNote("a long text");
        r.setFlag(true);
        r.setRatio(2.5);
        r.setMoney(new BigDecimal("12.34"));
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS, r.addToDB());
        // addToDB stores the new id on the object, equal to the last insert id of the connection.
        String id = r._getLastInsertIDInConnection();
        assertEquals(id, r.getId_TRecAll());
        // Without a session the writer is recorded as *system*.
        assertEquals("*system*", r.getUserWhoWrites());

        // Arguments are the where clause, the order by clause, the limit "1" and the class.
        List<INAbstractRecordObject> list = INFactoryRecords.getNewIstance(cnn).getRecordsObjects(cnn, "where name='first'", "order by num", "1", TRecAll.class);
        assertEquals(1, list.size());
        TRecAll back = (TRecAll) list.get(0);
        assertEquals(id, back.getId_TRecAll());
        assertEquals(9000000000L, back.getBig());
        assertEquals("a long text", back.getNote());
        assertTrue(back.isFlag());
        assertEquals(2.5, back.getRatio(), 0);
        // compareTo ignores scale, so 12.34 matches even if the column gives back 12.3400.
        assertEquals(0, new BigDecimal("12.34").compareTo(back.getMoney()));
        assertTrue(back.getCreated() > 0);

        back.setNum(8);
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS, back.updateCurrentIDToDB(true));
        TRecAll again = (TRecAll) INFactoryRecords.getNewIstance(cnn).getSingleRecordObjectFromID(cnn, TRecAll.class, id, false);
        assertEquals(8, again.getNum());

        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS, again.deleteRecordSoft());
        // After a soft delete, reading by id returns null.
        assertNull(INFactoryRecords.getNewIstance(cnn).getSingleRecordObjectFromID(cnn, TRecAll.class, id, false));
    }

    @Test
    public void idAfterAFailedMaxIdReadFollowsTheTableRows() throws Exception {
        // The table is dropped so that the first add finds none.
        cnn.createStatement().execute("DROP TABLE IF EXISTS TRecLate");
        TRecAll early = new TRecLate();
        early.setSql_connection(cnn);
        // no table (the server's start may have made it): its max id cannot be read
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR, early.addToDB());
        INClassToSQLDB.getNewInstance(cnn).UpdateObjectFieldToDB(TRecLate.class, TestDB.NAME);
        TRecAll second = new TRecLate();
        second.setSql_connection(cnn);
        second.setName("late-2");
        // addToDB with an argument stores the row under that id, here "2".
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS, second.addToDB("2"));
        // An add without an id must then pick one that does not collide with "2"; add asserts
        // success.
        add(TRecLate.class, "late-3", 3, null);
    }

    @Test
    public void visibilitySearchPagingUniqueAndView() throws Exception {
        // user-dependent: a user sees its own rows and those shared with it
        TRecAll mine = add(TRecMine.class, "ann-row", 1, session("ann", "users", ""));
        TRecAll shared = add(TRecMine.class, "bob-row", 2, session("bob", "users", ""));
        // Share lists hold user names, each followed by ":".
        shared.setShareWith("ann:");
        shared.updateCurrentIDToDB(true);
        add(TRecMine.class, "bob-private", 3, session("bob", "users", ""));
        // The user sees her own row and the one shared with her but not the other private row: 2
        // rows, ordered by num, so hers (num 1) comes first.
        List<INAbstractRecordObject> seen = INFactoryRecords.getNewIstance(session("ann", "users", "")).getRecordsObjects(cnn, "", "order by num", "", TRecMine.class);
        assertEquals(2, seen.size());
        assertEquals(mine.getName(), ((TRecAll) seen.get(0)).getName());
        // With a session the writer is the Calratro ID and the user joined by "/".
        assertEquals("records/ann", mine.getUserWhoWrites());

        // group-dependent: nothing for a user outside the group, all for a member
        add(TRecGroup.class, "g1", 1, null);
        INWebGroups group = new INWebGroups();
        group.setSql_connection(cnn);
        group.setGroup_name(TRecGroup.class.getCanonicalName());
        // A group takes the canonical name of the class whose rows it grants.
        group.addToDB();
        assertTrue(INFactoryRecords.getNewIstance(session("eve", "users", "")).getRecordsObjects(cnn, "", "", "", TRecGroup.class).isEmpty());
        assertEquals(1, INFactoryRecords.getNewIstance(session("joe", "users", group.getId_INWebGroups() + ":")).getRecordsObjects(cnn, "", "", "", TRecGroup.class).size());
        // only a whole id of the membership list matches, with its _W / _D suffixes
        String g = group.getId_INWebGroups();
        // Near misses: the id with a 9 in front and the id followed by 0 both contain g as text
        // but are other ids, e.g. with g equal to 5 the list is "95_W_D:50:" and grants nothing.
        INWebSession other = session("max", "users", "9" + g + "_W_D:" + g + "0:");
        assertTrue(INFactoryRecords.getNewIstance(other).getRecordsObjects(cnn, "", "", "", TRecGroup.class).isEmpty());
        assertFalse(other.getCurrentWebUser()._isInGroupWritable(TRecGroup.class.getCanonicalName(), cnn) || other.getCurrentWebUser()._isInGroupDeleted(TRecGroup.class.getCanonicalName(), cnn));
        WebUsers writer = session("kim", "users", g + "_W:").getCurrentWebUser();
        // A trailing _W gives membership and write but not delete, hence "true true false".
        assertEquals("true true false", writer._isInGroup(TRecGroup.class.getCanonicalName(), cnn) + " " + writer._isInGroupWritable(TRecGroup.class.getCanonicalName(), cnn)
                + " " + writer._isInGroupDeleted(TRecGroup.class.getCanonicalName(), cnn));

        // calratro= search on the search_Include fields
        for (int i = 0; i < 5; i++) {
            add(TRecAll.class, "page-" + i, 20 + i, null);
        }
        // Among the five page- rows, the search text "page- 3" finds only page-3.
        List<INAbstractRecordObject> found = INFactoryRecords.getNewIstance(cnn).getRecordsObjects(cnn, "calratro=page- 3", "", "", TRecAll.class);
        assertEquals(1, found.size());
        assertEquals("page-3", ((TRecAll) found.get(0)).getName());

        // paging: the third page of two holds the fifth row
        List<INAbstractRecordObject> page = INFactoryRecords.getNewIstance(cnn).getRecordsObjectsPaging(cnn, "where name like 'page-%'", "order by num", TRecAll.class, 2, 3);
        assertEquals(1, page.size());
        assertEquals("page-4", ((TRecAll) page.get(0)).getName());
        assertEquals(3, page.get(0).getTotPage());

        // a unique index refuses a second row with the same name
        TRecAll dup = new TRecAll();
        dup.setSql_connection(cnn);
        dup.setName("page-1");
        // page-1 already exists, so the unique index on name refuses the row with
        // SQL_UPDATE_DUPLICATE_INDEX.
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_DUPLICATE_INDEX, dup.addToDB());

        // the view of the class, read through getRecordsFromQueryView
        JSONArray rows = JSONArray.fromObject(INFactoryRecords.getNewIstance(session("ann", "users", "")).getRecordsFromQueryView(cnn, "", "order by num", "", TRecView.class));
        // Only the five page rows, num 20 to 24, pass num > 10; the view has no note column.
        assertEquals(5, rows.size());
        assertEquals("page-0", rows.getJSONObject(0).getString("name"));
        assertFalse(rows.getJSONObject(0).has("note"));
    }

    @Test
    public void valuesWithAQuoteOrABackslash() throws Exception {
        TRecAll r = new TRecAll();
        r.setSql_connection(cnn);
        r.setName("it's");
        r.setNote("rock'n'roll");
        // The id itself holds a quote.
        assertEquals(SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS, r.addToDB("O'Neil"));
        INFactoryRecords factory = INFactoryRecords.getNewIstance(cnn);
        assertEquals("O'Neil", ((TRecAll) factory.getSingleRecordObject(cnn, TRecAll.class, "name", "it's")).getId_TRecAll());
        assertEquals("it's", ((TRecAll) factory.getSingleRecordObjectFromID(cnn, TRecAll.class, "O'Neil", false)).getName());
        // calratro= search: a backslash before a quote stays in the searched text
        assertEquals(1, factory.getRecordsObjects(cnn, "calratro=rock\\'n", "", "", TRecAll.class).size());
    }

    @Test
    public void factoryOfASessionReadsOnItsConnection() throws Exception {
        add(TRecAll.class, "in-session", 1, null);
        INFactoryRecords factory = INFactoryRecords.getNewIstance(session("ann", "users", ""));
        // A factory built from a session reads through that session's connection, since none is
        // passed here.
        assertEquals("in-session", ((TRecAll) factory.findFirsRecord("where name='in-session'", TRecAll.class)).getName());
        // loadFactoryResultSet runs the query, and nextINAbstractRecord then returns its rows one
        // at a time.
        factory.loadFactoryResultSet("where name='in-session'", "", "", TRecAll.class);
        assertEquals("in-session", ((TRecAll) factory.nextINAbstractRecord()).getName());
    }

    @Test
    public void viewFilterOnAValueHoldingWhere() throws Exception {
        add(TRecAll.class, "far-elsewhere", 1, null);
        // The name contains the word "where", and the filter must still apply it as a value inside
        // the view's query.
        assertEquals(1, JSONArray.fromObject(INFactoryRecords.getNewIstance(cnn).getRecordsFromQueryView(cnn, "where name='far-elsewhere'", "", "", TRecFarView.class)).size());
    }
}
