/*
 * Builds a Retrofit RemoteIpServices client aimed at ipinfo.io over OkHttp on the first request,
 * then keeps it in a static field for reuse.
 */
package com.torvalio.fastgo.network;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class IpApi {
    private static RemoteIpServices service;

    public IpApi() {
    }

    /**
     * longTimeout sets both connect and read timeouts to 15 s instead of 10 s, but only on the
     * first call; later calls return the cached client whatever they pass.
     */
    public static RemoteIpServices getService(boolean longTimeout) {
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
                .setEndpoint("https://ipinfo.io/")
                .build().create(RemoteIpServices.class);
        return service;
    }
}
