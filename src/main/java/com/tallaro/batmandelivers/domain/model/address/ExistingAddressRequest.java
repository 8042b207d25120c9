/*
 * Request body that Gson turns into JSON with the keys payment_address and address_id; the
 * constructor sets both values, and the setters can replace them before the object is serialized.
 */
package com.tallaro.batmandelivers.domain.model.address;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExistingAddressRequest implements Serializable {
    @SerializedName("payment_address")
    private String payment_address;
    @SerializedName("address_id")
    private String address_id;

    /**
     * Neither argument is checked, and with Gson's default settings a null value is left out of
     * the JSON.
     */
    public ExistingAddressRequest(String payment_address, String address_id) {
        this.payment_address = payment_address;
        this.address_id = address_id;

    }

    public String getPayment_address() {
        return payment_address;
    }

    public void setPayment_address(String payment_address) {
        this.payment_address = payment_address;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }
}
