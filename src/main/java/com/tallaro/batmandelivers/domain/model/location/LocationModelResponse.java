/*
 * Reply holding only a "data" list of LocationModel entries; the list is null when the key is
 * absent.
 */
package com.tallaro.batmandelivers.domain.model.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LocationModelResponse implements Serializable {
    @SerializedName("data")
    private List<LocationModel> data;

    public List<LocationModel> getData() {
        return data;
    }
}
