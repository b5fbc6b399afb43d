/*
 * Retrofit interface that POSTs a string body to a per-call URL and sends the two flags as request
 * headers.
 */
package com.garrilia.story.base.net;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.Call;

public interface NetApi2 {
    @POST
    Call<String> fetch(
            @Url String path,
            @Body String data,
            @Header("sessionCheck") boolean sessionCheck,
            @Header("needLogin") boolean needLogin
    );
}
