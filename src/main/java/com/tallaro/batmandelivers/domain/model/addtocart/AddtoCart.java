/*
 * Cart-add request body with a product_id, a quantity and an option map of strings to strings. The
 * one-argument constructor leaves quantity and option null. The three-argument one chains to it,
 * then sets both.
 */
package com.tallaro.batmandelivers.domain.model.addtocart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class AddtoCart implements Serializable {
    @SerializedName("product_id")
    private String product_id;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("option")
    private Map<String, String> option;

    public AddtoCart(String product_id) {
        this.product_id = product_id;
    }

    public AddtoCart(String product_id, String quantity, Map<String, String> option) {
        this(product_id);
        this.quantity = quantity;
        this.option = option;
    }
}
