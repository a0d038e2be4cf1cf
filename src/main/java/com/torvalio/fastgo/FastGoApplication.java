/*
 * Installs multidex before the base application initialises, then loads the XOR key from a raw
 * resource.
 */
package com.torvalio.fastgo;

import com.torvalio.fastgo.util.XorCodec;

import gudamuic.emohiona.core.CoreApplication;

public class FastGoApplication extends CoreApplication {

    @Override
    public void onCreate() {
        android.support.multidex.MultiDex.install(getApplicationContext());
        super.onCreate();
        XorCodec.initKey(this);
    }

}
