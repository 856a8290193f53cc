/*
 * Encrypts and decrypts strings with one shared key, which setKeyPassword must set before either
 * call. Each encryption draws a fresh 12-byte IV from a shared SecureRandom, so the same text
 * encrypts to a different hex string each time. Decryption splits the IV off again. On failure,
 * decryption logs and returns "", while encryption throws to the caller.
 */
package com.calratro.core.security.crypto;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/GCM: the hex text is the random IV followed by the ciphertext and its tag, so a wrong key
 * is always detected. The key is the 32 characters given to setKeyPassword
 * (cpString.setAndChangeToBitString(password, 32)).
 */
public class AesCrypto {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Volatile, so a key set on one thread is visible to threads that encrypt or decrypt
     * afterwards.
     */
    private volatile SecretKeySpec key;

    public void setKeyPassword(String password) {
        // The UTF-8 bytes are cut or padded with zero bytes to exactly 32, which gives AES-256.
        // For example, a 40-byte password keeps its first 32 bytes.
        key = new SecretKeySpec(Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), 32), "AES");
    }

    public String encryptToHexString(String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return cpString.bytArrayToHex(out);
    }

    public String decryptFromHexString(String hexText) {
        try {
            byte[] in = cpString.HexStringToBytArray(hexText);
            // Below 12 IV bytes plus a 16-byte tag, which is 28 bytes, nothing can be decrypted,
            // so "" is returned without logging.
            if (in.length < IV_LENGTH + TAG_BITS / 8) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is read back from the first 12 bytes, the same layout encryptToHexString
            // writes.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            // doFinal checks the tag. A wrong key or altered text throws, which is logged, and the
            // method returns "".
            byte[] decrypted = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            Logger.getLogger(AesCrypto.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }
}
