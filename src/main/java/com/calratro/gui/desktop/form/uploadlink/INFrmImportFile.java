/*
 * Builds a 700 by 500 dialog for uploading a file and then importing it. Its settings come from an
 * import parameter read from the session variables under this class and the name import_parameter.
 * When that parameter is absent the dialog stays empty. The detail card edits a virtual
 * import-file record, and the consultation card lists the file name and holds a Load button that
 * runs the parameter's import command class.
 */
package com.calratro.gui.desktop.form.uploadlink;

import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.io.INAreaContext;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.action.event.INActionEvt_ExecuteCommand;
import com.calratro.gui.action.event.INActionEvt_UpdateDB;
import com.calratro.gui.action.event.INImportFileParameter;
import com.calratro.gui.desktop.base.INComponentGroup;
import com.calratro.gui.desktop.base.INComponentLayout;
import com.calratro.gui.desktop.button.INButton;
import com.calratro.gui.desktop.dataentry.INDataEntryBox;
import com.calratro.gui.desktop.db.INDataSource;
import com.calratro.gui.desktop.dblist.INDBList;
import com.calratro.gui.desktop.dblist.INDBListColumnType;
import com.calratro.gui.desktop.form.data.INStandardDataForm;

public class INFrmImportFile extends INStandardDataForm{

	
	public INFrmImportFile(){
		super();
	}
	
	@Override
	public void initComponent(INHttpRequestParams param,
			INWebSession session) {
		this.setCardfunction(false);
		super.initComponent(param, session);
		// The session must not be null here, because its variables container is read without a
		// check.
		INImportFileParameter importParameter=(INImportFileParameter)session.getVariablesContainer().getVarObj(INFrmImportFile.class, "import_parameter");
		this.setDialogFrame(true);
		this.setDimension(700, 500);
		if (importParameter!=null){
			
			INComponentGroup cartDetail= getCard_detail();
	        INDataSource data=new INDataSource(INVirtualRecordImportFile.class);
	        cartDetail.setDataSource(data);
	       
	        
	        

			// Adding, deleting and searching are all switched off, so the list only displays file
			// names.
			INDBList lista=new INDBList("db_list_inform_import_file",data,getCard_detail());
		    lista.setAddRecord(false);
		    lista.setDeleteRecord(false);
		    lista.setSearch(false);
		    lista.AddDBListColumn("Last Imported", "fileName", INDBListColumnType.TEXT);
		    
		    this.getCard_consultation().AddComponents(lista);
	        
	        
	        
	        INDataEntryBox urlLink=cartDetail.AddNewDataEntryBox("Upload file", "urlLink", 0, 0);
	        urlLink.setUploadButton(true);
	        // Uploads go to the temporary area, and the application class, writing class and
	        // file-name prefix all come from the import parameter.
	        urlLink.buildUploadEndPoint(INAreaContext.TEMP, importParameter.getAppClass(), importParameter.getSubClassWhoWrite(), importParameter.getUploadPrefixFileName(),session);
	        urlLink.setDataCalculateOnLostFocus(true);
		
	        INDataEntryBox urllinkDomain=cartDetail.AddNewDataEntryBox("File link", "urlLinkDomain", 0, 0);
	        urllinkDomain.setEditableBox(false);
	        INButton bt_salva=(INButton)cartDetail.AddNewComponentInGrid(INButton.class, "bt_save_import", 0,1);
	        bt_salva.setText("Save");
	        // Saving updates the virtual record, whose pre-update step stores the uploaded file in
	        // the session variables.
	        bt_salva.setActionEvent(new INActionEvt_UpdateDB(INVirtualRecordImportFile.class));
	        
	        INButton bt_importa=new INButton("carica_importa");
	        bt_importa.setText("Load");
	        INActionEvt_ExecuteCommand command=new INActionEvt_ExecuteCommand(importParameter.getClassActionImportFromFile());
	        command.setWaitForEnd(true);
	        bt_importa.setActionEvent(command);
	        // Switching the consultation card to a vertical grid stacks the Load button under the
	        // list.
	        this.getCard_consultation().setComponentLayout(INComponentLayout.VERTICAL_GRID);
	        this.getCard_consultation().AddComponents(bt_importa);
	        
		}
	}
	
	

}
