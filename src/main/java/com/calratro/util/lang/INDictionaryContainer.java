/*
 * Copies translation strings from a resource bundle into INDictionary. It obtains a connection
 * through an INBridge server request and walks every key of the bundle. For each key it queries
 * INDictionary by language name and key, and inserts a row only when none is found. Existing rows
 * are left untouched, whatever their app class or version.
 */
package com.calratro.util.lang;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INDictionaryContainer {
    
    /**
     * The version and app class are stored only on newly inserted rows and play no part in the
     * existence check.
     */
    public void loadDictionaryApp(Class incaptiumAppClass,String bundleproperty,INLanguageType language,String version) {
        try {
            INServerRequest req=INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER,null,"");
            Connection cnn=(Connection) req.getReturnedObject();
            Statement st=cnn.createStatement();
            Enumeration<String> keys=ResourceBundle.getBundle(bundleproperty).getKeys();
            while (keys.hasMoreElements()) {
                String key=keys.nextElement();
                // The language is the enum name, such as ENGLISH. Single quotes in the key are
                // doubled for the SQL literal, so it's becomes it''s.
                ResultSet rs=st.executeQuery("select * from INDictionary where dictionary_language='"+language.toString()+"' and dictionary_key='"+key.replaceAll("'", "''")+"'");
                if (!rs.next()) {
                    // The bundle is looked up again here, and only for keys that are missing.
                    String value=ResourceBundle.getBundle(bundleproperty).getString(key);
                    INDictionary dic=new INDictionary();
                    dic.setSql_connection(cnn);
                    dic.setDictionary_app_class(incaptiumAppClass.getCanonicalName());
                    dic.setDictionary_language(language.toString());
                    dic.setDictionary_language_version(version);
                    dic.setDictionary_key(key);
                    dic.setDictionary_value(value);
                    dic.addToDB();
                }
            }
            st.close();
            cnn.close();
        } catch (SQLException ex) {
            Logger.getLogger(INDictionaryContainer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
