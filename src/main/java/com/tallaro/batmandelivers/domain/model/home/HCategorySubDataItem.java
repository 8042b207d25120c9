/*
 * Gson-mapped item with an id, a name, a review total and three image fields (popup, thumb,
 * smallimage), all kept as strings. Each field has a plain getter and setter, and no constructor
 * is declared, so the default one leaves every field null.
 */
package com.tallaro.batmandelivers.domain.model.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HCategorySubDataItem implements Serializable {


    /**
     * Fixes the serialization version at 1, so stored forms stay readable after compatible edits;
     * because it is static, Gson skips it.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The JSON key id lands in id_sub_product, and the accessors are named after the field, not
     * the key.
     */
    @SerializedName("id")
    private String id_sub_product;
    @SerializedName("name")
    private String name;
    @SerializedName("review_total")
    private String review_total;
    @SerializedName("popup")
    private String popup;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("smallimage")
    private String smallimage;


    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getId_sub_product() {
        return id_sub_product;
    }

    public void setId_sub_product(String id_sub_product) {
        this.id_sub_product = id_sub_product;
    }

    public String getReview_total() {
        return review_total;
    }

    public void setReview_total(String review_total) {
        this.review_total = review_total;
    }

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSmallimage() {
        return smallimage;
    }

    public void setSmallimage(String smallimage) {
        this.smallimage = smallimage;
    }
}
