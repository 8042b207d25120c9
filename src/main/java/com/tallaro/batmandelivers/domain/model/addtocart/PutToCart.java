/*
 * Request body pairing a cart entry's "key" with a new quantity, both sent as strings exactly as
 * passed to the constructor.
 */
package com.tallaro.batmandelivers.domain.model.addtocart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PutToCart implements Serializable {
    @SerializedName("key")
    private String key;
    @SerializedName("quantity")
    private String quantity;

    public PutToCart(String key, String quantity) {
        this.key = key;
        this.quantity = quantity;
    }
}
