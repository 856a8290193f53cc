/*
 * Adapts the two-argument RunAction to an import step. It reads the uploaded file stored in the
 * session's variables and passes it to the three-argument RunAction, which the subclass
 * implements.
 */
package com.calratro.gui.action;

import com.calratro.core.task.INTASK_STATUS;
import com.calratro.core.task.INTask;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.desktop.form.uploadlink.INVirtualRecordImportFile;
import com.calratro.io.file.INFile;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Questa classe serve per eseguire una action su un file importato
 *
 */
public abstract class INActionImportFromFile extends INActionBasicImplementation {

    /**
     * aFile is null when the session held no such variable or the lookup failed.
     */
    public abstract INTASK_STATUS RunAction(INTask running_task,INWebSession session, INFile aFile);
    @Override
    public abstract int getActionMaxTimeToRunInSecond();
    
    

    @Override
    public INTASK_STATUS RunAction (INTask running_task,INWebSession session){
        INFile file = null;
        try {
            // The variable is keyed by INVirtualRecordImportFile and the name "fileCalratro". A
            // failed lookup or a wrong type is caught below, leaving file null.
            file = (INFile) session.getVariablesContainer().getVarObj(INVirtualRecordImportFile.class, "fileCalratro");
        } catch (Exception ex) {
            Logger.getLogger(INActionImportFromFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Runs even when file is null, so the subclass must handle a missing file.
        return RunAction(running_task,session, file);
    }
    
   
   
}
