/*
 * Retrofit interface whose getData sends a GET to config and returns the body as a raw Gson
 * JsonObject for the caller to read.
 */
package com.fenvelio.meaning.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The remote config (ads, redirect, maintenance, base_url) that SplashScreen reads.
 */
public interface WebAPIService {
    @GET("config")
    Call<JsonObject> getData();
}
