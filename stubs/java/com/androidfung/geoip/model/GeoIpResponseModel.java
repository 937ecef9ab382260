// Stand-in for the geo-IP library's response model (com.androidfung.geoip.model), read by Gson: "country"
// is the 2-letter code of the country the geo-IP service reports.
package com.androidfung.geoip.model;

public class GeoIpResponseModel {
    private String country;

    public String getCountry() {
        return country;
    }
}
