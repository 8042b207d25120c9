/*
 * Serves as both wrapper and entry. The wrapper supplies getZone, and each element of that list
 * gives a name and zone_id string; zone stays null on entries without that key.
 */
package com.tallaro.batmandelivers.domain.model.state;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StateSubResponse implements Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("zone_id")
    private String zone_id;
    @SerializedName("zone")
    private List<StateSubResponse> zone;

    public String getName() {
        return name;
    }

    public String getZone_id() {
        return zone_id;
    }

    public List<StateSubResponse> getZone() {
        return zone;
    }
}
