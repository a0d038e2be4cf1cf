/*
 * Builds one Retrofit RemoteServices client for the secondary host on first use and caches it in a
 * static field for every later caller.
 */
package com.torvalio.fastgo.network;

import com.squareup.okhttp.OkHttpClient;
import com.torvalio.fastgo.common.AppConfig;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class SecondaryApi {
    /**
     * Read once when the class is initialized, so AppConfig.secondaryHost must already hold its
     * startup value; later changes to it are not seen.
     */
    private final static String endpoint = AppConfig.secondaryHost;

    private static RemoteServices service;

    public SecondaryApi() {
    }

    /**
     * longTimeout sets both timeouts to 15 s instead of 10 s, but only on the first call; after
     * that, the cached client is returned whatever is passed.
     */
    public static RemoteServices getService(boolean longTimeout) {
        if (service != null) {
            return service;
        }
        OkHttpClient client = new OkHttpClient();
        if (longTimeout) {
            client.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(15000, TimeUnit.MILLISECONDS);
        } else {
            client.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
        }
        service = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build().create(RemoteServices.class);
        return service;
    }
}
