/*
 * Retrofit interface for one asynchronous GET of /json with an untyped result.
 */
package com.torvalio.fastgo.network;

import retrofit.Callback;
import retrofit.http.GET;

public interface RemoteIpServices {
    @GET("/json")
    void getIp(Callback<Object> callback);

}
