/*
 * Static helpers over the music_pref SharedPreferences file, which holds the cached menu JSON and
 * a showTut value; each put opens its own editor and commits synchronously.
 */
package com.torvalio.fastgo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MusicPrefs {


    /**
     * Returns an empty string until a menu is stored, which SplashActivity takes to mean nothing
     * is cached.
     */
    static public String getMenuData(Context context) {
        return getPrefString("DataMenu", context);
    }

    static public void setMenuData(Context context, String items) {
        putPrefString("DataMenu", items, context);
    }

    /**
     * Returns -1 when showTut has never been set.
     */
    static public int getShowTut(Context context) {
        return getPrefInt("showTut", context);
    }

    static public void setShowTut(Context context, int value) {
        putPrefInt("showTut", value, context);
    }


    /**
     * String and int values share one file with unprefixed keys, so a key must keep a single type
     * or the other getter throws ClassCastException.
     */
    static public void putPrefString(String key, String value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(
                "music_pref", Context.MODE_PRIVATE).edit();
        preferences.putString(key, value);
        preferences.commit();
    }

    static public void putPrefInt(String key, int value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(
                "music_pref", Context.MODE_PRIVATE).edit();
        preferences.putInt(key, value);
        preferences.commit();
    }

    static public String getPrefString(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    static public int getPrefInt(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        return preferences.getInt(key, -1);
    }
}
