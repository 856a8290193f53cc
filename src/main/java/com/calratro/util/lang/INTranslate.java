/*
 * Translates keys for the current web user's language. The lookup goes to INDictionary first. On a
 * miss, the key is recorded once in INDictionary_Temp and returned unchanged. A hit returns the
 * stored value. When there is no user, or an SQLException occurs, the key itself is returned, so
 * callers always get a string back.
 */
package com.calratro.util.lang;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.user.WebUsers;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INTranslate {
WebUsers user;
INWebSession session;

    /**
     * The user is read once, here; a later change of user on the session is not seen. A null
     * session leaves user null.
     */
    public INTranslate(INWebSession session) {
        this.session=session;
        if (session!=null) {
            this.user=session.getCurrentWebUser();
        }
        
    }
    public String translate(String key) {
        if (this.user!=null) {
            try {
                INServerRequest req=INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER,null,"");
                Connection cnn=(Connection) req.getReturnedObject();
                // Both the language and the key have single quotes doubled before being placed in
                // the where clause.
                INDictionary dic=(INDictionary) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, INDictionary.class, "where dictionary_language='"+escapeLiteral(this.user.getSystem_language())+"' and dictionary_key='"+key.replaceAll("'", "''")+"'");
                if (dic==null) {
                    // Checking the temp table first keeps a repeated miss from inserting the same
                    // language and key again.
                    INDictionary_Temp dic_temp=(INDictionary_Temp) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, INDictionary_Temp.class, "where dictionary_language='"+escapeLiteral(this.user.getSystem_language())+"' and dictionary_key='"+key.replaceAll("'", "''")+"'");
                    if (dic_temp==null) {
                        dic_temp=new INDictionary_Temp();
                        dic_temp.setDictionary_key(key);
                        dic_temp.setDictionary_language(this.user.getSystem_language());
                        // Stores the current app's canonical class name, or "" when the session
                        // has no current app.
                        dic_temp.setDictionary_app_class(this.session.getCurrentApp() != null ? this.session.getCurrentApp().getClass().getCanonicalName() : "");
                        dic_temp.setSql_connection(cnn);
                        dic_temp.addToDB();
                    }
                    cnn.close();
                    return key;
                } else {
                    cnn.close();
                    return dic.getDictionary_value();
                }
            } catch (SQLException ex) {
                Logger.getLogger(INTranslate.class.getName()).log(Level.SEVERE, null, ex);
                return key;
            }
        } else {
            return key;
        }
    }

    /**
     * String.valueOf turns a null language into "null" before quotes are doubled, so O'x becomes
     * O''x.
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }
}
