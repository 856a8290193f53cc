/*
 * Exports three kinds of source to an in-memory xlsx workbook through INExcelExport and reads each
 * one back with INExcelImport to check single cells: a factory of loaded records, a plain JDBC
 * result set and a JSON array. Each check writes into a fresh ByteArrayOutputStream, and readBack
 * parses those bytes and keeps only the first sheet. Assertions address rows and cells by
 * zero-based index. The database checks need TestDB.connect and, for records, the
 * INLocalStorageData table brought up to date first.
 */
package com.calratro.core.exportdata.xlsx;

import static org.junit.Assert.assertEquals;

import com.calratro.TestDB;
import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.db.model.localstorage.INLocalStorageData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;

import net.sf.json.JSONArray;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

public class INExcelExportTest {

    /**
     * Wraps the written bytes in an input stream so the export is checked without touching disk;
     * only sheet 0 is ever looked at.
     */
    static Sheet readBack(ByteArrayOutputStream out) {
        return new INExcelImport().importFile(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
    }

    @Test
    public void recordsResultSetAndJsonToXlsxAndBack() throws Exception {
        Connection cnn = TestDB.connect();
        // Makes the table match the record class before any row is inserted, so addToDB writes
        // into columns that exist.
        INClassToSQLDB.getNewInstance(cnn).UpdateObjectFieldToDB(INLocalStorageData.class, TestDB.NAME);
        // Two rows, xls-1 and xls-2; only the second gets user_access true, so the boolean cell
        // tells them apart.
        for (int i = 1; i <= 2; i++) {
            INLocalStorageData r = new INLocalStorageData();
            r.setSql_connection(cnn);
            r.setDataKey("xls-" + i);
            r.setUser_access(i == 2);
            r.addToDB();
        }
        INFactoryRecords factory = INFactoryRecords.getNewIstance(cnn);
        // The like filter keeps just these rows, and ordering by dataKey puts xls-2 after xls-1.
        factory.loadFactoryResultSet("where dataKey like 'xls-%'", "order by dataKey", "", INLocalStorageData.class);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new INExcelExport(out, "records").saveRecordsToFile(factory);
        Sheet sheet = readBack(out);
        // A last row index of 1, with xls-2 found on row 1, means the two records fill rows 0 and
        // 1 of this export.
        assertEquals(1, sheet.getLastRowNum());
        assertEquals("xls-2", sheet.getRow(1).getCell(2).getStringCellValue());
        // user_access must come back as a real boolean cell in column 4, with dataKey in column 2.
        assertEquals(true, sheet.getRow(1).getCell(4).getBooleanCellValue());

        out = new ByteArrayOutputStream();
        // For a result set, row 1 holds the one matching row. The literal column num must come
        // back as a numeric cell, not as text.
        new INExcelExport(out).saveRecordsToFile(cnn.createStatement().executeQuery("select dataKey, 10 as num from INLocalStorageData where dataKey='xls-1'"), null);
        sheet = readBack(out);
        assertEquals("xls-1", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals(10, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);

        out = new ByteArrayOutputStream();
        // A JSON number keeps its type: 7 is read from column 1 as a numeric value, after name in
        // column 0.
        new INExcelExport(out).saveRecordsToFile(JSONArray.fromObject("[{\"name\":\"a\",\"num\":7}]"), null);
        sheet = readBack(out);
        assertEquals(7, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
    }

    @Test
    public void resultSetColumnsOfAJoinAndATinyint() throws Exception {
        Connection cnn = TestDB.connect();
        // A temporary table lives only as long as this connection, so it needs no cleanup and
        // cannot clash with other tests.
        cnn.createStatement().execute("create temporary table xls_small (n tinyint)");
        cnn.createStatement().execute("insert into xls_small values (5)");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new INExcelExport(out).saveRecordsToFile(cnn.createStatement().executeQuery("select a.k as ka, b.k, n from (select 'x' as k) a, (select 'y' as k) b, xls_small"), null);
        Sheet sheet = readBack(out);
        assertEquals("ka", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("y", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals(5, sheet.getRow(1).getCell(2).getNumericCellValue(), 0);
    }

    @Test
    public void jsonWithANestedArrayAndAnEmptyArray() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The nested array expands into extra rows: object a is on row 1, its items follow with
        // x=2 on row 3, and object b, which has no items key, comes next on row 4.
        new INExcelExport(out).saveRecordsToFile(JSONArray.fromObject("[{\"name\":\"a\",\"items\":[{\"x\":1},{\"x\":2}]},{\"name\":\"b\"}]"), null);
        Sheet sheet = readBack(out);
        assertEquals("a", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals(2, sheet.getRow(3).getCell(0).getNumericCellValue(), 0);
        assertEquals("b", sheet.getRow(4).getCell(0).getStringCellValue());

        out = new ByteArrayOutputStream();
        // Even an empty array must yield a workbook whose first sheet carries the given name.
        new INExcelExport(out, "empty").saveRecordsToFile(new JSONArray(), null);
        assertEquals("empty", readBack(out).getSheetName());
    }
}
