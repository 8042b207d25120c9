/*
 * Collects a new delivery address from a form, checks it, and posts it to the server, with a phone
 * OTP step when the server declines the first post. On creation the view is bound, the state
 * spinner is filled by a state request, and the save button reads the fields, validates them and
 * posts. A reply with success "true" switches to the address list; any other success value sets
 * flagOnOtp, requests an OTP and shows an OtpVerification dialog whose dismissal re-posts the
 * address with the extra "true" argument, reshows the dialog, or requests another OTP. Each
 * request opens Main's shared progress dialog and its callbacks close it again.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.address.NewAddressForPost;
import com.tallaro.batmandelivers.domain.model.address.NewAddressResponse;
import com.tallaro.batmandelivers.domain.model.cluster.OtpResendModel;
import com.tallaro.batmandelivers.domain.model.cluster.RedeemModel;
import com.tallaro.batmandelivers.domain.model.state.StateResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.alertview.OtpVerification;
import com.tallaro.batmandelivers.presenter.helper.AlertDialogManager;
import com.tallaro.batmandelivers.presenter.helper.Validation;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Address extends Fragment {

    EditText firstName, address, city, zipcode, country = null, phonenumber;
    Spinner state;
    /**
     * One OtpVerification instance is reused for every show, including reshows after a wrong code,
     * and each successful resend replaces its dismiss listener.
     */
    OtpVerification otp = new OtpVerification();
    /**
     * String copies of the form fields, refreshed by getData and validate before posting; strstate
     * is set by the spinner listener to the zone id of the chosen row instead.
     */
    String strfirstName, straddress, strcity, strstate, strzipcode, strcountry, strphonenumber;
    /**
     * Parallel lists built by callStateService: stateList holds the spinner labels and stateMap
     * the zone id at the same index, with the placeholder at index 0 in both. Both are null until
     * the state request succeeds.
     */
    private ArrayList<String> stateList, stateMap;
    /**
     * Set once the server declines the plain post, and again after a matching OTP; while true,
     * callServiceAddress builds the payload with the extra "true" argument.
     */
    private boolean flagOnOtp = false;
    Button saveAndCoutinue;
    private MySingleton myPref;
    /**
     * Static values read when the OTP dialog is dismissed: dialogButtonStatus "1" means the
     * entered code is compared with the server's, anything else requests a new code, and otpData
     * is the entered code. This file assigns neither beyond the initial empty string.
     */
    public static String dialogButtonStatus = "", otpData;
    private AlertDialogManager alert;
    private Validation validation;
    /**
     * Payload of the most recent address post, rebuilt on each call to callServiceAddress.
     */
    private NewAddressForPost newAddressPostPayment;

    /**
     * Factory used by AddressList's add button; the fragment takes no arguments.
     */
    public static Address createInstance() {
        Address addressFrag = new Address();
        return addressFrag;
    }

    public Address() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container,
                false);
        // init must run before the state request, because it binds the spinner and creates myPref,
        // both of which callStateService uses.
        init(view);
        callStateService();
        saveAndCoutinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getData refreshes the field strings; validate then shows a dialog for the first
                // failing check, and only a form that passes every check is posted.
                getData();
                if (validate()) {
                    callServiceAddress();
                }
            }
        });

        return view;
    }

    /**
     * Binds the views, sets Main's title bar, creates the dialog and validation helpers, prefills
     * the phone field with the stored mobile number, and wires the spinner so each selection
     * copies the matching zone id into strstate.
     */
    private void init(View view) {
        ((Main) getActivity()).title_text.setText("New Address");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);
        alert = new AlertDialogManager(getActivity());
        validation = new Validation();
        saveAndCoutinue = (Button) view.findViewById(R.id.address_bt_save_and_countiure);
        firstName = (EditText) view.findViewById(R.id.address_name_et);
        address = (EditText) view.findViewById(R.id.address_address_et);
        city = (EditText) view.findViewById(R.id.address_city_et);
        state = (Spinner) view.findViewById(R.id.address_state_et);
        zipcode = (EditText) view.findViewById(R.id.address_zipcode_et);
        country = (EditText) view.findViewById(R.id.address_country_et);
        phonenumber = (EditText) view.findViewById(R.id.address_phone_et);

        myPref = MySingleton.getInstance(getActivity());
        phonenumber.setText(myPref.getData(Constant.MOBILE));
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes stateMap directly because stateMap and the adapter's
                // stateList share the placeholder at index 0; e.g. choosing the second zone
                // (position 2) yields stateMap.get(2), that zone's id.
                strstate = stateMap.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Copies the text of every field, including country, into the string fields.
     */
    private void getData() {


        strfirstName = firstName.getText().toString();
        straddress = address.getText().toString();
        strcity = city.getText().toString();
        strzipcode = zipcode.getText().toString();
        strcountry = country.getText().toString();
        strphonenumber = phonenumber.getText().toString();
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing its message through
     * AlertDialogManager and returning false: name, address, city, post code and phone must be
     * non-empty (each paired test reduces to non-empty), then address needs at least 3 characters
     * and city at least 2, the phone must pass Validation.isMobNoValid, and a real state row must
     * be chosen. Example: address "12" fails with the address message even when every other field
     * is filled. Country is not checked.
     */
    private boolean validate() {
        boolean status = false;
        strfirstName = firstName.getText().toString();
        straddress = address.getText().toString();
        strcity = city.getText().toString();
        strzipcode = zipcode.getText().toString();
        strphonenumber = phonenumber.getText().toString();

        if (!(strfirstName.equalsIgnoreCase("")) || !(strfirstName.isEmpty())) {
            if (!(straddress.equalsIgnoreCase("")) || !(straddress.isEmpty())) {
                if (!(strcity.equalsIgnoreCase(""))|| !(strcity.isEmpty())) {
                    if (!(strzipcode.equalsIgnoreCase("")) || !(strzipcode.isEmpty())) {
                        if (!(strphonenumber.equalsIgnoreCase("")) || !(strphonenumber.isEmpty())) {
                            if ((straddress.length() > 2)) {
                                if ((strcity.length() > 1)) {
                                        if (validation.isMobNoValid(strphonenumber)) {
                                            // position 0 is the "Select State" placeholder, whose zone id is "0"
                                            if (state.getSelectedItemPosition() > 0) {
                                                status = true;
                                            } else {
                                                alert.create_Dialog("Error", "Select State");
                                            }
                                        } else {
                                            alert.create_Dialog("Error", "Enter 10 Digit Mobile No.");
                                        }
                                    } else {
                                        alert.create_Dialog("Error!", "City must be between 2 and 128 characters!");

                            }
                            } else {
                                alert.create_Dialog("Error!", "Address must be between 3 and 128 characters!");

                            }
                        } else {
                            alert.create_Dialog("Error!", "Enter Mobile No.");

                        }
                    } else {
                        alert.create_Dialog("Error!", "Enter Post Code");

                    }
                } else {
                    alert.create_Dialog("Error", "Enter City");

                }
            } else {
                alert.create_Dialog("Error", "Enter Address");
            }
        } else {
            alert.create_Dialog("Error", "Enter Full Name");
        }
        return status;
    }

    /**
     * Builds the payload from the validated strings and posts it with the guest token as a Bearer
     * header; the store id comes from the stored location value and zoneId from the spinner
     * selection. line2 is a single space and type is "user" on every post.
     */
    private void callServiceAddress() {
        Main.openDialog();
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer_token = "Bearer " + token;
        String locationId = myPref.getData(Constant.LOCATIONSTATE);

        String line1 = straddress;
        String line2 = " ";
        String textCity = strcity;
        String countryId = "99";
        String textName = strfirstName;
        String type = "user";
        String zip = strzipcode;
        String zoneId = strstate;
        String storeId = locationId;
        String textMobile = strphonenumber;
        //create object for POST Address Model; once OTP has been requested the extra flag is sent
        if (flagOnOtp)
            newAddressPostPayment = new NewAddressForPost(line1, line2, textCity, countryId, textName, type, zip, zoneId, storeId, textMobile, "true");
        else
            newAddressPostPayment = new NewAddressForPost(line1, line2, textCity, countryId, textName, type, zip, zoneId, storeId, textMobile);

          /*Create handle for the Api Interface*/
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        final Call<NewAddressResponse> call = apiService.newPostAddress(bearer_token, newAddressPostPayment);

        call.enqueue(new Callback<NewAddressResponse>() {
            @Override
            public void onResponse(Call<NewAddressResponse> call, Response<NewAddressResponse> response) {
                Log.e("code", ":" + response.code());
                // Any 2xx or 3xx code counts as a reply to read; the body's success string then
                // picks the branch.
                if (response.code() >= 200 && response.code() < 400) {
                    Main.closeDialog();
                    // The progress dialog is closed before this check so it does not stay open
                    // when the fragment has been detached; past it, getActivity is needed for the
                    // switch and the toast.
                    if (getActivity() == null) return; // the screen was left before the reply
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        ((Main) getActivity()).switchContent(AddressList.createInstance(), "");
                    } else {
                        // A declined post starts OTP verification: the server's warning is shown,
                        // an OTP is requested for the entered phone number, and the next post
                        // after a matching code carries the extra flag.
                        flagOnOtp = true;

                        Toast.makeText(getActivity(), response.body().getError().getWarning(), Toast.LENGTH_SHORT).show();
                        callPostOtpResend(strphonenumber);
                    }

                } else {
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Main.closeDialog();
                }
            }

            @Override
            public void onFailure(Call<NewAddressResponse> call, Throwable t) {
                // IOException means no reply arrived; IllegalStateException is shown as a bad
                // response; anything else shows its own message.
                if (t instanceof IOException) {
                    Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();

                } else if (t instanceof IllegalStateException) {
                    Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
                Main.closeDialog();
            }
        });
    }

    /**
     * Fetches the zone list with the guest token and fills the spinner; on any failure the spinner
     * gets no adapter and stateMap stays null.
     */
    private void callStateService() {


        Main.openDialog();
        String token_ = "Bearer " + myPref.getData(Constant.GUEST_TOKEN);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        final Call<StateResponse> call = apiService.getState(token_);
        call.enqueue(new Callback<StateResponse>() {
            @Override
            public void onResponse(Call<StateResponse> call, Response<StateResponse> response) {

                Log.e("code", ":" + response.code());
                if (response.code() >= 200 && response.code() < 400) {
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {

                        // Lists are rebuilt on each success with the placeholder first, so zone i
                        // lands at index i + 1; e.g. zones A and B give labels [Select State, A,
                        // B] and ids ["0", id of A, id of B].
                        stateMap = new ArrayList<>();
                        stateList = new ArrayList<>();
                        stateMap.add("0");
                        stateList.add("Select State");
                        Main.closeDialog();
                        for (int i = 0; i < response.body().getData().getZone().size(); i++) {
                            stateList.add(response.body().getData().getZone().get(i).getName());
                            stateMap.add(response.body().getData().getZone().get(i).getZone_id());
                        }

                        // The adapter shows stateList, whose indexes match stateMap, which the
                        // selection listener relies on.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_item, stateList);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        state.setAdapter(adapter);


                    } else {

                        Main.closeDialog();
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Main.closeDialog();
                    Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<StateResponse> call, Throwable t) {
                Main.closeDialog();
                if (t instanceof IOException) {
                    Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();

                } else if (t instanceof IllegalStateException) {
                    Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Asks the server to send an OTP to the given number, then shows the OTP dialog. On dismissal
     * with dialogButtonStatus "1", a code equal to the one in this reply sets flagOnOtp and
     * re-posts the address, while a different code toasts and reshows the dialog with the same
     * listener; any other status calls this method again with the same number, so each such
     * dismissal triggers another request.
     */
    public void callPostOtpResend(final String data) {

        Main.openDialog();
        MySingleton mySingleton = MySingleton.getInstance(getActivity());

        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        final String bearer_token = "Bearer " + token;
        OtpResendModel otpModel = new OtpResendModel(data);
        /*Create handle for the RetrofitInstance interface*/
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<RedeemModel> call = apiService.postRequestForNewOtp(bearer_token, otpModel);
        call.enqueue(new Callback<RedeemModel>() {
            @Override
            public void onResponse(Call<RedeemModel> call, Response<RedeemModel> response) {

                Log.e("code", ":" + response.code());
                if (response.code() >= 200 && response.code() < 400) {
                    Main.closeDialog();

                    if (response.body().getSuccess().equals("true")) {
                        Toast.makeText(getActivity(), "Resend OTP", Toast.LENGTH_SHORT).show();
                        // Shown through the activity's framework FragmentManager, not the support
                        // one this fragment belongs to.
                        otp.show(getActivity().getFragmentManager(), "otpNotification");
                        otp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (dialogButtonStatus.equalsIgnoreCase("1")) {
                                    if (otpData.equals(response.body().getOtp())) {
                                        flagOnOtp = true;
                                        callServiceAddress();
                                    } else {
                                        Toast.makeText(getActivity(), "Not Verified", Toast.LENGTH_SHORT).show();
                                        // Pending transactions are flushed so the earlier show has
                                        // settled before the same dialog instance is shown again.
                                        getActivity().getFragmentManager().executePendingTransactions();
                                        otp.show(getActivity().getFragmentManager(), "otpNotification");
                                    }
                                } else {
                                    callPostOtpResend(data);
                                }
                            }
                        });
                    } else
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                } else {
                    Main.closeDialog();
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<RedeemModel> call, Throwable t) {
                Main.closeDialog();
                if (t instanceof IOException) {
                    Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();

                } else if (t instanceof IllegalStateException) {
                    Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        });


    }

}
