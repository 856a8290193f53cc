/*
 * Holds the title, message text and pixel size for a session dialog. Subclasses pass only title
 * and message, and the size starts at 500 wide by 170 high until a setter changes it.
 */
package com.calratro.gui.desktop.form.dialog;

public abstract class INAbstractDialogDataForSession  {
	private String messageBox="";
	private int formHeight=170;
	private int formWidth=500;
	private String title="";
	public int getFormHeight() {
		return formHeight;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setFormHeight(int formHeight) {
		this.formHeight = formHeight;
	}
	public int getFormWidth() {
		return formWidth;
	}
	public void setFormWidth(int formWidth) {
		this.formWidth = formWidth;
	}
	/**
	 * The argument order is title first, then the message text.
	 */
	public INAbstractDialogDataForSession(String title,String MessageBox){
		this.messageBox=MessageBox;
		this.title=title;
	}
	
	public String getMessageBox() {
		return messageBox;
	}
	
	public void setMessageBox(String tmessageBox) {
		this.messageBox = tmessageBox;
	}
	
}
