/*
 * Fills a detail card with the controls for one link record: a read-only ID, an upload box for the
 * document, a read-only URL, a button that opens the link and a save button. The constructor only
 * stores the card, its list, the session and two classes. Nothing is added until init runs, so
 * init is called once after construction.
 */
package com.calratro.gui.desktop.form.uploadlink;

import com.calratro.core.io.INAreaContext;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.urllink.INTableUrlLink;
import com.calratro.gui.action.event.INActionEvt_ExecuteCommand;
import com.calratro.gui.action.event.INActionEvt_UpdateDB;
import com.calratro.gui.action.event.INActionParameterType;
import com.calratro.gui.desktop.base.INComponentGroup;
import com.calratro.gui.desktop.button.INButton;
import com.calratro.gui.desktop.dataentry.INDataEntryBox;
import com.calratro.gui.desktop.dblist.INDBList;
import com.calratro.gui.desktop.form.uploadlink.action.Action_OpenUrl_RecordRef;

public class INCardPanelUrlLinkUpload {

	INComponentGroup cartDetail;
	INDBList dblist_relative;
	INWebSession session;
	Class AppClass=null;
	Class subClassWhoWrite=null;
	
	public INCardPanelUrlLinkUpload(INComponentGroup card,INDBList dlist_associato,INWebSession tsession,Class appClass,Class tsubClassWhoWrite){
		cartDetail=card;
		dblist_relative=dlist_associato;
		session=tsession;
		AppClass=appClass;
		subClassWhoWrite=tsubClassWhoWrite;
	}
	
	public void init(){
		// The ID box is read-only. Its alias, prefixed with "@", is passed below in the place
		// where the upload builder takes its file-name prefix.
		INDataEntryBox id_record_Ref=cartDetail.AddNewDataEntryBox("ID", "id_record_Ref", 0, 0);	
		id_record_Ref.setEditableBox(false);
		
		
        INDataEntryBox urlLink=cartDetail.AddNewDataEntryBox("Link Documento", "urlLink", 0, 1);
        urlLink.setUploadButton(true);
        // Files go to the private area, filed under the application class and the writing class
        // given to the constructor.
        urlLink.buildUploadEndPoint(INAreaContext.PRIVATE, AppClass, subClassWhoWrite, "@"+id_record_Ref.getAliasName(),session);
        urlLink.setDataCalculateOnLostFocus(true);
	
        INDataEntryBox urllinkDomain=cartDetail.AddNewDataEntryBox("URL", "urlLinkDomain", 0, 1);
        urllinkDomain.setEditableBox(false);
        INButton mostraLInk=(INButton)cartDetail.AddNewComponentInGrid(INButton.class, "mostraLInk", 0, 1);
        mostraLInk.setText("Mostra link");
        INActionEvt_ExecuteCommand comando=new INActionEvt_ExecuteCommand(Action_OpenUrl_RecordRef.class);
        // Sends the list's alias, prefixed with "@", as the id_record text parameter, and the
        // button waits for the command to finish.
        comando.addNewRequestParameter("id_record", "ID", INActionParameterType.TEXT, "@"+dblist_relative.getAliasName());
        comando.setWaitForEnd(true);
        mostraLInk.setActionEvent(comando);
		
        INButton bt_salva=(INButton)cartDetail.AddNewComponentInGrid(INButton.class, "brt_salva", 0,2);
        bt_salva.setText("Salva");
        bt_salva.setActionEvent(new INActionEvt_UpdateDB(INTableUrlLink.class,false,""));
        
	}
	
	
	
}
