/*
 * Reply to an address post, holding a success text, an order_id string and an error object. The
 * error reuses LoginResponse.ErrorWarning, so it is an object holding a "warning" text rather than
 * a plain string.
 */
package com.tallaro.batmandelivers.domain.model.address;

import com.google.gson.annotations.SerializedName;
import com.tallaro.batmandelivers.domain.model.login.LoginResponse;

import java.io.Serializable;

public class NewAddressResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private LoginResponse.ErrorWarning error;
    @SerializedName("order_id")
    private String order_id;

    public String getSuccess() {
        return success;
    }

    public LoginResponse.ErrorWarning getError() {
        return error;
    }

    public String getOrder_id() {
        return order_id;
    }
}
