package com.calratro.gui.action.event;

import com.calratro.gui.desktop.form.uploadlink.INFrmTableUrlLink;

/**
 * 
 *  questa classe serve per aprire la form degli allegati di un record
 */
public class INActionEvt_ShowComponentUploadFile extends INActionEvt_ShowComponent {

    public INActionEvt_ShowComponentUploadFile() {
        super(INFrmTableUrlLink.class);
    }

    public void setUploadParameter(Class class_app,Class class_TableRef, String id_recordref) 
    {
        // Example: record id "12" ends in "::id_recordref=@12"; getUrlToCall adds the leading
        // "::".
        setParameter("class_app="+class_app.getCanonicalName()+"::class_TableRef="+class_TableRef.getCanonicalName()+"::id_recordref=@"+id_recordref);
    }
    
    
    
    
}
