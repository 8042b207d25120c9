/*
 * Runs the Contact Us screen: a form whose name, email and message are checked locally and then
 * sent to the server, plus an email link and a web link that hand off to other apps. onCreateView
 * inflates the layout, init looks up the views, and listener wires the three click handlers. A
 * valid submit reads the three fields and passes them to callForSubmitService. That method sends
 * them with the stored guest token as a bearer header and handles the asynchronous reply in
 * Retrofit callbacks. Main.openDialog is called before the request, and Main.closeDialog is called
 * on every reply and failure path.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.contactus.ContactUsRequest;
import com.tallaro.batmandelivers.domain.model.contactus.ContactUsResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.helper.Validation;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Contact extends Fragment {

    TextView email, web;
    ImageView headerImage;
    MySingleton myPref;
    Button submitQuery;
    EditText userName, userMail, userMessage;
    /**
     * Copies of the form text taken on each valid submit click, just before the request is built.
     */
    String valUserName, valUserMessage, valUserMail;
    private Validation validation;

    public static Contact createInstance() {
        return new Contact();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_contact_codefire,
                container, false);
        // init must run before listener, because listener registers handlers on the views that
        // init looks up.
        init(root);
        listener();
        return root;
    }

    /**
     * The casts to Main mean this fragment throws ClassCastException if it is hosted by any other
     * activity.
     */
    private void init(View root) {
        ((Main) getActivity()).title_text.setText("Contact Us");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);

        email = (TextView) root.findViewById(R.id.contact_email);

        web = (TextView) root.findViewById(R.id.contact_web);

        headerImage = (ImageView) root.findViewById(R.id.contact_header_image);

        myPref = MySingleton.getInstance(getActivity());

        validation = new Validation();
        userName = (EditText) root
                .findViewById(R.id.contactus_et_user_name);
        userMail = (EditText) root
                .findViewById(R.id.contactus_et_user_mail);
        userMessage = (EditText) root
                .findViewById(R.id.contactus_et_user_message);

        submitQuery = (Button) root
                .findViewById(R.id.contactus_submit_query);

    }

    private void listener() {
        // Submit contact form
        submitQuery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fields are read only after validation passes, so the request never carries
                // text that a failed check has just cleared.
                if (isValide()) {
                    valUserName = userName.getText().toString();
                    valUserMail = userMail.getText().toString();
                    valUserMessage = userMessage.getText().toString();
                    callForSubmitService(valUserName, valUserMail,
                            valUserMessage);

                }
            }

        });


        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle mail messages.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"customercare@shop.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Subject:");
                i.putExtra(Intent.EXTRA_TEXT, "Dear\n");
                try {
                    // The ActivityNotFoundException from this call is caught, so a device with no
                    // mail app shows a toast instead of crashing.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.shop.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });


    }

    /*Check validation for all required fields entered by user or not
    *   1. Name
    *   2. email
    *   3. message
    */
    private boolean isValide() {

        // Each check runs even after an earlier one fails, so every bad field gets its own red
        // hint in one pass; any failure sets status to false.
        Boolean status = true;
        EditText[] editTextArray = {userName, userMail, userMessage};
        String[] hintMessages = {"Name at least 3 characters!", "Enter valid email!", "Enquiry must be between 10 and 3000 characters!"};

        for (int i = 0; i < editTextArray.length; i++) {
            // The same 3-character minimum applies to all three fields; the hint text at the same
            // index in hintMessages is shown for the failing field.
            if (editTextArray[i].getText().length() < 3) {
                showHintMsg(editTextArray[i], hintMessages[i]);
                status = false;
            }
        }
        // Message length validation
        String input = userMessage.getText().toString();
        // The first loop clears any field shorter than 3 characters, so this check only sees
        // longer text. For example, "hello" (5 characters) passes the loop but fails here and gets
        // the 10–3000 hint, while "hi" is cleared above and skipped here.
        if (!input.isEmpty() || !input.equals("")) {
            if (input.length() < 10 || input.length() > 3000) {
                showHintMsg(userMessage, "Enquiry must be between 10 and 3000 characters!");
                status = false;
            }
        }
        // email validation
        input = userMail.getText().toString();
        if (!input.isEmpty() || !input.equals("")) {
            // matches() tests the whole string against the platform email pattern, not just a
            // substring.
            if (!Patterns.EMAIL_ADDRESS.matcher(
                    input).matches()) {
                showHintMsg(userMail, "E-Mail Address does not appear to be valid!");
                status = false;
            }
        }

        return status;
    }

    // display error message for user
    private void showHintMsg(View view, String msg) {
        // The text is cleared because an EditText shows its hint only while empty; without this
        // the red message would stay hidden behind the user's input.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setText("");
            editText.setHint(msg);
            editText.setHintTextColor(Color.RED);
        } else {
            TextView textView = (TextView) view;
            textView.setText("");
            textView.setHint(msg);
            textView.setHintTextColor(Color.RED);
        }

    }

    private void callForSubmitService(String user_name, String user_email,
                                      String user_message) {
        // Each branch of the callbacks below closes this dialog, including the failure path.
        Main.openDialog();

        // The guest token from preferences is sent as an "Authorization"-style value in the form
        // "Bearer <token>".
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;

        // The constructor takes email first, then name, then message, which is a different order
        // from this method's parameters.
        ContactUsRequest contactRequest = new ContactUsRequest(user_email, user_name, user_message);

        ApiInterface apiService = ApiClient.getClient().create(
                ApiInterface.class);

        Call<ContactUsResponse> call = apiService.submitQueryForm(
                bearer, contactRequest);

        call.enqueue(new Callback<ContactUsResponse>() {

            @Override
            public void onResponse(Call<ContactUsResponse> call,
                                   Response<ContactUsResponse> response) {
                Log.e("code", ":" + response.code());
                // Any status from 200 to 399 is treated as a delivered reply, and the body's
                // success flag decides the outcome. Other codes show the generic server error.
                if (response.code() >= 200 && response.code() < 400) {
                    Main.closeDialog();
                    // The success flag is a string compared case-insensitively with "true", so
                    // "TRUE" also counts as success.
                    if (response.body().getSuccess()
                            .equalsIgnoreCase("true")) {
                        // On success the fields are emptied and the original hints restored,
                        // replacing any red error hints left from validation.
                        userName.setText("");
                        userMail.setText("");
                        userMessage.setText("");
                        userName.setHint("Enter your name..");
                        userMail.setHint("Enter your email..");
                        userMessage.setHint("Type here..");
                        Toast.makeText(getActivity(), "Many thanks for your contact", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // Any Throwable raised while showing the toast is printed rather than thrown,
                    // so the dialog below still closes.
                    try {
                        Toast.makeText(getActivity(),
                                R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Main.closeDialog();
                }

            }

            @Override
            public void onFailure(Call<ContactUsResponse> call, Throwable t) {
                try {
                    // Failures are told apart by type: an IOException shows a network message, an
                    // IllegalStateException shows the bad-response string, and anything else shows
                    // the throwable's own message.
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(),
                                "Network Not Available",
                                Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException) {
                        Toast.makeText(getActivity(),
                                R.string.bad_respond,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(),
                                t.getMessage(), Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                Main.closeDialog();

            }

        });

    }

}
