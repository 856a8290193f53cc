/*
 * Opens the file-import form and, as a construction side effect, stores the import settings in the
 * caller's session for that form to read.
 */
package com.calratro.gui.action.event;

import com.calratro.core.websession.INWebSession;
import com.calratro.gui.desktop.form.uploadlink.INFrmImportFile;

/**
 * 
 *  questa classe serve per aprire la form di importazione di un file
 */
public class INActionEvt_ImportFile extends INActionEvt_ShowComponent {

    
   
   
    
    public INActionEvt_ImportFile(INWebSession session,Class AppClass, Class subClassWhoWrite, String UploadPrefixFileName, Class classActionImportFromFile) {
        super(INFrmImportFile.class);
        
        INImportFileParameter param=new INImportFileParameter(AppClass, subClassWhoWrite, UploadPrefixFileName, classActionImportFromFile);
        
        // Stored under INFrmImportFile and "import_parameter", so the session must be non-null and
        // the form must look up the same key.
        session.getVariablesContainer().addNewVariable(INFrmImportFile.class,"import_parameter",param,5);
        
    }

    
}
