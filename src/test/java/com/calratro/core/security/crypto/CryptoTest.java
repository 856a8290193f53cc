/*
 * Checks the hash helpers against fixed expected digests. It also covers the AES helper's round
 * trip, its behaviour on a wrong key or non-hex input, and its hex-only output. Further checks are
 * that deriving a key prints nothing of it, and that zip and unzip invert each other on text with
 * accents, the euro sign and mixed line endings.
 */
package com.calratro.core.security.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CryptoTest {

    // cpSHA / cpMD5: known digests, upper case as cpString.bytArrayToHex gives them

    @Test
    public void sha256OfAbc() {
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
                cpSHA.getSHAString("abc", "SHA-256"));
    }

    @Test
    public void md5OfAbc() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", cpMD5.RestStringaMD5("abc"));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", cpMD5.RestStringaMD5(""));
    }

    // AesCrypto

    private static AesCrypto aes(String password) {
        // Each call builds a separate instance keyed from the password stretched by
        // setAndChangeToBitString to length 32. The round trip therefore proves that two instances
        // agree on a key without shared state.
        AesCrypto aes = new AesCrypto();
        aes.setKeyPassword(cpString.setAndChangeToBitString(password, 32));
        return aes;
    }

    @Test
    public void aesRoundTripBetweenTwoInstances() throws Exception {
        String text = "SOCKET_FREE:12 àè € test";
        String hex = aes("secret pass").encryptToHexString(text);
        assertEquals(text, aes("secret pass").decryptFromHexString(hex));
        // Encrypting the same text twice must give different hex, so the cipher text is not fixed
        // by text and key alone.
        assertNotEquals(hex, aes("secret pass").encryptToHexString(text));
    }

    @Test
    public void aesWrongPasswordGivesEmpty() throws Exception {
        String hex = aes("secret pass").encryptToHexString("hello");
        // Decryption must not throw here: both a wrong key and input that is not hex give an empty
        // string.
        assertEquals("", aes("other pass").decryptFromHexString(hex));
        assertEquals("", aes("secret pass").decryptFromHexString("not hex"));
    }

    @Test
    public void aesOutputIsHexOnly() throws Exception {
        String hex = aes("secret pass").encryptToHexString("hello\u00ff");
        // Even with a non-ASCII character in the input, the output must be upper-case hex digits
        // only.
        assertTrue(hex, hex.matches("[0-9A-F]+"));
    }

    @Test
    public void derivedKeyIsNotPrinted() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer only while the key is derived, and restored in
        // finally so a failure cannot leave it redirected for later tests.
        System.setOut(new PrintStream(printed));
        String key;
        try {
            key = cpString.setAndChangeToBitString("secret pass", 32);
        } finally {
            System.setOut(out);
        }
        assertFalse(printed.toString().contains(key));
    }

    // cpString zip / unzip

    @Test
    public void zipRoundTrip() throws Exception {
        String text = "àè €\nsecond line\r\nthird";
        assertEquals(text, cpString.unzip(cpString.zip(text)));
    }
}
