/*
 * Virtual record behind the file-import dialog. It holds the uploaded link and import bookkeeping,
 * and on each read it derives the display name, short link and domain link from urlLink. Before an
 * update it stores the link as an INFile in the session variables. The record id defaults to 01
 * and the reference id is always empty.
 */
package com.calratro.gui.desktop.form.uploadlink;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.virtualrecord.INVirtualRecodServices;
import com.calratro.db.model.virtualrecord.INVirtualRecord;
import com.calratro.io.file.INFile;
import com.calratro.util.INUrlUtil;

public class INVirtualRecordImportFile extends INVirtualRecord{
	
	@INAnnClass(save="1",type=2,json_Include="1")
	private String id_INVirtualRecordImportFile="01";
	
	@INAnnClass(save="1",type=2,size=1000,json_Include="1")
	private String urlLink="";
	
	
	/**
	 * urlLinkDomain and urlLinkShort are marked save 0, and their setters do not change what their
	 * getters return.
	 */
	@INAnnClass(save="0",type=2,json_Include="1")
	private String urlLinkDomain="";
	
	@INAnnClass(save="0",type=2,size=1000,json_Include="1")
	private String urlLinkShort="";	
	
	
    @INAnnClass(save="1",type=2,size=1000,json_Include="1")
    private String fileName="";
    
    
    @INAnnClass(save="1",type=6,json_Include="1")
    private String lastImportCode="";
    
    @INAnnClass(save="1",type=1,json_Include="1")
    private long lastImportTime=0L;
    
    
    
    
    
	public String getLastImportCode() {
		return lastImportCode;
	}

	public void setLastImportCode(String lastImportCode) {
		this.lastImportCode = lastImportCode;
	}

	public long getLastImportTime() {
		return lastImportTime;
	}

	public void setLastImportTime(long lastImportTime) {
		this.lastImportTime = lastImportTime;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		// Only infile: links are cut down to their last path piece, which is also cached in
		// fileName, so infile:tmp/a/data.csv gives data.csv. Other links are returned whole and
		// leave fileName as it was.
		if (this.urlLink.startsWith("infile:")){
				String []pezz=this.urlLink.split("/");
				if (pezz.length > 0){
					this.fileName=pezz[pezz.length-1];
				}
				return fileName;
		}
		return this.urlLink;
	}

	
	


	public INVirtualRecordImportFile() {
		super();
		
	}
	public String getId_INVirtualRecordImportFile() {
		return id_INVirtualRecordImportFile;
	}
	public void setId_INVirtualRecordImportFile(String id_INVirtualRecordImportFile) {
		this.id_INVirtualRecordImportFile = id_INVirtualRecordImportFile;
	}
	
	public String getUrlLinkShort() {
		try{
		  // A link shorter than 30 characters makes substring throw, and the catch then returns
		  // the whole link.
		  return this.getUrlLink().substring(0, 30);
		}catch(Exception e){
			return this.getUrlLink();
		}
		
	}
	public void setUrlLinkShort(String urlLinkShort) {
		this.urlLinkShort = urlLinkShort;
	}
	public String getUrlLink() {
		return urlLink;
	}
	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}
	public String getUrlLinkDomain() {
		return INUrlUtil.restIncUrl(this.urlLink,this.getSession());
	}
	public void setUrlLinkDomain(String urlLinkDomain) {
		this.urlLinkDomain = urlLinkDomain;
	}

	@Override
	public void beforeRecordUpdate(){
		super.beforeRecordUpdate();
		
		// The file is built from the link at save time, so it reflects whatever was uploaded last.
		INFile fileCalratro=new INFile(this.getUrlLink(),this.getSession());
		
		this.getSession().getVariablesContainer().addNewVariable(INVirtualRecordImportFile.class,"fileCalratro", fileCalratro,120);
	}

	@Override
	public Class getINVirtualBaseRecordTableToPut() {
		return INVirtualRecodServices.class;
	}

	@Override
	public String getId_record_ref() {
		return "";
	}

	
}
