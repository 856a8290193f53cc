package com.calratro.db.model.urllink;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.SQL_EXECUTE_STATUS;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.io.INAreaContext;
import com.calratro.core.scheduler.INNotification;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.INBaseRecordTypeModify;
import com.calratro.gui.action.event.INActionEvent;
import com.calratro.io.file.INFile;
import com.calratro.util.INAppDataStoreUtility;
import com.calratro.util.INJSonUtility;
import com.calratro.util.INUrlUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

public class INTableUrlLink extends INBaseRecord{

    @INAnnClass(save="1",type= 2,json_Include ="1")
    private String id_INTableUrlLink="";
    
    /**
     * Must hold the referenced record's canonical class name: whenRefClassModify matches it
     * against getCanonicalName() and passes it to Class.forName, so any other form is never found
     * or fails to resolve.
     */
    @INAnnClass(save="1",type= 2,size= 256,json_Include ="1",createIndex = true)
    private String class_TableRef ="" ;
    
    /**
     * Primary key of the referenced record; during cleanup it is also the name of the subfolder
     * deleted under the upload path.
     */
    @INAnnClass(save="1",type= 2,size= 256,json_Include ="1",createIndex = true) 
    private String id_record_Ref ="" ;
    
    @INAnnClass(save="1",type= 2,size= 1000,json_Include ="1")
    private String urlLink= "" ;
    
    /**
     * Persisted, but getFileName overwrites it from urlLink for "infile:" links and ignores it for
     * every other link.
     */
    @INAnnClass(save="1",type= 2,size= 1000,json_Include ="1")
    private String fileName= "" ;
  
    
    
    
    /**
     * save="0" keeps this out of the table; the getter recomputes it and never reads this field.
     */
    @INAnnClass(save="0",type= 2,json_Include ="1")
    private String urlLinkDomain= "" ;
    
  
    

    /**
     * @return the fileName
     */
    public String getFileName() {
        // The name is the text after the last '/', cached into fileName; for example
        // "infile:docs/report.pdf" splits into "infile:docs" and "report.pdf", giving
        // "report.pdf".
        if (urlLink.startsWith("infile:")){
            String pezz[]= urlLink.split("/");
            if (pezz.length > 0 ){
                fileName= pezz[pezz.length-1];
                
            }
            return fileName;
        }
        else{
            // A plain link has no separate name, so the whole URL is shown in its place.
            return urlLink;
        }
    }

    /**
     * @param fileName the fileName to set
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the urlLinkDomain
     */
    public String getUrlLinkDomain() {
        // Computed on each call from urlLink and the record's web session.
        return INUrlUtil.restIncUrl(urlLink,getWeb_Session());
       
    }

    /**
     * @param urlLinkDomain the urlLinkDomain to set
     */
    public void setUrlLinkDomain(String urlLinkDomain) {
        this.urlLinkDomain = urlLinkDomain;
    }
    
    
     

    /**
     * @return the urlLink
     */
    public String getUrlLink() {
        return urlLink;
    }

    /**
     * @param urlLink the urlLink to set
     */
    public void setUrlLink(String urlLink) {
        this.urlLink = urlLink;
    }
    
    /**
     * @return the class_TableRef
     */
    public String getClass_TableRef() {
        return class_TableRef;
    }

    /**
     * @param class_TableRef the class_TableRef to set
     */
    public void setClass_TableRef(String class_TableRef) {
        this.class_TableRef = class_TableRef;
    }

    /**
     * @return the id_record_Ref
     */
    public String getId_record_Ref() {
        return id_record_Ref;
    }

    /**
     * @param id_record_Ref the id_record_Ref to set
     */
    public void setId_record_Ref(String id_record_Ref) {
        this.id_record_Ref = id_record_Ref;
    }
    /**
     * @return the id_INTableUrlLink
     */
    public String getId_INTableUrlLink() {
        return id_INTableUrlLink;
    }

