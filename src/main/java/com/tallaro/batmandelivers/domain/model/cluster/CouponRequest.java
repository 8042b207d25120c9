/*
 * Request body holding one coupon code under the JSON key coupon, set only through the
 * constructor.
 */
package com.tallaro.batmandelivers.domain.model.cluster;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponRequest implements Serializable {
    @SerializedName("coupon")
    private String coupon;

    public CouponRequest(String coupon) {
        this.coupon = coupon;

    }
}
