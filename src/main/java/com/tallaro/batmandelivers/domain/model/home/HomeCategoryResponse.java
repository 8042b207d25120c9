/*
 * Reply listing products. "data" is a list of HomeSubCategoryResponse items, and total_product
 * holds the count as a string, so it needs parsing before any arithmetic.
 */
package com.tallaro.batmandelivers.domain.model.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeCategoryResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private String error;
    @SerializedName("total_product")
    private String total_product;
    @SerializedName("data")
    private List<HomeSubCategoryResponse> data;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public String getTotal_product() {
        return total_product;
    }

    public List<HomeSubCategoryResponse> getData() {
        return data;
    }
}
