/*
 * Request body of a contact message with email, name and enquiry text. All three are set by the
 * one constructor, and there are no getters.
 */
package com.tallaro.batmandelivers.domain.model.contactus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactUsRequest implements Serializable {
    @SerializedName("email")
    private String email;
    @SerializedName("name")
    private String name;
    @SerializedName("enquiry")
    private String enquiry;

    public ContactUsRequest(String email, String name, String enquiry) {
        this.email = email;
        this.name = name;
        this.enquiry = enquiry;
    }
}
