/*
 * Builds and runs one parameterized INSERT or UPDATE for a single row, from the fields that
 * callers add to getFields(). The id column is always "id_" + table and is bound from the
 * constructor's id, never from the field list. The timestamp columns get the current time. save
 * reports the outcome as a status instead of throwing.
 */
package com.calratro.core.classtodb.mysql;

import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.classtodb.SQL_TYPE_WRITE_COMMAND;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One row of a record table: the INSERT or the UPDATE of its fields
 */
public class ctdbQLRecord {

    private final SQL_TYPE_WRITE_COMMAND method;
    private final Connection cnn;
    private final String table;
    private final String id;
    private final List<ctdbSQLField> fields = new ArrayList<>();
    /**
     * Set to the constructor id only after a statement changes at least one row; otherwise it
     * stays "".
     */
    private String lastID = "";

    public ctdbQLRecord(SQL_TYPE_WRITE_COMMAND method, Connection cnn, String table, String id) {
        this.method = method;
        this.cnn = cnn;
        this.table = table;
        this.id = id;
    }

    public List<ctdbSQLField> getFields() {
        return fields;
    }

    public String getLastID() {
        return lastID;
    }

    public SQL_EXECUTE_STATUS save() {
        // A field whose name matches this column, ignoring case, is skipped, because the id is
        // bound separately.
        String idColumn = "id_" + table;
        List<ctdbSQLField> values = new ArrayList<>();
        String columns = "";
        for (ctdbSQLField f : fields) {
            if (!f.getColum_name().equalsIgnoreCase(idColumn)) {
                values.add(f);
                // For an insert, each column gets a leading comma so it follows "lastupdate". For
                // an update it is "name=?," so that "lastupdate=?" closes the list. Example:
                // fields a and b on table t give "insert into t (id_t,created,lastupdate,a,b)
                // values (?,?,?,?,?)" or "update t set a=?,b=?,lastupdate=? where id_t=?".
                columns += method == SQL_TYPE_WRITE_COMMAND.SQL_INSERT ? "," + f.getColum_name() : f.getColum_name() + "=?,";
            }
        }
        long now = System.currentTimeMillis();
        String sql;
        if (method == SQL_TYPE_WRITE_COMMAND.SQL_INSERT) {
            // One ",?" per kept field, after the three fixed placeholders, so the number of
            // placeholders always matches the columns.
            sql = "insert into " + table + " (" + idColumn + ",created,lastupdate" + columns + ") values (?,?,?" + ",?".repeat(values.size()) + ")";
        } else {
            sql = "update " + table + " set " + columns + "lastupdate=? where " + idColumn + "=?";
        }
        // Binding must follow the SQL text: for an insert, id, created, lastupdate and then the
        // values; for an update, the values, then lastupdate, then id.
        try (PreparedStatement st = cnn.prepareStatement(sql)) {
            int i = 1;
            if (method == SQL_TYPE_WRITE_COMMAND.SQL_INSERT) {
                st.setString(i++, id);
                st.setLong(i++, now);
                st.setLong(i++, now);
            }
            for (ctdbSQLField f : values) {
                String value = f.getCurretValue();
                // A null value always becomes SQL NULL. For numeric columns an empty text or the
                // text "null" also becomes NULL; for other columns those texts are stored as
                // written.
                if (value == null || (f.isNumeric() && (value.isEmpty() || value.equals("null")))) {
                    st.setNull(i++, java.sql.Types.VARCHAR);
                } else {
                    st.setString(i++, value);
                }
            }
            if (method == SQL_TYPE_WRITE_COMMAND.SQL_UPDATE) {
                st.setLong(i++, now);
                st.setString(i, id);
            }
            int rows = st.executeUpdate();
            // An UPDATE whose id matches no row lands here and reports not found instead of
            // success.
            if (rows == 0) {
                return SQL_EXECUTE_STATUS.SQL_RECORD_NOT_FOUND;
            }
            lastID = id;
            return SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS;
        } catch (SQLException ex) {
            Logger.getLogger(ctdbQLRecord.class.getName()).log(Level.SEVERE, null, ex);
            // 1062: duplicate entry for a unique key
            return ex.getErrorCode() == 1062 ? SQL_EXECUTE_STATUS.SQL_UPDATE_DUPLICATE_INDEX : SQL_EXECUTE_STATUS.SQL_UPDATE_ERROR;
        }
    }
}
