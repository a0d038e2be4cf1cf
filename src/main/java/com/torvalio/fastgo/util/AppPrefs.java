/*
 * Wraps two SharedPreferences files. Instance methods read and write version strings and cached
 * data in the kpop file, and static methods keep the IP info and current language in the TUT file.
 * Every setter commits synchronously.
 */
package com.torvalio.fastgo.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private static AppPrefs instance;
	private Context appContext;

	/**
	 * Lazy singleton: the first context passed is the one kept, and later contexts are ignored.
	 */
	public static AppPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new AppPrefs(context);
		}
		return instance;
	}
	
	/**
	 * The public constructor also replaces the shared instance, so building one directly changes
	 * what getInstance returns afterwards.
	 */
	public AppPrefs(Context context) {
		this.appContext = context;
		prefs = context.getSharedPreferences("kpop", Context.MODE_PRIVATE);
		// One editor is created here and reused by every setter, each of which commits straight
		// away.
		editor = prefs.edit();
		instance = this;		
	}

	public String getVer() {
		// Returns 0 until a server version has been stored; SplashActivity sends this value in its
		// payload.
		return prefs.getString("ver", "0");
	}

	public void setVer(String ver){
		editor.putString("ver", ver);
		editor.commit();
	}

	public String getAdsVer() {
		return prefs.getString("adsver", "0");
	}

	public void setAdsVer(String ver){
		editor.putString("adsver", ver);
		editor.commit();
	}

	public String getAdsData() {
		return prefs.getString("adsdata", "");
	}

	public void setAdsData(String data) {
		editor.putString("adsdata", data);
		editor.commit();
	}

	public static String getInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("TUT", Context.MODE_PRIVATE);
		// Returns an empty string until the IP lookup has succeeded at least once.
		return prefs.getString("info", "");
	}

	public static void setInfo(Context context, String info) {
		SharedPreferences prefs = context.getSharedPreferences("TUT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("info", info);
		editor.commit();
	}
	
	public static String getCurrentLanguage(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("TUT", Context.MODE_PRIVATE);
		return prefs.getString("CurrentLanguage", "");
	}

	public static void setCurrentLanguage(Context context, String lang) {
		SharedPreferences prefs = context.getSharedPreferences("TUT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("CurrentLanguage", lang);
		editor.commit();
	}

}
