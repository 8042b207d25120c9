/*
 * Request body built in one of two forms: locality with store_id, or reward alone. Each
 * constructor leaves the other form's fields null.
 */
package com.tallaro.batmandelivers.domain.model.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationSaveRequest implements Serializable {
    @SerializedName("locality")
    private String locality;
    @SerializedName("store_id")
    private String store_id;
    @SerializedName("reward")
    private String reward;

    public LocationSaveRequest(String locality, String store_id) {
        this.locality = locality;
        this.store_id = store_id;
    }

    public LocationSaveRequest(String reward) {
        this.reward = reward;
    }
}
