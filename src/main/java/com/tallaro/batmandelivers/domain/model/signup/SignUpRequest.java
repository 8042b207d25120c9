/*
 * Request body for creating an account. It combines login data (email, password, confirm), the
 * agree value, name, telephone and a first address with its city, zone_id, country_id and
 * store_id. The one constructor sets all thirteen fields, so none is null unless a caller passes
 * null, and there are no getters.
 */
package com.tallaro.batmandelivers.domain.model.signup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignUpRequest implements Serializable {
    @SerializedName("address_1")
    private String address_1;
    @SerializedName("address_2")
    private String address_2;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;
    @SerializedName("confirm")
    private String confirm;
    @SerializedName("agree")
    private String agree;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("city")
    private String city;
    @SerializedName("zone_id")
    private String zone_id;
    @SerializedName("country_id")
    private String country_id;
    @SerializedName("store_id")
    private String store_id;

    /**
     * Every argument is a String in field order, so two swapped adjacent arguments still compile
     * and send the wrong values.
     */
    public SignUpRequest(String address_1, String address_2, String firstname, String lastname, String email, String password, String confirm, String agree, String telephone, String city, String zone_id, String country_id, String store_id) {
        this.address_1 = address_1;
        this.address_2 = address_2;
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.password = password;
        this.confirm = confirm;
        this.agree = agree;
        this.telephone = telephone;
        this.city = city;
        this.zone_id = zone_id;
        this.country_id = country_id;
        this.store_id = store_id;
    }
}
