/*
 * Request body of an email and password, set by the constructor and sent under the "email" and
 * "password" keys.
 */
package com.tallaro.batmandelivers.domain.model.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginRequest implements Serializable {
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
