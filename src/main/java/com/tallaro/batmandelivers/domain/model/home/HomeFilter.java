/*
 * Gson model whose only field is a list of nested HomeFilter objects under filter_groups.
 */
package com.tallaro.batmandelivers.domain.model.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeFilter implements Serializable {
    /**
     * Because the elements are HomeFilter objects too, nested filter_groups arrays decode to any
     * depth.
     */
    @SerializedName("filter_groups")
    private List<HomeFilter> filter_groups;


    public List<HomeFilter> getFilter_groups() {
        return filter_groups;
    }

    public void setFilter_groups(List<HomeFilter> filter_groups) {
        this.filter_groups = filter_groups;
    }
}
