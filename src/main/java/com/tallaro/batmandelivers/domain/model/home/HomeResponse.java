/*
 * Reply listing categories, with success and error texts. "data" is a list of HomeSubResponse,
 * each of which can nest further categories of the same type.
 */
package com.tallaro.batmandelivers.domain.model.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private String error;
    @SerializedName("data")
    private List<HomeSubResponse> data;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public List<HomeSubResponse> getData() {
        return data;
    }
}
