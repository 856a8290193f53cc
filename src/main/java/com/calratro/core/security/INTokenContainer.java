package com.calratro.core.security;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.security.db.INToken;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import libreriacpsoft.FunzioniVarie;

/**
 * qusto è un oggetto globale che raccoglie token unque con user in tutto il sistema.
 * In relatà questo token potrebbe non asoggettarsi ala consegato di e essere assegnato all'username
 * ma sarebbe meglio farlo all'indetificatio univoco del device fisico, inteso come 
 * tablet, cellulare o pc.
 */
public class INTokenContainer {
    /**
     * Milliseconds, since getNewToken divides it by 1000. It is 0 until setTokenDuration is
     * called.
     */
    private int tokenDuration=0;
    
    // crea un nuovo token 
    public INToken getNewToken(WebCalratroID incid,int durationInSecond){
        INToken tk=null;
        
        tk=new INToken();
        tk.setWeb_Session(null);
        tk.setSql_connection(incid.getSql_connection());
        // A duration of 0 uses the container default, cut to whole seconds. For example 90500 ms
        // becomes 90000 ms, and an argument of 30 becomes 30000 ms.
        tk.setDurationInSecond(((durationInSecond==0)? tokenDuration/1000:durationInSecond)*1000L);
        tk.setCalratroID(incid.getCalratroID());
        tk.generate();
        tk.addToDB();
        
        return tk;
    }
    public int getTokenDuration() {
        return tokenDuration;
    }
    public void setTokenDuration(int tokenDuration) {
        this.tokenDuration = tokenDuration;
    }
    
    // cerca un token se c'è lo restituisce altirmenti no.
    public INToken findToken(WebCalratroID incid,String token){
        try {
            INToken tok=(INToken)INFactoryRecords.getNewIstance(incid.getSql_connection())
                    .getSingleRecordObject(incid.getSql_connection(), INToken.class,"where token='"+FunzioniVarie.AggiungiApostrofo(token)+"' and calratroID='"+FunzioniVarie.AggiungiApostrofo(incid.getCalratroID())+"'");
            // An expired token found here is deleted, and null is returned.
            if(tok!=null){
                if(tok.isvalid()){
                    return tok; // è valido
                }
                else{
                    tok.deleteRecordDefinitive();
                }
            }
            // cancello tutti i token che non sono piùvalidi.
            Statement st=incid.getSql_connection().createStatement();
            st.execute("delete from INToken where created+durationInSecond < "+System.currentTimeMillis());
            st.close();
        } catch (SQLException ex) {
            // An SQL error is logged, and the caller gets null, the same as for an unknown token.
            Logger.getLogger(WebCalratroID.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
        
            
}
