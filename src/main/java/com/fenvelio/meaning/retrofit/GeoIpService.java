/*
 * Retrofit interface: get_confi sends a GET to geoip, relative to its base URL, and parses the
 * reply as GeoIpResponseModel.
 */
package com.fenvelio.meaning.retrofit;

import com.androidfung.geoip.model.GeoIpResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The geo-IP service: the country of the device's address.
 */
public interface GeoIpService {
    @GET("geoip")
    Call<GeoIpResponseModel> get_confi();
}
