/*
 * Reply for states, with success and error texts. One StateSubResponse sits under "data", and its
 * "zone" list carries the individual entries.
 */
package com.tallaro.batmandelivers.domain.model.state;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StateResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private String error;
    @SerializedName("data")
    private StateSubResponse data;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public StateSubResponse getData() {
        return data;
    }
}
