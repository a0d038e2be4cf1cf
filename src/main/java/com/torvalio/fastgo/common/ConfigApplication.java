/*
 * Runs at application start and fills AppConfig before other code reads it. super.onCreate runs
 * first. The two hosts then come from bytes loaded by XorCodec, and the other values come from
 * string resources passed through XorCodec.decryptToString.
 */
package com.torvalio.fastgo.common;

import com.filmindonesia.tvidngvra.R;
import com.torvalio.fastgo.util.XorCodec;

import java.util.HashMap;

public class ConfigApplication extends com.torvalio.fastgo.FastGoApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // These assignments must finish before PrimaryApi or SecondaryApi is first loaded, because
        // each of those classes copies its host into a final field only once.
        AppConfig.primaryHost = XorCodec.decryptToString(XorCodec.loadSoundBytes(this));
        AppConfig.secondaryHost = XorCodec.decryptToString(XorCodec.loadTingBytes(this));
        AppConfig.commentUrl = XorCodec.decryptToString(getString(R.string.key_commnet_url).getBytes());
        AppConfig.videoKey = XorCodec.decryptToString(getString(R.string.key__key).getBytes());
        AppConfig.indoPath = XorCodec.decryptToString(getString(R.string.key_path).getBytes());
        AppConfig.submitPlayPath = XorCodec.decryptToString(getString(R.string.key_play).getBytes());
        AppConfig.submitDoPath = XorCodec.decryptToString(getString(R.string.key_do).getBytes());
        AppConfig.viewCategoryKey = XorCodec.decryptToString(getString(R.string.key_type).getBytes());
        AppConfig.categoryListKey = XorCodec.decryptToString(getString(R.string.key_lef).getBytes());
        AppConfig.txtKey = XorCodec.decryptToString(getString(R.string.key_mun).getBytes());
        AppConfig.abcListKey = XorCodec.decryptToString(getString(R.string.key_cate).getBytes());
        // A new map replaces the old one, so any header put into AppConfig.headers before this
        // point is dropped; it ends up holding only User-Agent.
        AppConfig.headers = new HashMap<>();
        AppConfig.headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1");

    }

}
