/*
 * Fills a compiled Jasper report read from a stream, using the SQL connection of the INFile's
 * session, and writes the result as PDF to the file's output stream. Subreports loaded through
 * addSubReport are kept by parameter name and merged into the parameters at each export, so they
 * must be added before exporting.
 */
package com.calratro.report;

import com.calratro.io.file.INFile;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

public class INReport {

    private INFile infileForExport;
    private InputStream inputReportToUse;
    
    /**
     * Maps a report parameter name to its loaded compiled subreport.
     */
    private Map<String , JasperReport> sub_report = new HashMap<>();

    public INReport(INFile infileForExport, InputStream inputReportToUse) {

        this.infileForExport = infileForExport;
        this.inputReportToUse = inputReportToUse;
    }
    
    public void exportToPDF(Map<String, Object> reportParameters) {
    	exportToPDF(reportParameters,null);
    }

    public void exportToPDF(Map<String, Object> reportParameters,Locale locale) {
        try {
        	// Writes into the caller's map; a subreport entry replaces any caller value with the
        	// same key.
        	reportParameters.putAll(sub_report);
        	// A null locale selects Locale.ITALY.
        	reportParameters.put(net.sf.jasperreports.engine.JRParameter.REPORT_LOCALE, locale==null? Locale.ITALY:locale);
            JasperPrint pri = JasperFillManager.fillReport(inputReportToUse, reportParameters, infileForExport.getSession().getCnn_sql());
            JasperExportManager.exportReportToPdfStream(pri, infileForExport.getOutputStream());

        } catch (JRException ex) {
            Logger.getLogger(INReport.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    public void addSubReport(String subReportParmName, InputStream filestream){
    	try {
			// The stream must hold a serialized compiled report. On failure the error is logged
			// and nothing is stored under that name.
			JasperReport report = (JasperReport) JRLoader.loadObject(filestream);
			
			sub_report.put(subReportParmName, report);
			
		} catch (JRException ex) {
			Logger.getLogger(INReport.class.getName()).log(Level.SEVERE, null, ex);
		}
    	
    }
    

}
