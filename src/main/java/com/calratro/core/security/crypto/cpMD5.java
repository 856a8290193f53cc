/*
 * Returns the MD5 digest of a text as hex, through cpSHA.
 */
package com.calratro.core.security.crypto;

public class cpMD5 {

    public static String RestStringaMD5(String text) {
        return cpSHA.getSHAString(text, "MD5");
    }
}
