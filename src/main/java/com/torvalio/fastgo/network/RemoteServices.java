/*
 * Retrofit interface for a form-encoded asynchronous POST to a path chosen by the caller. encode =
 * false inserts that path as given, and datas and token are sent as form fields.
 */
package com.torvalio.fastgo.network;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

public interface RemoteServices {
    @FormUrlEncoded
    @POST("/{path}")
    void getData(@Path(value = "path", encode = false) String path,
            @Field("datas") String datas,
            @Field("token") String token,
            Callback<Object> callback);

}
