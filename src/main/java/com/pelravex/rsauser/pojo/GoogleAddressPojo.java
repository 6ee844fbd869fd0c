/*
 * Plain address holder with getters and setters and no Gson annotations. Coordinates are kept as
 * strings, so callers parse them before any map or distance math.
 */
package com.pelravex.rsauser.pojo;

public class GoogleAddressPojo {
    /**
     * address and full_address are set independently; neither is built from the other here.
     */
    String address;
    String country_name;
    /**
     * Kept as text; a null or malformed value surfaces only when a caller parses it.
     */
    String latitude;
    String longitude;
    String full_address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountryName() {
        return country_name;
    }

    public void setCountryName(String country_name) {
        this.country_name = country_name;
    }

    public String getFullAddress() {
        return full_address;
    }

    public void setFullAddress(String full_address) {
        this.full_address = full_address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
