/*
 * Model for resend requests and their replies: the constructors fill telephone and, if given,
 * address_id for the outgoing body, while success is filled only by deserialization or its setter.
 */
package com.tallaro.batmandelivers.domain.model.cluster;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtpResendModel implements Serializable {
    /**
     * Neither constructor sets it, so it stays null until a setter or deserialization fills it.
     */
    @SerializedName("success")
    private String success;

    @SerializedName("telephone")
    private String telephone;

    @SerializedName("address_id")
    private String address_id;


    public OtpResendModel(String telephone, String address_id) {
        this.telephone = telephone;
        this.address_id = address_id;
    }

    /**
     * Leaves address_id null, so under Gson's defaults the serialized body carries telephone
     * alone.
     */
    public OtpResendModel(String telephone) {
        this.telephone = telephone;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
