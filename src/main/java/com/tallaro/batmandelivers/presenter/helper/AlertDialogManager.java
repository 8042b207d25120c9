/*
 * Shows a message in a support-library AlertDialog with a title and an OK button whose null
 * listener just dismisses it; each call builds and shows a new dialog on the Context given at
 * construction.
 */
package com.tallaro.batmandelivers.presenter.helper;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class AlertDialogManager {

    private final Context context;

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    public void create_Dialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
