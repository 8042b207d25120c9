/*
 * One locality entry. The constructor sets only locality and leaves store_id null, while parsed
 * entries can carry both fields.
 */
package com.tallaro.batmandelivers.domain.model.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationModel implements Serializable {
    @SerializedName("locality")
    private String locality;
    @SerializedName("store_id")
    private String store_id;

    public LocationModel(String locality) {
        this.locality = locality;
    }

    public String getLocality() {
        return locality;
    }

    public String getStore_id() {
        return store_id;
    }
}