    /**
     * @param id_INTableUrlLink the id_INTableUrlLink to set
     */
    public void setId_INTableUrlLink(String id_INTableUrlLink) {
        this.id_INTableUrlLink = id_INTableUrlLink;
    }
  @Override
    public void beforeRecordUpdate(){
        
    }
    @Override
    public INActionEvent actionEventCancelUpdate(boolean deleteRecord){  
        // Files are only removed when the record itself is being deleted; a plain cancel leaves
        // them untouched.
        if (deleteRecord ==true){
            if (urlLink.startsWith("infile://")){
                INHttpRequestParams req =new  INHttpRequestParams(urlLink);
                try {
                    String str_class=req.getNoNullParamValue("path");
                    String[] pezzi= str_class.split("/",2);
                    
                    String areacont=req.getNoNullParamValue("areacontext");
                    // An empty or unknown areacontext makes valueOf throw
                    // IllegalArgumentException, which the catch below does not handle, so it
                    // leaves this method.
                    INAreaContext cont= INAreaContext.valueOf(areacont);
                    if (pezzi.length > 0 ){
                        String pathdir =INAppDataStoreUtility.getDataPath(cont,getWeb_Session());
                      
                        if (pathdir.startsWith("smb://")){
                            NtlmPasswordAuthentication au= INAppDataStoreUtility.getSMBAutentication(getWeb_Session().getCnn_sql());
                            // Deletes the whole folder named by the "path" parameter, and only
                            // when it resolves below the data root.
                            if (isBelow(pathdir, str_class)) INAppDataStoreUtility.deleteDirectory(new SmbFile(pathdir + "/" + str_class, au));
                        }
                        else{
                            if (isBelow(pathdir, str_class)) INAppDataStoreUtility.deleteDirectory(new File(pathdir + "/" + str_class  ));                    
                        }
                    }
                } catch (UnsupportedEncodingException | MalformedURLException ex) {
                    // Logged only; the method still returns null and the record deletion is not
                    // stopped.
                    Logger.getLogger(INTableUrlLink.class.getName()).log(Level.SEVERE, null, ex);
                }
                   
            }    
        }
          
       
        return null;
    }

    /**
     * @return true when folder/path, its parent segments resolved, still lies below the folder (a local or an smb:// one)
     */
    private static boolean isBelow(String folder, String path) {
        try {
            // Resolves both paths to canonical form, removing any ".." segments, before comparing,
            // so a value such as "../other" cannot point outside the folder.
            if (folder.startsWith("smb://")) {
                String base = new SmbFile(folder + "/").getCanonicalPath();
                String target = new SmbFile(folder + "/" + path).getCanonicalPath();
                // The target must also be longer than the base, so a path that resolves to the
                // folder itself is refused.
                return target.startsWith(base) && target.length() > base.length();
            }
            // Appending the separator rejects a sibling with the same prefix and the folder
            // itself: with folder "/data", path "a" gives "/data/a" (true), "../data2" gives
            // "/data2" (false) and "" gives "/data" (false).
            return new File(folder, path).getCanonicalPath().startsWith(new File(folder).getCanonicalPath() + File.separator);
        } catch (IOException ex) {
            Logger.getLogger(INTableUrlLink.class.getName()).log(Level.SEVERE, null, ex);
        }
        // An IOException counts as not below, so callers skip the deletion.
        return false;
    }
   
