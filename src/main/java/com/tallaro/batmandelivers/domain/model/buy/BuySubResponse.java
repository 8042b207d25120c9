/*
 * Gson target for one part of a buy response: status strings for the error warning, success,
 * weight, shipping status and postcode, plus two lists of BuyProductTotalResponse. The constructor
 * fills every field at once, and each accessor reads or replaces a single field with no checks.
 */
package com.tallaro.batmandelivers.domain.model.buy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BuySubResponse implements Serializable {
    /**
     * Maps the JSON key error_warning onto errorWorning; if the response lacks the key, the field
     * stays null.
     */
    @SerializedName("error_warning")
    private String errorWorning;
    @SerializedName("success")
    private String success;
    @SerializedName("weight")
    private String weight;
    @SerializedName("shipping_status")
    private String shippingStatus;
    /**
     * The JSON postcode arrives as postalCode, so renaming the Java field needs no change to the
     * key.
     */
    @SerializedName("postcode")
    private String postalCode;

    /**
     * Both lists share one element type, and Java serialization of this object works only if
     * BuyProductTotalResponse is Serializable too.
     */
    @SerializedName("totals")
    private ArrayList<BuyProductTotalResponse> totals;
    @SerializedName("products")
    private ArrayList<BuyProductTotalResponse> products;

    public BuySubResponse(String errorWorning, String success, String weight, String shippingStatus, String postalCode, ArrayList<BuyProductTotalResponse> totals, ArrayList<BuyProductTotalResponse> products) {
        this.errorWorning = errorWorning;
        this.success = success;
        this.weight = weight;
        this.shippingStatus = shippingStatus;
        this.postalCode = postalCode;
        this.totals = totals;
        this.products = products;
    }

    public String getErrorWorning() {
        return errorWorning;
    }

    public void setErrorWorning(String errorWorning) {
        this.errorWorning = errorWorning;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public void setShippingStatus(String shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public ArrayList<BuyProductTotalResponse> getTotals() {
        return totals;
    }

    public void setTotals(ArrayList<BuyProductTotalResponse> totals) {
        this.totals = totals;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this object's contents.
     */
    public ArrayList<BuyProductTotalResponse> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<BuyProductTotalResponse> products) {
        this.products = products;
    }
}
