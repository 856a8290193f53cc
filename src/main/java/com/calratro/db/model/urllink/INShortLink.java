package com.calratro.db.model.urllink;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

/**
 * Persisted record holding fullink_b64 under id_INShortLink, with a timeout field that is indexed
 * for lookups.
 */
public class INShortLink extends INBaseRecord{

    @INAnnClass(save="1",type= 2,json_Include ="1")
    private String id_INShortLink="";
    
    
    
    @INAnnClass(save="1",type= 6,json_Include ="1")
    private String fullink_b64 ="" ;
    
    /**
     * Indexed so records can be selected by timeout; it stays 0 unless set.
     */
    @INAnnClass(save="1",type= 1,json_Include ="1",createIndex = true)
    private long timeout =0;
    
    
    /**
     * @return the timeout
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * @return the id_INShortLink
     */
    public String getId_INShortLink() {
        return id_INShortLink;
    }

    /**
     * @param id_INShortLink the id_INShortLink to set
     */
    public void setId_INShortLink(String id_INShortLink) {
        this.id_INShortLink = id_INShortLink;
    }

    /**
     * @return the fullink_b64
     */
    public String getFullink_b64() {
        return fullink_b64;
    }

    /**
     * @param fullink_b64 the fullink_b64 to set
     */
    public void setFullink_b64(String fullink_b64) {
        this.fullink_b64 = fullink_b64;
    }
     
      
 
    /**
     * Returns null rather than an empty list.
     */
    @Override
    public List<Class> _getClassDependentTable() {
         return null;
    }
   
}
