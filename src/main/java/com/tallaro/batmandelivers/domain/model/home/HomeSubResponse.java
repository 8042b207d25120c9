/*
 * One category node: its id, parent_id, name and a product_count string, plus a "categories" list
 * of the same type. Replies therefore form a tree of any depth. A branch ends where a node's list
 * is null or empty.
 */
package com.tallaro.batmandelivers.domain.model.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeSubResponse implements Serializable {
    @SerializedName("category_id")
    private String category_id;
    @SerializedName("parent_id")
    private String parent_id;
    @SerializedName("name")
    private String name;
    @SerializedName("product_count")
    private String product_count;
    @SerializedName("categories")
    private List<HomeSubResponse> categories;

    public String getCategory_id() {
        return category_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public String getProduct_count() {
        return product_count;
    }

    public List<HomeSubResponse> getCategories() {
        return categories;
    }
}
