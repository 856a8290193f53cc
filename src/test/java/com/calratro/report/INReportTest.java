/*
 * Compiles a one-field JasperReports template in memory, exports it as a PDF into the temp area of
 * a session bound to the test database, and reads page 1 back with a PDF text extractor to find
 * the report's text.
 */
package com.calratro.report;

import static org.junit.Assert.assertTrue;

import com.calratro.TestDB;
import com.calratro.TestServer;
import com.calratro.core.app.IncAppGuest;
import com.calratro.core.io.INAreaContext;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.io.file.INFile;
import com.calratro.util.INAppDataStoreUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.HashMap;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import net.sf.jasperreports.engine.JasperCompileManager;
import org.junit.Test;

public class INReportTest {

    /**
     * The query selects a constant title, so the report needs no table, and its one detail band
     * prints $F{title}.
     */
    static final String JRXML = "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\" name=\"one\">"
            + "<queryString><![CDATA[select 'Quarterly figures' as title]]></queryString>"
            + "<field name=\"title\" class=\"java.lang.String\"/><detail><band height=\"20\"><textField>"
            + "<reportElement x=\"0\" y=\"0\" width=\"300\" height=\"20\"/><textFieldExpression><![CDATA[$F{title}]]></textFieldExpression>"
            + "</textField></band></detail></jasperReport>";

    @Test
    public void reportFilledFromSessionConnectionWrittenAsPdf() throws Exception {
        // the start's folders, and its local storage table where INFile reads its SMB settings
        TestServer.start();
        Connection cnn = TestDB.connect();
        WebCalratroID id = new WebCalratroID();
        id.setCalratroID("acme");
        INWebSession session = new INWebSession(60000);
        session.setCalratroID(id);
        // The test relies on the report reaching this connection through the session held by the
        // INFile, because INReport itself receives only the file and the compiled stream.
        session.setCnn_sql(cnn);
        // Creates the app's folders for this session, so that the TEMP area exists before the PDF
        // is written into it.
        INAppDataStoreUtility.create_all_directories(IncAppGuest.class, session);

        ByteArrayOutputStream compiled = new ByteArrayOutputStream();
        // The template is compiled into a byte stream and never written to disk.
        JasperCompileManager.compileReportToStream(new ByteArrayInputStream(JRXML.getBytes(StandardCharsets.UTF_8)), compiled);
        INFile pdf = new INFile(IncAppGuest.class, INAreaContext.TEMP, session, "figures.pdf");
        // An empty parameter map is enough, since the template declares no parameters.
        new INReport(pdf, new ByteArrayInputStream(compiled.toByteArray())).exportToPDF(new HashMap<>());

        // The text of page 1 is passed as the assertion message, so a failure shows what was
        // actually extracted.
        String text = new PdfTextExtractor(new PdfReader(pdf.getFile().getPath())).getTextFromPage(1);
        assertTrue(text, text.contains("Quarterly figures"));
    }
}
