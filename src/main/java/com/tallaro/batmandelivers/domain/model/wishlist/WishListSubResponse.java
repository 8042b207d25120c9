/*
 * One Gson type serves two levels of the wishlist reply: at the top, "products" holds a list of
 * this same type, and each element carries product_id, name, price and thumb as strings. Fields
 * the JSON lacks stay null, so the outer object's item fields and an item's products list are null
 * unless the reply sets them.
 */
package com.tallaro.batmandelivers.domain.model.wishlist;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WishListSubResponse implements Serializable {
    @SerializedName("products")
    private List<WishListSubResponse> products;
    @SerializedName("product_id")
    private String product_id;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("thumb")
    private String thumb;

    public List<WishListSubResponse> getProducts() {
        return products;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Price stays the server's text; nothing here parses it as a number.
     */
    public String getPrice() {
        return price;
    }

    public String getThumb() {
        return thumb;
    }
}
