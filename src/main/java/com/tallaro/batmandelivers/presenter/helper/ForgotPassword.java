/*
 * Shows a modal dialog that asks for an email address for password recovery and reports the user's
 * choice through static fields of SignIn. onCreateDialog builds the AlertDialog with placeholder
 * buttons. After the dialog is shown, onStart attaches the real handlers, so Send can keep the
 * dialog open when validation fails. Send stores the email and status "1", Cancel stores "-1", and
 * both then dismiss. Dismissing reaches any listener set through setOnDismissListener, where the
 * caller can read those fields.
 */
package com.tallaro.batmandelivers.presenter.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.view.fragment.SignIn;

public class ForgotPassword extends DialogFragment {

    private DialogInterface.OnDismissListener onDismissListener;
    EditText forgetEmail;

    public ForgotPassword() {
        // required empty constructor
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.forgot_password, null);
        forgetEmail = (EditText) view.findViewById(R.id.forget_mobile_number_et);
        // Null button listeners still create both buttons. Handlers given to the builder would
        // close the dialog on every click, so the working ones are attached in onStart instead.
        builder.setView(view)
                .setCancelable(false)
                .setPositiveButton("Send", null)
                .setNegativeButton("Cancel", null);
        // The fragment sets its own cancelable flag on the dialog: Back must not close it either.
        setCancelable(false);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // super.onStart shows the dialog first, and getButton finds the buttons only once the
        // dialog is shown, so they are looked up here rather than in onCreateDialog.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            Button positive = d.getButton(Dialog.BUTTON_POSITIVE);
            Button negative = d.getButton(Dialog.BUTTON_NEGATIVE);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validation()) {
                        SignIn.emailData=forgetEmail.getText().toString();
                        SignIn.dialogButtonStatus = "1";
                        dismiss();
                    }


                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignIn.dialogButtonStatus = "-1";
                    dismiss();

                }
            });
        }
    }

    private boolean validation() {
        // Both checks run, and each failure writes its own hint. For example, "abc" is non-empty
        // and passes the first check but fails the email pattern, so the field is cleared, shows
        // "Enter valid Email" in red, and the false result keeps the dialog open. An empty field
        // gets "Enter Email" and skips the pattern check.
        Boolean status = true;
        EditText editTextArray[] = {forgetEmail};
        String arrayList[] = {"Enter Email"};
        for (int i = 0; i < editTextArray.length; i++) {
            if (editTextArray[i].getText().length() <= 0) {
                showHintMsg(editTextArray[i], arrayList[i]);
                status = false;
            }
        }
        String email = forgetEmail.getText().toString();
        if ((!email.isEmpty() || !email.equals("")) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showHintMsg(forgetEmail, "Enter valid Email");
            status = false;
        }
        return status;
    }

    /**
     * The message goes into the hint, and the text is cleared so the hint can show, which also
     * erases what the user typed.
     */
    private void showHintMsg(View view, String msg) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setHintTextColor(Color.RED);
            editText.setHint(msg);
            editText.setText("");
        } else {
            TextView textView = (TextView) view;
            textView.setHintTextColor(Color.RED);
            textView.setHint(msg);
            textView.setText("");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
}
