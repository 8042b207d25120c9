/*
 * One ordered product inside an order's "products" list, with name, image and seller_name.
 * quantity and total are kept as strings, so any sum over products needs parsing first.
 */
package com.tallaro.batmandelivers.domain.model.myorder;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyOrderProductsResponse implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("seller_name")
    private String seller_name;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("total")
    private String total;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotal() {
        return total;
    }
}
