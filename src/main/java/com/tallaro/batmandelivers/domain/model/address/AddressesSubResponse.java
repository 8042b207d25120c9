/*
 * Serves both as the "data" wrapper and as a single address, because the "addresses" list holds
 * objects of this same class. The wrapper is read through getAddresses, and each entry through the
 * other getters. Every field is a string, zone_id included. Only getters exist, so values come
 * solely from parsed JSON.
 */
package com.tallaro.batmandelivers.domain.model.address;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddressesSubResponse implements Serializable {
    /**
     * Stays null when the JSON object has no "addresses" key, as in a single entry. Code walking
     * the list should check for null before descending.
     */
    @SerializedName("addresses")
    private List<AddressesSubResponse> addresses;
    @SerializedName("address_id")
    private String address_id;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("address_1")
    private String address_1;
    @SerializedName("city")
    private String city;
    @SerializedName("postcode")
    private String postcode;
    @SerializedName("country")
    private String country;
    @SerializedName("zone_id")
    private String zone_id;

    public List<AddressesSubResponse> getAddresses() {
        return addresses;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress_1() {
        return address_1;
    }

    public String getCity() {
        return city;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountry() {
        return country;
    }

    public String getZone_id() {
        return zone_id;
    }
}
