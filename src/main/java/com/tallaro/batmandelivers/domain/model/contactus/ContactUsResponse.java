/*
 * Reply to a contact message carrying success and error texts; either is null when its key is
 * absent.
 */
package com.tallaro.batmandelivers.domain.model.contactus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactUsResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private String error;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