    @INAnnClass(exposeOnWeb=true)
    public String _getNewTableUrlLink(INHttpRequestParams param,INWebSession session) throws UnsupportedEncodingException{ 
        String id_recordref= param.getNoNullParamValue("id_recordref");
        String locla_class_TableRef = param.getNoNullParamValue("class_TableRef");
        INTableUrlLink newlink = new INTableUrlLink();
        // Single quotes are stripped from the referenced id, as in _loadFile, since ids end up
        // inside quoted SQL filters.
        newlink.setId_record_Ref(id_recordref.replaceAll("'", ""));
        newlink.setClass_TableRef(locla_class_TableRef);
         newlink.setSql_connection(session.getCnn_sql());
        newlink.setWeb_Session(session);
        SQL_EXECUTE_STATUS status= newlink.addToDB();
        // On failure the caller receives the status name instead of JSON and has to tell the two
        // apart.
        if (status!= SQL_EXECUTE_STATUS.SQL_UPDATE_SUCCESS){
            return status.toString();
        }
        // The new id comes from the connection's last insert id, so this must run right after
        // addToDB on that same connection.
        newlink.setId_INTableUrlLink(newlink._getLastInsertIDInConnection());
        return newlink.toJsonString();   
    }
    @Override
    public List<Class> _getClassDependentTable() {
       
        return null;
    }
    
    
    
