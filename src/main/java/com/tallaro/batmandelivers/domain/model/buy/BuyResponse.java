/*
 * Reply wrapping a success text and one BuySubResponse under "data"; a reply without "data" leaves
 * getData null.
 */
package com.tallaro.batmandelivers.domain.model.buy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("data")
    private BuySubResponse data;

    public String getSuccess() {
        return success;
    }

    public BuySubResponse getData() {
        return data;
    }
}
