/*
 * Static helpers that take the "data" string out of a JSON answer, read the device's ANDROID_ID
 * and open a share chooser for plain text.
 */
package com.torvalio.fastgo.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * The encrypted payload of a server answer, held in its "data" member.
     */
    public static String extractData(String json) throws JSONException {
        // Throws JSONException when the text is not a JSON object or has no "data" member.
        return new JSONObject(json).getString("data");
    }

    public static String getDeviceCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void sendAction(Context context, String action, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The action argument is only the chooser's title; the wrapped intent's action is always
        // ACTION_SEND.
        context.startActivity(Intent.createChooser(intent, action));
    }
}
