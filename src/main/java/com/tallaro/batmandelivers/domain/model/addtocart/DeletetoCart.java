/*
 * Request body that names one cart entry by its "key" string, the entry to remove.
 */
package com.tallaro.batmandelivers.domain.model.addtocart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeletetoCart implements Serializable {
    @SerializedName("key")
    private String key;

    public DeletetoCart(String key) {
        this.key = key;
    }
}
