package com.calratro.websession.dbutil;

import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.util.INJSonUtility;

import java.util.List;

/**
 * Holds the record list last loaded by DBSession.loadRecords and serializes it to a JSON array
 * string. The list is null until the first successful load.
 */
public class PagingSession {
    /**
     * Page size, 0 by default.
     */
    protected int numeberOfRecordForPage=0;
    protected List<INAbstractRecordObject> recordInAllPage=null;

    public int getNumeberOfRecordForPage() {
        return numeberOfRecordForPage;
    }

    public void setNumeberOfRecordForPage(int numeberOfRecordForPage) {
        this.numeberOfRecordForPage = numeberOfRecordForPage;
    }

    public List<INAbstractRecordObject> getRecordInAllPage() {
        return recordInAllPage;
    }

    public void setRecordInAllPage(List<INAbstractRecordObject> recordInAllPage) {
        this.recordInAllPage = recordInAllPage;
    }
    
      
    public String getAllRecordInJSONString(){
        // Passes the whole stored list to INJSonUtility, including a null list if nothing has been
        // loaded yet.
        return INJSonUtility.getNewInstance().getJSONArrayTOStringFiltering(recordInAllPage);
    }
}
