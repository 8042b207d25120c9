/*
 * One line of an order's totals: a title paired with its display text, both strings read from
 * JSON.
 */
package com.tallaro.batmandelivers.domain.model.myorder;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyOrderTotalResponse implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
