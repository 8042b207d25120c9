/*
 * One product option as parsed from JSON: its product_option_id, a display name, and the list of
 * selectable values. Each value is a CustomProductSizeColor with its own id and name.
 */
package com.tallaro.batmandelivers.domain.model.category;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomProductSize implements Serializable {
    @SerializedName("product_option_id")
    private String product_option_id;
    @SerializedName("name")
    private String name;
    @SerializedName("option_value")
    private List<CustomProductSizeColor> option_value;

    public String getProduct_option_id() {
        return product_option_id;
    }

    public String getName() {
        return name;
    }

    public List<CustomProductSizeColor> getOption_value() {
        return option_value;
    }
}
