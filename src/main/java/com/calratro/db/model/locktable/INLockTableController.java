/*
 * Hands out unique sequence numbers or prefixed codes for a table field by claiming each candidate
 * as an INLockTable row on the given connection; the first candidate whose insert succeeds is
 * returned. Numbers come from a counter kept in the instance, and codes come from the supplied
 * INCodeGeneration seeded with the highest existing code. Both loops give up after ten seconds.
 */
package com.calratro.db.model.locktable;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.util.code.INCodeGeneration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INLockTableController {

    Connection cnn_lock;
    INCodeGeneration codeGenerator;
    /**
     * Last number tried; it persists across calls, so the next getNextUniqueNumber call starts one
     * above the previous result.
     */
    int startNumber = 0;

    public INLockTableController(Connection cnn_lock, INCodeGeneration codeGenerator) {
        this.cnn_lock = cnn_lock;
        this.codeGenerator = codeGenerator;
    }

    public INLockTableController(Connection cnn_lock, int startNumber) {
        this.cnn_lock = cnn_lock;
        codeGenerator = null;
        this.startNumber = startNumber;
    }

    public String getNewUniqueCodeForTable(Class class_table, String filed_name) {

        return getNewUniqueCodeForTable(class_table, filed_name, "");
    }

    /**
     * Any failed insert, not only a duplicate key, moves on to the next number: with startNumber 0
     * and keys _1 to _3 already claimed, the loop returns 4.
     */
    public int getNextUniqueNumber(Class class_table, String filed_name) {
        long end_time = System.currentTimeMillis() + 10 * 1000;

        while (true) {

            if (System.currentTimeMillis() > end_time) {
                // On timeout the counter is reset and 0 is returned, so 0 signals that no number
                // was claimed.
                startNumber = 0;
                break;
            }

            startNumber++;
            INLockTable lock = new INLockTable();
            lock.setSql_connection(cnn_lock);
            lock.setLockField(class_table.getSimpleName() + "_" + filed_name + "_" + startNumber);

            SQL_EXECUTE_STATUS status = lock.addToDB();
            if (status != SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
                continue;
            }
            break;
        }
        return startNumber;
    }

    /**
     * Needs the constructor that supplies a code generator; an empty prefix is replaced by the
     * server id.
     */
    public String getNewUniqueCodeForTable(Class class_table, String filed_name, String prefix) {
        String new_code = "";
        long end_time = System.currentTimeMillis() + 10 * 1000;
        if (prefix.isEmpty())
            prefix = INBridge.infoServer.getServerID();

        //prendo il codice piu alto con questo prefisso per inizializzare il generatore
        try (PreparedStatement st = cnn_lock.prepareStatement("Select " + filed_name + " from " + class_table.getSimpleName() + " where " + filed_name + " like ?  order by " + filed_name + " desc")) {
            st.setString(1, prefix + "%");
            ResultSet rs = st.executeQuery();
            if (rs.next()) {
                if (!rs.getString(filed_name).isEmpty()) {
                    String initial_code = rs.getString(filed_name).replace(prefix + "-", "");
                    codeGenerator.setInitialValue(initial_code, false);
                }
            }
            rs.close();
            st.close();
        } catch (SQLException ex) {
            Logger.getLogger(INLockTableController.class.getName()).log(Level.SEVERE, null, ex);
        }

        while (true) {

            // After ten seconds without a successful claim, an empty string is returned.
            if (System.currentTimeMillis() > end_time) {
                new_code = "";
                break;
            }

            new_code = prefix + "-" + codeGenerator.getNewCode();

            INLockTable lock = new INLockTable();
            lock.setSql_connection(cnn_lock);
            lock.setLockField(class_table.getSimpleName() + "_" + filed_name + "_" + new_code);

            SQL_EXECUTE_STATUS status = lock.addToDB();
            if (status != SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS) {
                continue;
            }
            break;

        }
          
        return new_code;
    }

}
