/*
 * Gson-mapped wishlist reply: "success" and "error" strings come through getters, and the "data"
 * object sits in a public field as a WishListSubResponse, left null when the key is absent.
 */
package com.tallaro.batmandelivers.domain.model.wishlist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WishListResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private String error;
    @SerializedName("data")
    public WishListSubResponse data;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
