/*
 * Builds an XLSX workbook in memory and writes it to an output stream given by the caller. Each
 * saveRecordsToFile overload takes rows from an INFactoryRecords cursor, a JDBC ResultSet or a
 * JSON array, creates one sheet named by the constructor, fills it, then writes the workbook and
 * closes the stream, so one instance serves one export. saveWorkBookToFile writes whatever the
 * caller built through getWorkBook instead. Errors are logged at SEVERE and not thrown, so callers
 * cannot see a failed export from the return.
 */
package com.calratro.core.exportdata.xlsx;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.util.INJSonUtility;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class INExcelExport {

    private final String sheetName;
    private final OutputStream fileout;
    private Sheet currentSheet;
    private final Workbook workBook;

    public INExcelExport(OutputStream outputStream, String sheetName) {
        this.sheetName = sheetName;
        this.fileout = outputStream;
        // XSSFWorkbook produces the .xlsx format and keeps the whole sheet in memory until it is
        // written.
        this.workBook = new XSSFWorkbook();
    }

    public INExcelExport(OutputStream outputStream) {
        this.sheetName = "Untitle";
        this.fileout = outputStream;
        this.workBook = new XSSFWorkbook();
    }

    public Workbook getWorkBook() {
        return workBook;
    }

    /**
     * Writes and closes the stream; an IOException is only logged.
     */
    public void saveWorkBookToFile() {
        try {
            workBook.write(fileout);
            fileout.close();
        } catch (IOException ex) {
            Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Pulls records from the cursor until nextINAbstractRecord returns null, and each record fills
     * its own row starting at row 0, with no header row; three records give rows 0, 1 and 2.
     */
    public void saveRecordsToFile(INFactoryRecords factoryRecordWithRecordLoated) {

        try {
            Row row;
            INAbstractRecordObject current;

            Sheet sheet = workBook.createSheet(sheetName);
            current = factoryRecordWithRecordLoated.nextINAbstractRecord();
            int currentRow = 0;
            while (current != null) {
                // A record that is not an INBaseRecord throws ClassCastException, which the
                // IOException handler does not catch.
                INBaseRecord record = (INBaseRecord) current;

                row = sheet.createRow(currentRow);
                record.saveRecordToExcelRow(row);
                current = factoryRecordWithRecordLoated.nextINAbstractRecord();
                currentRow++;
            }
            
            workBook.write(fileout);
            fileout.close();
        } catch (IOException ex) {
            Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);
        }

    }


    /**
     * Writes a header row of column labels at row 0, then one row per result row from row 1,
     * moving the cursor forward to its end.
     */
    public void saveRecordsToFile(ResultSet rs, INWebSession currentSession) {

        try {
            Row objRow;

            Sheet sheet = workBook.createSheet(sheetName);
            objRow = sheet.createRow(0);
            int currentRow = 0;
            int currentCell = 0;

            String column_name;

            ResultSetMetaData rsmd = rs.getMetaData();
            // Header row with the column labels (an alias where the query gives one)
            for (int i = 1; i < rsmd.getColumnCount() + 1; i++) {
                column_name = rsmd.getColumnLabel(i);
                objRow.createCell(i - 1).setCellValue(column_name);
            }
            currentRow = 1;

            while (rs.next()) {
                int numColumns = rsmd.getColumnCount();
                objRow = sheet.createRow(currentRow);
                for (int i = 1; i < numColumns + 1; i++) {
                    column_name = rsmd.getColumnName(i);
                    // An SQLException on one cell is logged and leaves that cell empty;
                    // currentCell still advances below, so the later columns stay under their
                    // headers.
                    try {
                        int type = rsmd.getColumnType(i);
                        // Column types not listed here, such as CHAR or NUMERIC, fall to the
                        // default and leave an empty cell in their place.
                        switch (type) {
                            case Types.BIGINT:
                                // For SQL NULL the JDBC getters for numbers give 0 and getBoolean
                                // gives false, so null numbers show as 0 in the sheet.
                                objRow.createCell(currentCell).setCellValue(rs.getLong(i));
                                break;
                            case Types.BOOLEAN:
                                objRow.createCell(currentCell).setCellValue(rs.getBoolean(i));
                                break;
                            case Types.BIT:
                                objRow.createCell(currentCell).setCellValue(rs.getBoolean(i));
                                break;
                            case Types.TINYINT:
                                objRow.createCell(currentCell).setCellValue(rs.getInt(i));
                                break;
                            case Types.DOUBLE:
                                objRow.createCell(currentCell).setCellValue(rs.getDouble(i));
                                break;
                            case Types.FLOAT:
                                objRow.createCell(currentCell).setCellValue(rs.getFloat(i));
                                break;
                            case Types.INTEGER:
                                objRow.createCell(currentCell).setCellValue(rs.getInt(i));

                                break;
                            case Types.SMALLINT:
                                objRow.createCell(currentCell).setCellValue(rs.getInt(i));
                                break;
                            case Types.DECIMAL:
                                objRow.createCell(currentCell).setCellValue(rs.getDouble(i));
                                break;
                            case Types.NVARCHAR:

                                // A null text is written as an empty string.
                                objRow.createCell(currentCell).setCellValue(rs.getNString(i) != null ? rs.getNString(i) : "");
                                break;
                            case Types.DATE:
                                // No date cell style is applied, so Excel shows the numeric date
                                // value unless the cell is given a date format.
                                objRow.createCell(currentCell).setCellValue(rs.getDate(i));
                                break;
                            case Types.TIMESTAMP:
                                objRow.createCell(currentCell).setCellValue(rs.getTimestamp(i));
                                break;
                            case Types.VARCHAR:
                                objRow.createCell(currentCell).setCellValue(rs.getString(i) != null ? rs.getString(i) : "");

                                break;
                            default:
                                break;
                        }

                    } catch (SQLException e) {
                        Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, e);

                    }
                    currentCell++;

                }
                currentRow++;
                // Resets the cell index so each result row starts at the first column.
                currentCell = 0;

            }

            workBook.write(fileout);
            fileout.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IOException | SQLException ex) {
            Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Runs even when an SQLException stops the export before the write, so the stream ends
            // closed with no workbook written.
            try {
                fileout.close();
            } catch (IOException ex) {
                Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * Takes the header from the keys of the first object and the data rows from row 1; an empty
     * array gives a header row with no cells and no data rows.
     */
    public void saveRecordsToFile(JSONArray json, INWebSession currentSession) {
        Row objRow;

        Sheet sheet = workBook.createSheet(sheetName);
        int currentRow = 0;

        try {
            // Header row taken from the keys of the first object
            objRow = sheet.createRow(currentRow);
            int index = 0;
            // Later objects are written by their own key order, so an object with other keys or
            // another order puts values under headers that do not match.
            Iterator it = json.isEmpty() ? new JSONObject().keys() : json.getJSONObject(0).keys();
            while (it.hasNext()) {
                String column_name = (String) it.next();
                objRow.createCell(index).setCellValue(column_name);
                index++;
            }

            currentRow++;
            saveJsonToExcel(json, sheet, currentRow);

            workBook.write(fileout);
            fileout.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IOException ex) {
            Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                fileout.close();

            } catch (IOException ex) {
                Logger.getLogger(INExcelExport.class.getName()).log(Level.SEVERE, null, ex);
            }

        }

    }

    /**
     * Writes one row per object from currentRow and returns the next free row. For two objects
     * where the first holds a nested array of two objects, starting at row 1: the first object
     * uses row 1, the nested objects use rows 2 and 3, the call returns 4 and currentRow becomes
     * 3, the increment makes it 4, the second object uses row 4, and 5 is returned.
     */
    private int saveJsonToExcel(JSONArray json, Sheet sheet, int currentRow) {
        Row objRow;

        int index = 0;
        String column_name;
        int currentCell = 0;
        for (index = 0; index < json.size(); index++) {
            objRow = sheet.createRow(currentRow);
            JSONObject obj = json.getJSONObject(index);
            Iterator it = obj.keys();
            while (it.hasNext()) {
                column_name = (String) it.next();
                try {

                    // The value type is chosen by its class name; any other type, such as a nested
                    // JSONObject, leaves its cell empty, and a nested array also leaves its own
                    // cell empty in the outer row.
                    String dataType = obj.get(column_name).getClass().getSimpleName();
                    if (dataType.equalsIgnoreCase("Integer")) {
                        objRow.createCell(currentCell).setCellValue(obj.getInt(column_name));
                    } else if (dataType.equalsIgnoreCase("Long")) {
                        objRow.createCell(currentCell).setCellValue(obj.getLong(column_name));
                    } else if (dataType.equalsIgnoreCase("Double")) {
                        objRow.createCell(currentCell).setCellValue(obj.getDouble(column_name));
                    } else if (dataType.equalsIgnoreCase("Boolean")) {
                        objRow.createCell(currentCell).setCellValue(obj.getBoolean(column_name));
                    } else if (dataType.equalsIgnoreCase("String")) {
                        objRow.createCell(currentCell).setCellValue(obj.getString(column_name));
                    } else if (dataType.equalsIgnoreCase("JSONArray")) {
                        JSONArray tempJSOnArray = obj.getJSONArray(column_name);
                        // the nested rows go below the current one, the next outer row after them
                        currentRow = saveJsonToExcel(tempJSOnArray, sheet, currentRow + 1) - 1;
                    }

                } catch (Exception e) {
                    Logger.getLogger(INJSonUtility.class.getName()).log(Level.SEVERE, null, e);
                }
                currentCell++;

            }
            currentRow++;
            currentCell = 0;

        }
        return currentRow;
    }

}
