package com.calratro.db.model.messagge;

import com.calratro.core.classtodb.INAnnClass;

/**
 * All four fields default to empty strings and are JSON-included, so an attachment parsed back
 * from WebMessage.attachments keeps "" for any key absent from its JSON object.
 */
public class AttachedMessage {
    /*
     Classe base dove si definiscono gli attachments
    */
    
    // INFORMAZIONE CHE SERVE A FARE DOWNLOAD DAL SERVER REMOTO DEL FILE
    @INAnnClass(json_Include = "1")  private String remoteBox="";
    @INAnnClass(json_Include = "1")  private String remoteFileName="";
    
    // QUI L'INFORMAZIONE CHE SERVE A RIFERIRE IL FILE ALL'INTERNO DELLA RETE LOCALE
    @INAnnClass(json_Include = "1") private String localFullPathFile = "";
    @INAnnClass(json_Include = "1") private String localFileName = "";

    // get e set
    
    public String getRemoteBox() {
        return remoteBox;
    }

    public void setRemoteBox(String remoteBox) {
        this.remoteBox = remoteBox;
    }
    
    public String getRemoteFileName() {
        return remoteFileName;
    }

    public void setRemoteFileName(String remoteFileName) {
        this.remoteFileName = remoteFileName;
    }

    public String getLocalFileName() {
        return localFileName;
    }

    public void setLocalFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    public String getLocalFullPathFile() {
        return localFullPathFile;
    }

    public void setLocalFullPathFile(String localFullPathFile) {
        this.localFullPathFile = localFullPathFile;
    }
    
}
