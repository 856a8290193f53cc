/*
 * Builds a message-box dialog from the dialog data kept in the session. Its size, title and text
 * come from that data, and the text is shown in one centred label inside a vertical grid panel.
 */
package com.calratro.gui.desktop.form.dialog;

import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.desktop.base.INComponentDirection;
import com.calratro.gui.desktop.base.INComponentLayout;
import com.calratro.gui.desktop.form.INForm;
import com.calratro.gui.desktop.label.INLabel;
import com.calratro.gui.desktop.panel.INPanel;

public class INFormMessageBox extends INForm{

	
	public INFormMessageBox() {
		super();
		
	}
	
	@Override
	public void initComponent(INHttpRequestParams param,
			INWebSession session) {
		super.initComponent(param, session);
		String testo="";
		// With no session nothing is added at all; with a session but no dialog data, the panel
		// still appears, holding an empty label.
		if (session!=null){
			if (session.getDialogDataSession() !=null){
				 // Unless the data object was resized, this gives 500 by 170.
				 this.setDimension(session.getDialogDataSession().getFormWidth(),  session.getDialogDataSession().getFormHeight());
				 this.setDialogFrame(true);
				 this.setTitle(session.getDialogDataSession().getTitle());
				 testo=session.getDialogDataSession().getMessageBox();
			}
			INPanel pannello=new INPanel(INComponentLayout.VERTICAL_GRID);
			pannello.setComponentDirection(INComponentDirection.CENTER);
			this.AddComponents(pannello);
			INLabel testo1=(INLabel)pannello.AddNewComponentInGrid(INLabel.class, "label1", 0, 0);
			testo1.setComponentDirection(INComponentDirection.CENTER);
			testo1.setText(testo);
		}
		
	}

}
