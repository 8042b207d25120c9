/*
 * Account details from a login or sign-up reply: ids, access_token, session_id, name, email,
 * telephone, address_id and mobile_verification_code. All are strings with getters only. Any key
 * the reply omits leaves its field null, and the getter returns that null unchanged.
 */
package com.tallaro.batmandelivers.domain.model.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginSubResponse implements Serializable {
    /**
     * customer_id and address_id are strings, not numbers, so comparisons need equals rather than
     * == or numeric checks.
     */
    @SerializedName("customer_id")
    private String customer_id;
    @SerializedName("access_token")
    private String access_token;
    @SerializedName("session_id")
    private String session_id;
    @SerializedName("email")
    private String email;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("address_id")
    private String address_id;
    @SerializedName("mobile_verification_code")
    private String mobile_verification_code;

    public String getCustomer_id() {
        return customer_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getMobile_verification_code() {
        return mobile_verification_code;
    }
}
