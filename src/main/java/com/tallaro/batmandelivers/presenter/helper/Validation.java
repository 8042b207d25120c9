/*
 * Format checks for input fields: email by Android's EMAIL_ADDRESS pattern, mobile by a
 * whole-string ten-digit match; both expect non-null text.
 */
package com.tallaro.batmandelivers.presenter.helper;

import android.util.Patterns;

public class Validation {

    public boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // A mobile number is exactly 10 digits.
    public boolean isMobNoValid(String mobile) {
        return mobile.matches("[0-9]{10}");
    }
}
