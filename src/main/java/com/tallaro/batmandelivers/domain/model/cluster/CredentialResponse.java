/*
 * Reply carrying only an access_token string, read from the JSON key of the same name.
 */
package com.tallaro.batmandelivers.domain.model.cluster;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CredentialResponse implements Serializable {
    @SerializedName("access_token")
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
