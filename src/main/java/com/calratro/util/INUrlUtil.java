package com.calratro.util;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.app.CalratroApp;
import com.calratro.core.localstorage.INLocalStorage;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.urllink.INShortLink;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INUrlUtil
{
    public static String restIncUrl(String url,INWebSession session)
    {
        if(url==null)
            return "";
        
        String urlnew=url;

        if(url.startsWith("infile://") && session!=null)
        {
            urlnew=url.replaceFirst("infile://",session.getBase_url_incID()+"/");
            if(urlnew.indexOf("areacontext=PRIVATE")>1 || urlnew.indexOf("areacontext=TEMP")>1)
                urlnew+="::session="+session.getID_Session()+"::user="+session.getCurrentWebUserStr();
        }

        return  urlnew; 
    }
    
    public static String getBase_url_incID(String calratroID) 
    {
        
        try {
            String base_url_incID="";
            // Asks the bridge for an SQL connection to the given ID and closes it after reading
            // the setting. A null connection or an SQLException yields "".
            INServerRequest req = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION, new String[]{calratroID},"");
            Connection cnn_inid=(Connection) req.getReturnedObject();
                
            if(cnn_inid!=null)
            {
                base_url_incID=INLocalStorage.getNewInstance("com.coreadmin.IncAppAdminSettings",cnn_inid).getValue("base_url_incID");
                cnn_inid.close();
            }

            return base_url_incID;
            
        } catch (SQLException ex) {
            Logger.getLogger(INUrlUtil.class.getName()).log(Level.SEVERE, null, ex);
        }        

        return "";
    }
    
    public static String getUrlForInvite(INWebSession session,String mailToInvite,String id_inusescope)
    {
        String domain_name=INLocalStorage.getNewInstance(CalratroApp.class,session.getCnn_sql()).getValue("domain_name");
        
        // getBase_url_incID runs twice, each time opening and closing its own connection. The
        // login link and host are Base64-encoded, while the mail and user are added as they are.
        String rest=getBase_url_incID(session.getCalratroID().getCalratroID())+
                "/invite/index.html?id_registerpoint="+id_inusescope+
                "&userwhosentinvitation="+session.getCurrentWebUserStr()+
                "&linkforlogin="+INJSonUtility.getNewInstance().getBase64String(domain_name+"/portaledef")+
                "&newusermail="+mailToInvite+
                "&inceptiumid="+session.getCalratroID().getCalratroID()+
		"&inchost="+INJSonUtility.getNewInstance().getBase64String(getBase_url_incID(session.getCalratroID().getCalratroID()));
	return rest;
    }

    public static String getDomainName(INWebSession session) {

        String domain_name = INLocalStorage.getNewInstance(CalratroApp.class, session.getCnn_sql()).getValue("domain_name");

        return domain_name;
    }
    
    /**
     * Saves the Base64 form of the link and its timeout to the server database and returns
     * domain_name+"/inapi/shortlink?link="+id. Any exception is logged and "" is returned.
     */
    public static String getNewShortLink(String link,INWebSession session,long timeout) {
        try {

            INServerRequest req  = INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER, null, null);
            Connection cnn = (Connection) req.getReturnedObject();

            INShortLink inlink = new INShortLink();
            inlink.setSql_connection(cnn);
            inlink.setFullink_b64(INJSonUtility.getNewInstance().getBase64String(link));
            inlink.setTimeout(timeout);
            inlink.addToDB();

            cnn.close();

            String domain_name = INLocalStorage.getNewInstance(CalratroApp.class, session.getCnn_sql()).getValue("domain_name");

            String rest = domain_name +"/inapi/shortlink?link="+ inlink.getId_INShortLink();

            return rest;

        } catch (Exception e) {
            Logger.getLogger(INUrlUtil.class.getName()).log(Level.SEVERE, null, e);
        }
        return "";
    }     
    
    public String getInFilePosition()
    {
        return "";
    }    
}