    @Override 
    public List<Class> _getClassToCallAfterMyModify(){
         List<Class> lista =new ArrayList<Class>();;
         // Names INNotification as the one class to call once this record has been modified.
         lista.add(INNotification.class);
         return lista;
    }
    @Override
    public void whenRefClassModify(INBaseRecord recordRef,INBaseRecordTypeModify type){
         // Only AFTER_DELETE of a referenced record triggers work; every other change is ignored.
         switch(type){
            case AFTER_DELETE:
                
                // Without a web session on the deleted record, no links are soft-deleted and no
                // files are removed.
                if ( recordRef.getWeb_Session()!=null ){
                    
                     INFactoryRecords factor = new INFactoryRecords( recordRef.getSql_connection()) ;
                     factor.setCurrentSession(recordRef.getWeb_Session());
                     // Selects every link that points at the deleted record by its class and
                     // primary key.
                     factor.loadFactoryResultSet("where class_TableRef='" + recordRef.getClass().getCanonicalName() + "' and id_record_Ref='" + recordRef._getPrimaryKeyID() + "'" , "", "",INTableUrlLink.class);
                     INTableUrlLink not = (INTableUrlLink)   factor.nextINAbstractRecord();
                     while (not!=null)   {
                        
                         not.setWeb_Session(recordRef.getWeb_Session());
                         // Each matching link is soft-deleted before its folder is removed, so a
                         // failure while deleting files still leaves the link marked deleted.
                         not.deleteRecordSoft();    
                         
                         if (not.getUrlLink().startsWith("infile://")){
                            INHttpRequestParams req =new  INHttpRequestParams(not.getUrlLink());
                            try {
                                String str_class=req.getNoNullParamValue("path");
                                
                                String[] pezzi= str_class.split("/",2);

                                String areacont=req.getNoNullParamValue("areacontext");
                                INAreaContext cont= INAreaContext.valueOf(areacont);
                                if (pezzi.length > 0 ){
                                   
                                    // The first segment of "path" names a class; for example
                                    // "com.app.Docs/123" yields "com.app.Docs", which joins
                                    // class_TableRef in building the upload folder.
                                    Class c = Class.forName(pezzi[0]);
                                    Class sublcass = Class.forName(not.getClass_TableRef());
                                    
                                    String pathdir =INAppDataStoreUtility.getDataUploadPath(c,sublcass, cont,recordRef.getWeb_Session());
                                    if (pathdir.startsWith("smb://")){
                                        NtlmPasswordAuthentication au= INAppDataStoreUtility.getSMBAutentication(recordRef.getWeb_Session().getCnn_sql());
                                        // Removes the subfolder named by the referenced record's
                                        // id, again only when it lies below the upload folder.
                                        if (isBelow(pathdir, not.getId_record_Ref())) INAppDataStoreUtility.deleteDirectory(new SmbFile(pathdir + "/" + not.getId_record_Ref()+ "/", au));
                                    }
                                    else{
                                        if (isBelow(pathdir, not.getId_record_Ref())) INAppDataStoreUtility.deleteDirectory(new File(pathdir + "/" + not.getId_record_Ref() ));                    
                                    }
                                }
                            } catch (UnsupportedEncodingException | ClassNotFoundException | MalformedURLException ex) {
                                // A failure on one link is logged and the loop moves on to the
                                // next link.
                                Logger.getLogger(INTableUrlLink.class.getName()).log(Level.SEVERE, null, ex);
                            }
                                
                        }
                         not= (INTableUrlLink) factor.nextINAbstractRecord();
                     } 
                     // The result set is closed only once every link has been handled.
                     factor.closeResultSet();
                }
                
                break;
            default:
                break;
        }
    }
    
    
    @INAnnClass(exposeOnWeb=true)
    public String _loadFile(INHttpRequestParams param,INWebSession session) throws UnsupportedEncodingException{
        try {
            String str_id_Record= param.getNoNullParamValue("id_Record");
            String str_fileName= param.getNoNullParamValue("fileName");
            String classToUpload = param.getNoNullParamValue("classToUpload");
            String classAppRef = param.getNoNullParamValue("classAppRef");
        
            String endpoint="";
            // Creates a link for the referenced record with the given file name, then builds an
            // upload endpoint in the PRIVATE area for that link.
            INTableUrlLink newLink = new INTableUrlLink();
            newLink.setId_record_Ref(str_id_Record.replaceAll("'", ""));
            newLink.setClass_TableRef(classToUpload);
            newLink.setSql_connection(session.getCnn_sql());
            newLink.setWeb_Session(session);
            newLink.setFileName(str_fileName);
            newLink.addToDB();

            endpoint= INFile.buildUploadEndPoint(INAreaContext.PRIVATE, Class.forName(classAppRef) ,Class.forName(classToUpload),newLink.getId_INTableUrlLink(),session );

            // The reply is "<endpoint> <id>" joined by one space, which the caller must split; it
            // is null if either class name does not resolve.
            return endpoint + " " + newLink.getId_INTableUrlLink();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(INTableUrlLink.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    @INAnnClass(exposeOnWeb=true)
    public String _getEndPoint(INHttpRequestParams param,INWebSession session) throws UnsupportedEncodingException{
        try {
            
            String str_id_INTableUrlLink= param.getNoNullParamValue("id_INTableUrlLink");
           
            String classToUpload = param.getNoNullParamValue("classToUpload");
            String classAppRef = param.getNoNullParamValue("classAppRef");
         
            String endpoint="";
          
            // Same endpoint as _loadFile but for an existing link id; nothing is written to the
            // database.
            endpoint= INFile.buildUploadEndPoint(INAreaContext.PRIVATE, Class.forName(classAppRef) ,Class.forName(classToUpload),str_id_INTableUrlLink,session );

            return endpoint + " " + str_id_INTableUrlLink;
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(INTableUrlLink.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    
    @INAnnClass(exposeOnWeb=true)
    public void _updateEndPoint(INHttpRequestParams param,INWebSession session) throws UnsupportedEncodingException{
      
            
            // quotes are stripped because the id is placed inside the SQL filter
            String str_id_INTableUrlLink= param.getNoNullParamValue("id_INTableUrlLink").replaceAll("'", "");
            // Sent as base64; it is decoded through getDataFromBase64String before being stored as
            // urlLink.
            String urlLink= param.getNoNullParamValue("urlLink");
            
            INTableUrlLink newLink= (INTableUrlLink)INFactoryRecords.getNewIstance(session).getSingleRecordObject(INTableUrlLink.class, "where id_INTableUrlLink='"+str_id_INTableUrlLink+"'");
           // An unknown id does nothing and reports no error to the caller.
           if (newLink!=null){
               newLink.setUrlLink(INJSonUtility.getNewInstance().getDataFromBase64String(urlLink));
               newLink.updateCurrentIDToDB(true);
                      
           }
            
      
        
    }
    

}
