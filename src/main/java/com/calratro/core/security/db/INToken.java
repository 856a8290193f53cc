/*
 * A stored token record tied to a calratroID, with a lifetime and an extra string field, built on
 * INBaseRecord. generate() fills token from the clock and a SecureRandom long run through
 * cpMD5.RestStringaMD5, and isvalid() checks the lifetime against the record's creation time.
 */
package com.calratro.core.security.db;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.security.crypto.cpMD5;
import com.calratro.db.model.INBaseRecord;

import java.security.SecureRandom;
import java.util.List;

public class INToken  extends INBaseRecord {
    
    @INAnnClass(save = "1", type = 2, json_Include = "1")
    private String id_INToken = "";
    
    @INAnnClass(save = "1", type = 2, size=45, json_Include = "1")
    private String calratroID = "";
    
    /**
     * Among these fields, only token sets createIndex.
     */
    @INAnnClass(save = "1", type = 2, json_Include = "1", createIndex=true)
    private String token = "";
    
    @INAnnClass(save = "1", type = 1, json_Include = "1")
    private long durationInSecond = 0;
    
    @INAnnClass(save = "1", type = 6, json_Include = "1")
    private String varStringObject = "";

    public String getVarStringObject() {
        return varStringObject;
    }

    public void setVarStringObject(String varStringObject) {
        this.varStringObject = varStringObject;
    }
    
    
    
    public INToken() {
    }

    public String getId_INToken() {
        return id_INToken;
    }

    public void setId_INToken(String id_INToken) {
        this.id_INToken = id_INToken;
    }

    
    public long getDurationInSecond() {
        return durationInSecond;
    }

    // the value is stored in milliseconds
    public void setDurationInSecond(long durationInSecond) {
        this.durationInSecond = durationInSecond;
    }

    public String getCalratroID() {
        return calratroID;
    }

    public void setCalratroID(String calratroID) {
        this.calratroID = calratroID;
    }

    

    public void setToken(String token) {
        this.token = token;
    }
    
    
    /**
     * Builds "<millis>-Inc(<random long>)", e.g. "1700-Inc(-42)" for clock 1700 and random -42,
     * then replaces token with cpMD5.RestStringaMD5 of that string; the random part keeps two
     * calls in the same millisecond apart.
     */
    public void generate()
    {
        SecureRandom randomGenerator = new SecureRandom();
        long randomValue = randomGenerator.nextLong();
        this.token = String.valueOf(System.currentTimeMillis()).concat("-Inc(").concat(String.valueOf(randomValue)).concat(")");
        this.token = cpMD5.RestStringaMD5(this.token);
    }

    public String getToken() {
        return token;
    }
    
    
    /**
     * Valid while getTime_created() plus durationInSecond is still ahead of the clock: created at
     * 1000 with duration 500, it stays valid until the clock reaches 1500, so both addends must be
     * in the clock's millisecond unit.
     */
    public boolean isvalid()
    {
      return (this.getTime_created() + durationInSecond)>System.currentTimeMillis();
    }

    /**
     * Returns null, not an empty list.
     */
    @Override
    public List<Class> _getClassDependentTable() {
    return null;    
    }
}
