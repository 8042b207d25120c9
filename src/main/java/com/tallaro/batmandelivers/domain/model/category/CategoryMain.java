/*
 * Reply for a single product. Here success is a boolean, so a missing "success" key reads as
 * false. The "data" key holds one HomeSubCategoryResponse with the product fields.
 */
package com.tallaro.batmandelivers.domain.model.category;

import com.google.gson.annotations.SerializedName;
import com.tallaro.batmandelivers.domain.model.home.HomeSubCategoryResponse;

import java.io.Serializable;

public class CategoryMain implements Serializable {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error")
    private String error;
    @SerializedName("data")
    private HomeSubCategoryResponse data;

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public HomeSubCategoryResponse getData() {
        return data;
    }
}
