/*
 * Opens an Excel workbook from a stream through WorkbookFactory, which picks the reader from the
 * file content; on an IOException or an encrypted file it logs the error and returns null, so
 * callers must check for null.
 */
package com.calratro.core.exportdata.xlsx;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class INExcelImport {

    public Workbook importFile(InputStream inputStream) {
        Workbook wb = null;
        try {

            wb = WorkbookFactory.create(inputStream);

        } catch (IOException | EncryptedDocumentException ex) {
            Logger.getLogger(INExcelImport.class.getName()).log(Level.SEVERE, null, ex);
        }

        return wb;
    }

}
