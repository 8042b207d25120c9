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
import com.tallaro.batmandelivers.view.fragment.ShoppingBag;

/**
 * Writes to the same ShoppingBag.dialogInput and dialogButtonStatus as ApplyCoupon. Whichever of the
 * two dialogs closes last decides their values.
 */
public class RewardPoints extends DialogFragment {
    private DialogInterface.OnDismissListener onDismissListener;
    EditText pointsEt;
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.rewords_point,null);
        pointsEt = (EditText)view.findViewById(R.id.forget_mobile_number_et);
        // The buttons get null listeners here. onStart attaches the working ones so an empty field
        // does not close the dialog.
        builder.setView(view)
                // Add action buttons
                .setCancelable(false)
                .setPositiveButton("Apply", null)
                .setNegativeButton("Cancel", null);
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
        // getDialog() is null when the fragment runs without a dialog, and then no button
        // listeners are attached.
        if(d != null)
        {
            Button positive = d.getButton(Dialog.BUTTON_POSITIVE);
            Button negative = d.getButton(Dialog.BUTTON_NEGATIVE);
            positive.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if ((validation())) {
                        // Set before dismiss() so the dismiss listener sees "1" and the entered
                        // text. Cancel sets "-1" and leaves dialogInput unchanged.
                        ShoppingBag.dialogInput = pointsEt.getText().toString();
                        ShoppingBag.dialogButtonStatus="1";
                        dismiss();
                    }
                }
            });
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingBag.dialogButtonStatus="-1";
                    dismiss();
                }
            });
        }
    }
    /**
     * Passes only on non-empty text, and whitespace counts as input. On failure the field is
     * cleared and shows a red hint.
     */
    private boolean validation() {
        Boolean status = true;
        EditText[] editTextArray = {pointsEt};
        String arrayList[] = {"Enter reward points" };
        for (int i = 0; i < editTextArray.length; i++) {
            if (editTextArray[i].getText().length() <= 0) {
                showHintMsg(editTextArray[i], arrayList[i]);
                status = false;

            }
        }
        return status;

    }

    /**
     * Non-EditText TextViews take the else branch, and other views throw ClassCastException.
     * Clearing the text lets the hint show.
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
        // The listener runs after super. If none was set, nothing more happens.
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
