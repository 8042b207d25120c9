/*
 * Extends the new-address body with one extra JSON key, "confirm". Both constructors pass every
 * address field straight to the parent, so this class adds only that key.
 */
package com.tallaro.batmandelivers.domain.model.address;

import com.google.gson.annotations.SerializedName;

/**
 * The fields of a new address, plus "confirm" once the OTP has been checked.
 */
public class EditAddressForPost extends NewAddressForPost {
    @SerializedName("confirm")
    private String confirm;

    /**
     * This form leaves otp_verified and confirm null, so the body carries only the address fields.
     */
    public EditAddressForPost(String address_1, String address_2, String city, String country_id, String firstname, String type, String postcode, String zone_id, String store_id, String telephone) {
        super(address_1, address_2, city, country_id, firstname, type, postcode, zone_id, store_id, telephone);
    }

    /**
     * Passes otp_verified up through the parent's eleven-argument constructor, then sets confirm.
     */
    public EditAddressForPost(String address_1, String address_2, String city, String country_id, String firstname, String type, String postcode, String zone_id, String store_id, String telephone, String otp_verified, String confirm) {
        super(address_1, address_2, city, country_id, firstname, type, postcode, zone_id, store_id, telephone, otp_verified);
        this.confirm = confirm;
    }
}
