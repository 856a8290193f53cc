package com.calratro.gui.action.event;

import com.calratro.core.websession.INWebSession;
import com.calratro.gui.desktop.form.dialog.INDialogDataForSessionBasic;
import com.calratro.gui.desktop.form.dialog.INFormMessageBox;

/**
 * 
 *  questa classe serve per aprire una finestra di dialogo con titolo e messaggio
 */
public class INActionEvt_ShowDialogFrame extends INActionEvt_ShowComponent{
    
    public INActionEvt_ShowDialogFrame(INWebSession session,String title_frame,String message) {
        super(INFormMessageBox.class);
        // Title and message travel in the session, not in the URL; session must be non-null.
        session.setDialogDataSession(new INDialogDataForSessionBasic(title_frame, message));
    }

   
    
}
