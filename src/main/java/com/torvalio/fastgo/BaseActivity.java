/*
 * Base activity that, on creation, gives each subclass an AdsManager bound to itself and keeps the
 * application object in a package field as CoreApplication.
 */
package com.torvalio.fastgo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import gudamuic.emohiona.ads.AdsManager;
import gudamuic.emohiona.core.CoreApplication;

public class BaseActivity extends AppCompatActivity {

    AdsManager adsManager;

    CoreApplication exitHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsManager = new AdsManager(this);
        // The cast throws ClassCastException unless the manifest's application class extends
        // CoreApplication.
        exitHandler = (CoreApplication) getApplication();
    }
}
