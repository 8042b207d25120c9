/*
 * One entry of the buy data, filled only from JSON since it has neither setters nor a constructor.
 * The fields fall into product values (key, model, quantity, total) and a code/text pair. Any key
 * missing from the JSON object leaves its field null.
 */
package com.tallaro.batmandelivers.domain.model.buy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BuyProductTotalResponse implements Serializable {
    @SerializedName("key")
    private String key;
    /**
     * The JSON keys "thumb" and "name" fill productImage and productName, so those getters do not
     * match the wire names.
     */
    @SerializedName("thumb")
    private String productImage;
    @SerializedName("name")
    private String productName;
    @SerializedName("model")
    private String model;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("total")
    private String total;
    @SerializedName("code")
    private String code;
    @SerializedName("text")
    private String text;

    public String getKey() {
        return key;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductName() {
        return productName;
    }

    public String getModel() {
        return model;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotal() {
        return total;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
