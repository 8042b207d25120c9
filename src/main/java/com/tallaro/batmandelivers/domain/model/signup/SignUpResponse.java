/*
 * Sign-up reply shaped like LoginResponse. It has a success text, a warning-style error object,
 * and a public data field of LoginSubResponse with no getter, read directly.
 */
package com.tallaro.batmandelivers.domain.model.signup;

import com.google.gson.annotations.SerializedName;
import com.tallaro.batmandelivers.domain.model.login.LoginResponse;
import com.tallaro.batmandelivers.domain.model.login.LoginSubResponse;

import java.io.Serializable;

public class SignUpResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private LoginResponse.ErrorWarning error;
    @SerializedName("data")
    public LoginSubResponse data;

    public String getSuccess() {
        return success;
    }

    public LoginResponse.ErrorWarning getError() {
        return error;
    }
}
