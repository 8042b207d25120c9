/*
 * Request body carrying a chosen shipping method and a free-text comment, which Gson writes under
 * the keys shipping_method and comment.
 */
package com.tallaro.batmandelivers.domain.model.method;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShippingMethodRequest implements Serializable {
    @SerializedName("shipping_method")
    private String shipping_method;
    @SerializedName("comment")
    private String comment;

    /**
     * Both values are taken as given, and under Gson's defaults a null comment is dropped from the
     * JSON.
     */
    public ShippingMethodRequest(String shipping_method, String comment) {
        this.shipping_method = shipping_method;
        this.comment = comment;

    }

    public String getShipping_method() {
        return shipping_method;
    }

    public void setShipping_method(String shipping_method) {
        this.shipping_method = shipping_method;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
