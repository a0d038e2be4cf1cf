/*
 * Holds a XOR key that FastGoApplication loads from the raw press resource at startup.
 * decryptToString decodes Base64 data, XORs it with that key and keeps the first half of the bytes
 * as UTF-8 text. The other loaders read the sound and ting raw resources whole and return null on
 * any error.
 */
package com.torvalio.fastgo.util;

import android.content.Context;
import android.util.Base64;

import com.filmindonesia.tvidngvra.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class XorCodec {
	
	/**
	 * initKey replaces this at startup, and sets it to null when the resource cannot be read,
	 * after which xorBytes throws on it.
	 */
	public static String key = "XOR_KEY";

	public static void initKey(Context context) {
		key = loadPressKey(context);
	}

    public static String decryptToString(byte[] bytes) {
        byte[] bytesDecode = xorBytes(Base64.decode(bytes, Base64.DEFAULT), key);
        // Only the first half of the decoded bytes is kept, rounding down; with 10 decoded bytes,
        // bytes 0 to 4 become the string.
        byte[] realBytes = new byte[bytesDecode.length / 2];
        System.arraycopy(bytesDecode, 0, realBytes, 0, realBytes.length);

        String keysString = null;
        try {
            keysString = new String(realBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return keysString;
    }

    public static byte[] xorBytes(byte[] textToRead, String xorKey) {

        byte[] xor = new byte[textToRead.length];
        byte[] xorKeyByte = xorKey.getBytes();

        int xorKeyLength = xorKey.getBytes().length;
        // The key index starts at the data length modulo the key length, not at zero: with a
        // 5-byte key and 12 data bytes, byte 0 uses key byte 2, byte 3 wraps to key byte 0, and so
        // on. An empty key makes the modulo throw ArithmeticException.
        int ii = textToRead.length % xorKeyLength;

        for (int i = 0; i < textToRead.length; i++) {
            xor[i] = (byte) (textToRead[i] ^ xorKeyByte[ii]);
            ii++;
            if (ii >= xorKeyLength) {
                ii = 0;
            }
        }

        return xor;
    }
	
	public static byte[] loadSoundBytes(Context context) {
		try {
			InputStream is = context.getResources().openRawResource(R.raw.sound);
			// The buffer is sized from available() and filled by one read call.
			int size = is.available();
			byte[] soundBytes = new byte[size];
			is.read(soundBytes);
			return soundBytes;
		} catch (Exception e) {
			return null;
		}		
	}
	
	public static byte[] loadTingBytes(Context context) {
		try {
			InputStream is = context.getResources().openRawResource(R.raw.ting);
			int size = is.available();
			byte[] tingBytes = new byte[size];
			is.read(tingBytes);
			return tingBytes;
		} catch (Exception e) {
			return null;
		}		
	}
	
	private static String bytesToString(byte[] keyBytes) {
		// The 1 is returned only when UTF-8 decoding throws UnsupportedEncodingException.
		String keyStr = "1";
		try {
			keyStr = new String(keyBytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return keyStr;
	}
	
	public static String loadPressKey(Context context) {
		try {
			InputStream is = context.getResources().openRawResource(R.raw.press);
			int size = is.available();
			byte[] keyBytes = new byte[size];
			is.read(keyBytes);
			return bytesToString(keyBytes);
		} catch (Exception e) {
			return null;
		}		
	}
}
