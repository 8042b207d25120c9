package com.tallaro.batmandelivers.domain.model.address;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EditAddressForPost implements Serializable {
    @SerializedName("address_1")
    private String address_1;
    @SerializedName("address_2")
    private String address_2;
    @SerializedName("city")
    private String city;
    @SerializedName("country_id")
    private String country_id;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("type")
    private String type;
    @SerializedName("postcode")
    private String postcode;
    @SerializedName("zone_id")
    private String zone_id;
    @SerializedName("store_id")
    private String store_id;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("otp_verified")
    private String otp_verified;
    @SerializedName("confirm")
    private String confirm;

    public EditAddressForPost(String address_1, String address_2, String city, String country_id, String firstname, String type, String postcode, String zone_id, String store_id, String telephone) {
        this.address_1 = address_1;
        this.address_2 = address_2;
        this.city = city;
        this.country_id = country_id;
        this.firstname = firstname;
        this.type = type;
        this.postcode = postcode;
        this.zone_id = zone_id;
        this.store_id = store_id;
        this.telephone = telephone;
    }

    public EditAddressForPost(String address_1, String address_2, String city, String country_id, String firstname, String type, String postcode, String zone_id, String store_id, String telephone, String otp_verified, String confirm) {
        this(address_1, address_2, city, country_id, firstname, type, postcode, zone_id, store_id, telephone);
        this.otp_verified = otp_verified;
        this.confirm = confirm;
    }
}
