/*
 * Opens a 1200 by 700 dialog listing the files and links attached to one record of another table,
 * named by the request parameters class_TableRef and id_recordref. The list's select command
 * filters link records on both values, and its new-record command seeds new records with them. The
 * detail card is then filled by INCardPanelUrlLinkUpload, with class_app and class_TableRef loaded
 * as classes.
 */
package com.calratro.gui.desktop.form.uploadlink;

import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.urllink.INTableUrlLink;
import com.calratro.gui.desktop.db.INDataSource;
import com.calratro.gui.desktop.dblist.INDBList;
import com.calratro.gui.desktop.dblist.INDBListColumnType;
import com.calratro.gui.desktop.form.data.INStandardDataForm;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INFrmTableUrlLink extends INStandardDataForm{

	public INFrmTableUrlLink() {
		super();
		
	}
	@Override
	public void initComponent(INHttpRequestParams param,INWebSession session) {
		super.initComponent(param, session);
		
		String id_recordref="";
		String locla_class_TableRef="";
		String locla_class_app="";
		// If decoding fails, the error is logged and any value not yet read stays an empty string.
		try {
			locla_class_TableRef=param.getNoNullParamValue("class_TableRef");
            locla_class_app=param.getNoNullParamValue("class_app");
            id_recordref=param.getNoNullParamValue("id_recordref");
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(INFrmTableUrlLink.class.getName()).log(Level.SEVERE, null, ex);
		}
		this.setTitle("File & Link");
		this.setDimension(1200, 700);
		this.setDialogFrame(true);
		INDataSource data=new INDataSource(INTableUrlLink.class,"id_INTableUrlLink");
		// Inside the quoted filter values, backslashes and single quotes are both doubled, so a
		// reference ab'c becomes 'ab''c'.
		data.setSelectRecordCommand("callappcommand?command=getrecords::class="+INTableUrlLink.class.getCanonicalName()+"::incfilter=class_TableRef<eq>'"+locla_class_TableRef.replace("\\", "\\\\").replace("'", "''")+"'<and>id_record_Ref<eq>'"+id_recordref.replace("\\", "\\\\").replace("'", "''")+"'");
		data.setNewRecordCommand(INTableUrlLink.class, "_getNewTableUrlLink", "id_recordref="+id_recordref+"::class_TableRef="+locla_class_TableRef);
		
		
		INDBList lista=new INDBList("db_list_url_link",data,this.getCard_detail());
    	lista.AddDBListColumn("File Name", "fileName",INDBListColumnType.TEXT);
        lista.setWidth(1000);
        lista.setHeight(400);
        this.getCard_consultation().AddComponents(lista);
		
        INDataSource data_sourceScheda=new INDataSource(INTableUrlLink.class);
        this.getCard_detail().setDataSource(data_sourceScheda);
	    Class classapp=null;
        Class subClassWhoWrite=null;
        try {
                // If a name cannot be loaded, the error is logged and any class not yet resolved
                // stays null when it is passed to the card.
                classapp=Class.forName(locla_class_app);
        	    subClassWhoWrite=Class.forName(locla_class_TableRef);
        } catch (ClassNotFoundException ex) {
                Logger.getLogger(INFrmTableUrlLink.class.getName()).log(Level.SEVERE, null, ex);
        }
        INCardPanelUrlLinkUpload card=new INCardPanelUrlLinkUpload(this.getCard_detail(),lista,session,classapp,subClassWhoWrite);
		
        card.init();
		
	}

}
