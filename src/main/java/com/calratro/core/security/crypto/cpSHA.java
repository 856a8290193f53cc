/*
 * Hashes the UTF-8 bytes of a text with the named MessageDigest algorithm and returns the digest
 * as hex through cpString.bytArrayToHex. An unknown algorithm name is logged and yields "". A null
 * text is not caught and throws.
 */
package com.calratro.core.security.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cpSHA {

    public static String getSHAString(String text, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return cpString.bytArrayToHex(hash);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(cpSHA.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }
}
