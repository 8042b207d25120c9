/*
 * Used twice in one reply. The outer object gives success, error and "data", and "data" is another
 * MyOrderResponse holding order_id, date_modified, firstname and the products and totals lists. A
 * caller reads getData first and takes the order fields from that. On the outer object those
 * fields are null unless the JSON also has them at the top level.
 */
package com.tallaro.batmandelivers.domain.model.myorder;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyOrderResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private String error;
    @SerializedName("data")
    private MyOrderResponse data;
    @SerializedName("order_id")
    private String order_id;
    @SerializedName("date_modified")
    private String date_modified;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("products")
    private List<MyOrderProductsResponse> products;
    @SerializedName("totals")
    private List<MyOrderTotalResponse> totals;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public MyOrderResponse getData() {
        return data;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getDate_modified() {
        return date_modified;
    }

    public String getFirstname() {
        return firstname;
    }

    public List<MyOrderProductsResponse> getProducts() {
        return products;
    }

    public List<MyOrderTotalResponse> getTotals() {
        return totals;
    }
}
