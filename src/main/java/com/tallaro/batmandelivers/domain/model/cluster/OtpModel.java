/*
 * Request body pairing an OTP string with the address_id it checks. Both are set once in the
 * constructor and never read back.
 */
package com.tallaro.batmandelivers.domain.model.cluster;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtpModel implements Serializable {
    @SerializedName("otp")
    private String otp;
    @SerializedName("address_id")
    private String address_id;

    public OtpModel(String otp, String address_id) {
        this.otp = otp;
        this.address_id = address_id;
    }
}
