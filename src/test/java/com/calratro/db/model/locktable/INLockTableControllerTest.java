/*
 * Two threads, each on its own connection, draw five codes and five numbers apiece from
 * INLockTableController. All draws use the same table and column, and the test checks that no
 * value was handed out twice. TInvoice is a minimal record class whose table is created next to
 * INLockTable before either thread starts.
 */
package com.calratro.db.model.locktable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calratro.TestDB;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.db.model.INBaseRecord;
import com.calratro.util.code.INCodeGeneration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class INLockTableControllerTest {

    public static class TInvoice extends INBaseRecord {
        @INAnnClass(save = "1", type = 2, json_Include = "1")
        private String id_TInvoice = "";
        public String getId_TInvoice() { return id_TInvoice; }
        public void setId_TInvoice(String v) { id_TInvoice = v; }
        @Override
        public List<Class> _getClassDependentTable() { return null; }
    }

    @Test
    public void codesAndNumbersUniqueUnderTwoThreads() throws Exception {
        Connection cnn = TestDB.connect();
        INClassToSQLDB.getNewInstance(cnn).UpdateObjectFieldToDB(INLockTable.class, TestDB.NAME);
        INClassToSQLDB.getNewInstance(cnn).UpdateObjectFieldToDB(TInvoice.class, TestDB.NAME);
        // Both threads add to one synchronized set, so any duplicate would leave it below 20: 2
        // threads times 5 codes plus 2 times 5 numbers.
        Set<String> taken = Collections.synchronizedSet(new HashSet<>());
        Runnable taker = () -> {
            try (Connection own = TestDB.connect()) {
                INLockTableController codes = new INLockTableController(own, new INCodeGeneration("AAAA", false));
                INLockTableController numbers = new INLockTableController(own, 0);
                for (int i = 0; i < 5; i++) {
                    taken.add(codes.getNewUniqueCodeForTable(TInvoice.class, "id_TInvoice", "INV"));
                    // Numbers get a # prefix so they cannot clash in the set with codes.
                    taken.add("#" + numbers.getNextUniqueNumber(TInvoice.class, "id_TInvoice"));
                }
            } catch (SQLException ex) {
                // The SQLException is wrapped because a Runnable cannot throw checked exceptions.
                throw new IllegalStateException(ex);
            }
        };
        Thread one = new Thread(taker), two = new Thread(taker);
        one.start();
        two.start();
        one.join();
        two.join();
        assertEquals(20, taken.size());
        // With ten of each drawn in all, reaching INV-AAAK and #10 shows both threads advanced one
        // shared sequence per kind rather than each starting its own.
        assertTrue(taken.contains("INV-AAAK") && taken.contains("#10"));
    }
}
