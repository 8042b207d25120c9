/*
 * Request body choosing a payment method, along with an agree value and a comment. All three are
 * strings set once by the constructor and never read back.
 */
package com.tallaro.batmandelivers.domain.model.method;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentMethodRequest implements Serializable {
    @SerializedName("agree")
    private String agree;
    @SerializedName("payment_method")
    private String payment_method;
    @SerializedName("comment")
    private String comment;

    public PaymentMethodRequest(String agree, String payment_method, String comment) {
        this.agree = agree;
        this.payment_method = payment_method;
        this.comment = comment;
    }
}
