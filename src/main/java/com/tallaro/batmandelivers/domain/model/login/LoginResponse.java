/*
 * Login reply with a success text and an error object. It also has a public data field holding the
 * account details, which has no getter, so callers read it directly.
 */
package com.tallaro.batmandelivers.domain.model.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    @SerializedName("success")
    private String success;
    @SerializedName("error")
    private ErrorWarning error;
    @SerializedName("data")
    public LoginSubResponse data;

    public String getSuccess() {
        return success;
    }

    public ErrorWarning getError() {
        return error;
    }

    /**
     * Reused as the error type by NewAddressResponse and SignUpResponse as well.
     */
    public static class ErrorWarning implements Serializable {
        @SerializedName("warning")
        private String warning;

        public String getWarning() {
            return warning;
        }
    }
}
