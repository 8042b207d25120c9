/*
 * Reply to a cart call. The JSON "success" key is read into the field named result, so getResult
 * returns that text.
 */
package com.tallaro.batmandelivers.domain.model.addtocart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseOfAddToCart implements Serializable {
    @SerializedName("success")
    private String result;
    @SerializedName("error")
    private String error;

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
