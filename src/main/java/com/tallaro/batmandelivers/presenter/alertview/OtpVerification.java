/*
 * Shows a dialog for entering a one-time code and reports the outcome through static fields on the
 * Address, EditAddress and SignUp screens. Neither Back nor the buttons close it by default.
 * onCreateDialog inflates the layout. onStart runs once the dialog is showing and installs the
 * Apply and Resend handlers in place of AlertDialog's automatic dismiss. Apply first checks that
 * the field is not empty, then copies the same text into all three screens' otpData and sets each
 * dialogButtonStatus to "1". Resend sets each status to "2". Every write happens before dismiss(),
 * so the listener called from onDismiss sees the new values.
 */
package com.tallaro.batmandelivers.presenter.alertview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.view.fragment.Address;
import com.tallaro.batmandelivers.view.fragment.EditAddress;
import com.tallaro.batmandelivers.view.fragment.SignUp;

public class OtpVerification extends DialogFragment {
    /**
     * Callback forwarded from onDismiss. When it is null, the dialog closes without notifying
     * anyone.
     */
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * Set in onCreateDialog. The button handlers and validation read it only after that point.
     */
    EditText otpEt;
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_alert_otp,null);
        otpEt = (EditText)view.findViewById(R.id.forget_mobile_number_et);
        builder.setView(view)
                // Add action buttons
                .setCancelable(false)
                .setPositiveButton("Apply", null)
                .setNegativeButton("Resend", null);
        // The fragment sets its own cancelable flag on the dialog: Back must not close it either.
        setCancelable(false);
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onStart()
    {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        AlertDialog d = (AlertDialog)getDialog();
        if(d != null)
        {
            Button positive = d.getButton(Dialog.BUTTON_POSITIVE);
            Button negative = d.getButton(Dialog.BUTTON_NEGATIVE);
            // This listener replaces the one AlertDialog wires up for dismissal, so an empty code
            // leaves the dialog open with the hint shown.
            positive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if ((validation())) {
                        // All three screens receive the same value whichever one opened the
                        // dialog, so each screen has to check its own status field rather than
                        // assume it was the caller.
                        Address.otpData = otpEt.getText().toString();
                        EditAddress.otpData = otpEt.getText().toString();
                        SignUp.otpData = otpEt.getText().toString();

                        Address.dialogButtonStatus="1";
                        EditAddress.dialogButtonStatus="1";
                        SignUp.dialogButtonStatus="1";

                        dismiss();
                    }
                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resend sets "2" without validating and without touching otpData. Each
                    // screen therefore keeps the text from any earlier Apply.
                    Address.dialogButtonStatus="2";
                    EditAddress.dialogButtonStatus="2";
                    SignUp.dialogButtonStatus="2";

                    dismiss();
                }
            });
        }
    }
    /**
     * Single-field check. Empty text sets the red hint "Can not be blank", clears the field and
     * returns false. Any non-empty text passes, since neither length nor digits are checked.
     */
    private boolean validation() {
        Boolean status = true;
        EditText[] editTextArray = {otpEt};
        String arrayList[] = {"Can not be blank" };
        for (int i = 0; i < editTextArray.length; i++) {
            if (editTextArray[i].getText().length() <= 0) {
                showHintMsg(editTextArray[i], arrayList[i]);
                status = false;

            }
        }
        return status;

    }

    /**
     * Clearing the text is what makes the red hint appear in place of the entry.
     */
    private void showHintMsg(View view, String string) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setHintTextColor(Color.RED);
            editText.setHint(string);
            editText.setText("");

        } else {
            TextView textView = (TextView) view;
            textView.setHintTextColor(Color.RED);
            textView.setHint(string);
            textView.setText("");
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs after either button, so the listener has to branch on dialogButtonStatus: "1" means
        // Apply, "2" means Resend.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
