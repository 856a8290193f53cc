/*
 * Carries four settings for importing from a file: an application class, the class that writes, a
 * prefix for upload file names, and the class of the import action. The constructor sets all four
 * at once and each setter replaces one of them later. Nothing is checked, so null values are
 * stored as given.
 */
package com.calratro.gui.action.event;

public class INImportFileParameter
{

    public Class getClassActionImportFromFile() {
        return classActionImportFromFile;
    }

    public void setClassActionImportFromFile(Class classActionImportFromFile) {
        this.classActionImportFromFile = classActionImportFromFile;
    }

    public Class getAppClass() {
        return AppClass;
    }

    public void setAppClass(Class AppClass) {
        this.AppClass = AppClass;
    }

    public Class getSubClassWhoWrite() {
        return subClassWhoWrite;
    }

    public void setSubClassWhoWrite(Class subClassWhoWrite) {
        this.subClassWhoWrite = subClassWhoWrite;
    }

    public String getUploadPrefixFileName() {
        return UploadPrefixFileName;
    }

    public void setUploadPrefixFileName(String UploadPrefixFileName) {
        this.UploadPrefixFileName = UploadPrefixFileName;
    }
    private Class AppClass;
    private Class subClassWhoWrite;
    private String UploadPrefixFileName;
    private Class classActionImportFromFile;
    
    /**
     * Arguments are in the same order as the fields above; the last one becomes
     * classActionImportFromFile.
     */
    public INImportFileParameter(Class AppClass,Class subClassWhoWrite,String UploadPrefixFileName,Class classActionImportFromFile)
    {
        this.AppClass=AppClass;
        this.subClassWhoWrite=subClassWhoWrite;
        this.UploadPrefixFileName=UploadPrefixFileName;
        this.classActionImportFromFile=classActionImportFromFile;
    }
    
}
