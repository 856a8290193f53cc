package com.calratro.core.security;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.core.security.crypto.cpSHA;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.WebUsers;

import java.sql.Connection;
import java.util.List;

import libreriacpsoft.FunzioniVarie;

/**
 * Indica se e' possibile dare l'accesso ad un file di una richiesta proveniente dal web broser.
 * il metodo della digest access auth prevede che si legga il file header ottenedno la lista dei 
 * campi e poi recuperare il campo [Authorization] e confrontare i parametri con il lavore sul 
 * Db del server. Se è ok viene permesso l'accesso altrimentri solo con le credenzili.
 */
public class INDigestAccessAuth {
    /**
     * 
     * @param calratroID  indica il gruppo
     * @param user l'username dell'utente
     * @param password la password dell'utente
     * @param cnn_on_server la connesisone persistente
     * @return true se autorizzato
     */
    public boolean isAuthorized(String calratroID,String user,String password,Connection cnn_on_server){
        // Stays empty when the group or user is not found, so the comparison runs against an empty
        // string.
        String pass="";
        //se è definito il nome utente legge linceceipumid per sapere l'hash della password.
        List<INAbstractRecordObject> list= INFactoryRecords.getNewIstance(cnn_on_server).
                getRecordsObjects(cnn_on_server,
                  "where calratroID='"+FunzioniVarie.AggiungiApostrofo(calratroID)+"'", "","10",WebCalratroID.class);
           // Only the first of up to ten matching groups is used. With no group the answer is
           // false.
           if(list.size()>0){
              WebCalratroID singleCalratroID=(WebCalratroID)list.get(0);
              WebUsers webuser=singleCalratroID._getWebUser(user);
              if(webuser!=null)
                 pass=webuser.getPassword();
             // confronto la password che arriva ora con quella in archivio.
             String hashpass=cpSHA.getSHAString(password,"SHA-256");
             // The stored value is the SHA-256 of the password. The match ignores case, so upper
             // or lower case stored hex both match.
             return pass.equalsIgnoreCase(hashpass);
           }
        return false;
    }
    
}
