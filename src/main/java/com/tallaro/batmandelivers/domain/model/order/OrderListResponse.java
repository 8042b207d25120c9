/*
 * Reply to an order-list request, with success and error texts. One OrderListSubResponse sits
 * under "data", and its "orders" list holds the entries.
 */
package com.tallaro.batmandelivers.domain.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderListResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private String error;
    @SerializedName("data")
    private OrderListSubResponse data;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public OrderListSubResponse getData() {
        return data;
    }
}
