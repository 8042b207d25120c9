/*
 * Holds the reply to an address request. It carries a success text, an error text and one
 * AddressesSubResponse under "data", whose own "addresses" list holds the entries.
 */
package com.tallaro.batmandelivers.domain.model.address;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private String error;
    @SerializedName("data")
    private AddressesSubResponse data;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public AddressesSubResponse getData() {
        return data;
    }
}
