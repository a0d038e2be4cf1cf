/*
 * Makes AesCipher output fit URLs by swapping the Base64 characters + and / for - and _, reversing
 * the swap before decryption, and also offers an MD5 hex helper.
 */
package com.torvalio.fastgo.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtil {

    public static String encryptUrlSafe(String input) throws UnsupportedEncodingException,
            Exception {
        // A fresh AesCipher is made for each call, so calls share no cipher state.
        return new AesCipher().encrypt(input).replace('+', '-').replace('/', '_');
    }

    public static String decryptUrlSafe(String input) throws Exception {
        return new AesCipher().decrypt(input.replace('-', '+').replace('_', '/'));
    }

    public static String md5(String input) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md5.update(input.getBytes());
        // BigInteger drops leading zeros, so the loop pads back to 32 hex digits; a digest
        // starting with byte 0x0a would otherwise give 31 characters.
        String md5String = new BigInteger(1, md5.digest()).toString(16);
        while(md5String.length() < 32) md5String = "0" + md5String;
        return md5String;
    }

}
