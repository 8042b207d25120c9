/*
 * One selectable option value. The JSON key "option_value_id" fills optionValueId, and name holds
 * the value's label string.
 */
package com.tallaro.batmandelivers.domain.model.category;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomProductSizeColor implements Serializable {
    @SerializedName("option_value_id")
    private String optionValueId;
    @SerializedName("name")
    private String name;

    public String getOptionValueId() {
        return optionValueId;
    }

    public String getName() {
        return name;
    }
}
