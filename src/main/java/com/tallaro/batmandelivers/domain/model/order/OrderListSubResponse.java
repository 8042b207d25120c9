/*
 * Plays both roles. As "data" it supplies getOrders, and each element of that list is the same
 * class with order_id, date_added, status and total filled. On the wrapper those fields are null
 * unless present.
 */
package com.tallaro.batmandelivers.domain.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderListSubResponse implements Serializable {
    @SerializedName("orders")
    private List<OrderListSubResponse> orders;
    @SerializedName("order_id")
    private String order_id;
    @SerializedName("date_added")
    private String date_added;
    @SerializedName("status")
    private String status;
    /**
     * products is one string here, unlike the list in MyOrderResponse, so it carries no per-item
     * details.
     */
    @SerializedName("products")
    private String products;
    @SerializedName("total")
    private String total;

    public List<OrderListSubResponse> getOrders() {
        return orders;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getDate_added() {
        return date_added;
    }

    public String getStatus() {
        return status;
    }

    public String getProducts() {
        return products;
    }

    public String getTotal() {
        return total;
    }
}
