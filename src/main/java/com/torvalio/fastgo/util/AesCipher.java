/*
 * Encrypts and decrypts strings with AES in CBC mode, using a fixed key and IV built from the
 * static strings and exchanging ciphertext as Base64. Because the cipher adds no padding, encrypt
 * pads the UTF-8 text with spaces to a multiple of 16 bytes. Each instance holds its own Cipher
 * and reinitialises it on every call.
 */
package com.torvalio.fastgo.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /* Encryption settings */
    public static String ivString = "AES_IV_16_BYTES_";
    public static String keyString = "AES_KEY_16_BYTES";
    /**
     * The specs are built once at class load from the strings' default-charset bytes, so
     * reassigning ivString or keyString later does not change them.
     */
    public static final IvParameterSpec ivSpec = new IvParameterSpec(ivString.getBytes());
    public static final SecretKeySpec keySpec = new SecretKeySpec(keyString.getBytes(), "AES");

    private Cipher cipher;

    public AesCipher() {
        try {
            // If getInstance throws, the error is swallowed and cipher stays null, so encrypt and
            // decrypt then fail with their wrapped exception.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        }
        catch (Exception e) {
        }
    }

    /**
     * Encrypt input string
     *
     * @param text Text string to be encrypted
     * @return Text string encrypted by AES encryption
     * @throws Exception if the text is empty or encryption fails
     */
    public String encrypt(String text) throws Exception {
        if (text == null || text.length() == 0) throw new Exception("Empty string");
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(padWithSpaces(text).getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        }
        catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage() + " {" + text + "}");
        }
    }

    /**
     * Decrypt text string
     *
     * @param codes Text string to be decrypted
     * @return Text string decrypted by AES decryption
     * @throws Exception if the text is empty or decryption fails
     */
    public String decrypt(String codes) throws Exception {
        if (codes == null || codes.length() == 0) throw new Exception("Empty string");
        byte[] decrypted = null;
        try {
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // Base64 decoding sits inside the try, so malformed input is reported through the same
            // wrapped exception.
            decrypted = cipher.doFinal(Base64.decode(codes, Base64.DEFAULT));
        }
        catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage() + " {" + codes + "}");
        }
        // trim strips the space padding, and with it any whitespace the original text had at
        // either end.
        return new String(decrypted, "UTF-8").trim();
    }

    private static String padWithSpaces(String text) {
        // Always adds between 1 and 16 spaces: a 10-byte text gets 6, while a 16-byte text gets a
        // whole extra 16, because 16 - 0 is 16.
        int padlen = 16 - text.getBytes(Charset.forName("UTF-8")).length % 16;
        for (int i = 0; i < padlen; i++) {
            text += " ";
        }
        return text;
    }

}
