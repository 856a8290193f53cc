/*
 * Concrete dialog data that adds nothing to the base title, message and size.
 */
package com.calratro.gui.desktop.form.dialog;

public class INDialogDataForSessionBasic extends INAbstractDialogDataForSession{

	public INDialogDataForSessionBasic(String title,String MessageBox) {
		super(title, MessageBox);
		
	}
	

}
