/*
 * Serves as both request and reply. The constructor sets only code, which is the one field without
 * a getter. The other seven fields have getters and no setters, so they are filled only when a
 * reply is parsed. On a reply object, code is null unless the JSON echoes a "code" key.
 */
package com.tallaro.batmandelivers.domain.model.cluster;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedeemModel implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private String error;
    @SerializedName("message")
    private String message;
    @SerializedName("otp")
    private String otp;
    @SerializedName("reward_point")
    private String reward_point;
    @SerializedName("referral_id")
    private String referral_id;
    @SerializedName("text_info")
    private String text_info;

    public RedeemModel(String code) {
        this.code = code;
    }

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getOtp() {
        return otp;
    }

    public String getReward_point() {
        return reward_point;
    }

    public String getReferral_id() {
        return referral_id;
    }

    public String getText_info() {
        return text_info;
    }
}
