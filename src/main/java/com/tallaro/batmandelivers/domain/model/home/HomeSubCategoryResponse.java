/*
 * One product as parsed from JSON, shared by the list replies and CategoryMain's single-product
 * reply. Prices arrive both raw ("price") and as display text ("price_formated",
 * "special_formated"). setWishlist is the only mutator, so wishlist is the one field that can
 * change after parsing.
 */
package com.tallaro.batmandelivers.domain.model.home;

import com.google.gson.annotations.SerializedName;
import com.tallaro.batmandelivers.domain.model.category.CustomProductSize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeSubCategoryResponse implements Serializable {
    /**
     * The JSON key "product_id" fills id_product, which getId_product returns.
     */
    @SerializedName("product_id")
    private String id_product;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("price_formated")
    private String price_formated;
    @SerializedName("special_formated")
    private String special_formated;
    @SerializedName("description")
    private String description;
    /**
     * Elements are typed Object, so each discount comes back as whatever generic value the JSON
     * parser builds for it, not as a model class.
     */
    @SerializedName("discounts")
    private List<Object> discounts;
    /**
     * Holds several image strings, separate from the single "image" string below; either may be
     * null if its key is absent.
     */
    @SerializedName("images")
    private ArrayList<String> images;
    @SerializedName("image")
    private String image;
    @SerializedName("wishlist")
    private String wishlist;
    @SerializedName("stock_status")
    private String stock_status;
    @SerializedName("options")
    private List<CustomProductSize> options;

    public String getId_product() {
        return id_product;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_formated() {
        return price_formated;
    }

    public String getSpecial_formated() {
        return special_formated;
    }

    public String getDescription() {
        return description;
    }

    public List<Object> getDiscounts() {
        return discounts;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getImage() {
        return image;
    }

    public String getWishlist() {
        return wishlist;
    }

    public String getStock_status() {
        return stock_status;
    }

    public List<CustomProductSize> getOptions() {
        return options;
    }

    public void setWishlist(String wishlist) {
        this.wishlist = wishlist;
    }
}
