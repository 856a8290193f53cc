/*
 * Holds a token string tied to a calratroID, plus an optional varObject. The constructor records
 * the creation time and builds the token from the clock and a SecureRandom long. isvalid compares
 * creation time plus duration against the current clock.
 */
package com.calratro.core.security;

import com.calratro.core.security.crypto.cpMD5;

import java.security.SecureRandom;

public class INToken {

    private long timecreated = 0;
    private int duration = 0;
    private String token = null;
    private String calratroID = "";
    private Object varObject = null;

    /**
     * @return the varObject
     */
    public Object getVarObject() {
        return varObject;
    }

    /**
     * @param varObject the varObject to set
     */
    public void setVarObject(Object varObject) {
        this.varObject = varObject;
    }

     /**
     *
     * @param duration validity of the token in milliseconds
     * @param inceptiumid the calratroID the token belongs to
     */
    public INToken(int duration, String inceptiumid) {

        this.duration = duration;
        timecreated = System.currentTimeMillis();
        this.calratroID = inceptiumid;
        generate();

    }

    public void setDurationInSecond(int second) {
        // Converts seconds to the milliseconds isvalid uses, e.g. 30 becomes 30000; expiry still
        // counts from construction.
        this.duration = second * 1000;
    }

    /**
     * @return the calratroID
     */
    public String getCalratroID() {
        return calratroID;
    }

    private void generate() {

        SecureRandom randomGenerator = new SecureRandom();

        long randomLong = randomGenerator.nextLong();

        // Builds time-Inc(random) first, e.g. 1000-Inc(-42).
        this.token = String.valueOf(System.currentTimeMillis()).concat("-Inc("

              ).concat(String.valueOf(randomLong)

              ).concat(")");

        // Only the output of cpMD5.RestStringaMD5 is kept; the raw string is replaced.
        this.token = cpMD5.RestStringaMD5(this.token);

    }

    public String getToken() {
        return token;
    }

    public boolean isvalid() {

        // Valid only while now is strictly before timecreated plus duration, so a duration of zero
        // or less is invalid at once.
        return this.timecreated + this.duration > System.currentTimeMillis();
    }
}
