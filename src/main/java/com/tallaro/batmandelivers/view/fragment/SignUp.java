/*
 * Runs the sign-up screen. When the view is created, it loads the list of states into a spinner.
 * On submit it checks the form fields one at a time, then posts a sign-up request using the guest
 * bearer token. The returned session and profile values are saved in preferences, and an OTP
 * dialog is shown. When that dialog closes, the static fields dialogButtonStatus and otpData
 * decide whether callPostOtp verifies the code or callPostOtpResend asks for a new one. Both of
 * those can reopen the dialog, so the user loops until verified. A referral code can be redeemed
 * separately, and every network call opens Main's loading dialog and closes it in its callback.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.cluster.OtpModel;
import com.tallaro.batmandelivers.domain.model.cluster.OtpResendModel;
import com.tallaro.batmandelivers.domain.model.cluster.RedeemModel;
import com.tallaro.batmandelivers.domain.model.signup.SignUpRequest;
import com.tallaro.batmandelivers.domain.model.signup.SignUpResponse;
import com.tallaro.batmandelivers.domain.model.state.StateResponse;
import com.tallaro.batmandelivers.domain.model.state.StateSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.alertview.OtpVerification;
import com.tallaro.batmandelivers.presenter.helper.AlertDialogManager;
import com.tallaro.batmandelivers.presenter.helper.Network;
import com.tallaro.batmandelivers.presenter.helper.Validation;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Needs to be hosted by Main: initView casts getActivity() to Main to set the toolbar title, and
 * the callbacks use Main's static loading-dialog and flag members.
 */
public class SignUp extends Fragment {
    private EditText userNameEt;
    private EditText userPassEt;
    private EditText userEmailEt;
    private EditText userMobileEt;
    private EditText confirmPassEt;
    private EditText userAddress;
    private EditText userCity;
    private Button   submitBtn;
    private EditText redeemEditField;
    private AlertDialogManager alert;
    private Network network;
    private Validation validation;
    /**
     * Only name and password start as empty strings; the other user_* fields stay null until
     * validate() copies the EditText contents into them.
     */
    private String user_name ="";
    private String user_pass = "";
    private String user_email;
    private String user_mobile;
    private String user_cpass;
    private String user_address;
    private String user_city;
    /**
     * stateList and stateIds are parallel lists: index i of the spinner shows stateList.get(i) and
     * maps to stateIds.get(i). Both are null until the state request succeeds.
     */
    private ArrayList<String> stateList;
    private ArrayList<String> stateIds;
    private Spinner userState;
    /**
     * Set by the spinner listener and sent as the state id in SignUpRequest; it holds the id of
     * the last spinner selection.
     */
    private String stateId;
    private TextView SignInTv;
    private MySingleton myPref;
    /**
     * Read in every OTP dismiss listener as the code to verify; this class never assigns it, so it
     * holds whatever was last written to it elsewhere.
     */
    public static String otpData ;
    private LinearLayout redeemSubmit;
    /**
     * Argument read from the fragment bundle under Constant.extraFragBundle; it remains null when
     * the fragment has no arguments.
     */
    private String id = null;
    /**
     * Checked case-insensitively against "1" when the OTP dialog closes: "1" means verify, and any
     * other value, including the initial "", means resend. It is not assigned in this class.
     */
    public static  String dialogButtonStatus = "";

    /**
     * One dialog instance is reused for every show. Each show is followed by setOnDismissListener,
     * which replaces the previous listener, so only the latest flow reacts to a dismiss.
     */
    OtpVerification otp = new OtpVerification();

    /**
     * Returns a fragment with no argument bundle, so initView's argument lookup leaves id null.
     */
    public static SignUp createInstance(){
        return new SignUp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_sign_up, container, false);
        initView(root);
        listenerView();
        // Starts the asynchronous state fetch; the spinner has no adapter, and so no items, until
        // that response arrives.
        callStateService();

        userState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner only reports a selection once callStateService has set its adapter,
                // which happens after stateIds is filled. The position therefore indexes a
                // populated list, and position 0 yields "0".
                stateId = stateIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        return root;
    }

    /**
     * Sets Main's toolbar, binds every view used later, creates the helpers and reads the optional
     * argument. This must run before listenerView and callStateService, which use these fields.
     */
    private void initView(View root) {

        ((Main)getActivity()).title_text.setText("SignUp");
        ((Main)getActivity()).title_sub_item.setVisibility(View.INVISIBLE);
        alert = new AlertDialogManager(getActivity());

        userNameEt = (EditText) root.findViewById(R.id.reg_et_username);
        userPassEt = (EditText) root.findViewById(R.id.reg_et_pass);
        confirmPassEt = (EditText) root.findViewById(R.id.reg_et_cpass);
        userEmailEt = (EditText) root.findViewById(R.id.reg_et_email);
        userMobileEt = (EditText) root.findViewById(R.id.reg_et_mobile);
        userAddress = (EditText) root.findViewById(R.id.reg_et_address);
        userCity = (EditText) root.findViewById(R.id.reg_et_city);
        userState = (Spinner) root.findViewById(R.id.reg_et_state);
        redeemEditField = (EditText)root.findViewById(R.id.reg_et_referral);
        redeemSubmit = (LinearLayout)root.findViewById(R.id.signup_refferal_submit_bt);
        submitBtn = (Button) root.findViewById(R.id.reg_bt_submit);
        SignInTv = (TextView)root.findViewById(R.id.sign_in_tv);
        network = new Network();
        validation = new Validation();
        myPref = MySingleton.getInstance(getActivity());

        // getArguments() returns null for an instance made by createInstance, so getString throws
        // a NullPointerException. It is caught here, and id keeps its null value.
        try {
            id = getArguments().getString(Constant.extraFragBundle);
        }catch (NullPointerException e){
            e.printStackTrace();
        }





    }

    /**
     * Wires the three clickable views: submit, the switch to sign-in, and the referral redeem
     * button.
     */
    private void listenerView() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check comes first, so no validation dialogs appear while
                // offline; only a toast is shown.
                if (network.isNetworkConnected(getActivity())) {
                    if (validate()) {
                        callSignUpService();
                    }
                } else {
                    Toast.makeText(getActivity(), "Network connection not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        SignInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = null;
                Class fragmentClass;
                fragmentClass = SignIn.class;

                try {
                    // newInstance needs SignIn to have an accessible no-argument constructor. If
                    // it fails, the exception is printed and fragment stays null for the replace
                    // below.
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Pops the current top back-stack entry before adding SignIn's own entry, so
                // switching between the two screens does not keep growing the stack.
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().replace(R.id.tab_menu_container, fragment).addToBackStack(null).commit();
            }
        });

        redeemSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field makes no request. The text is sent as typed, without trimming, so
                // a field holding only spaces is still submitted.
                if(redeemEditField.getText().length()!=0){
                    callRedeemService(redeemEditField.getText().toString());
                }
            }
        });





    }



    /**
     * Copies every field into the user_* strings, which callSignUpService reads later. It shows
     * one error dialog for the first failed check and returns true only when all checks pass. The
     * empty-field tests require both conditions, which holds only for "", so a field of spaces
     * passes this stage. For example, name "Al" with an empty email shows "Enter User Email" and
     * returns false.
     */
    private boolean validate(){
        boolean status = false;


        user_name =   userNameEt.getText().toString();
        user_pass = userPassEt.getText().toString();
        user_email = userEmailEt.getText().toString();
        user_mobile = userMobileEt.getText().toString();
        user_cpass = confirmPassEt.getText().toString();
        user_address = userAddress.getText().toString();
        user_city = userCity.getText().toString();

        if (user_name.equalsIgnoreCase("")&&user_name.isEmpty()){
            alert.create_Dialog("Error", "Enter Name");
        }
        else if (user_email.equalsIgnoreCase("")&&user_email.isEmpty()){
            alert.create_Dialog("Error", "Enter User Email");
        }
        else if (user_pass.equalsIgnoreCase("")&&user_pass.isEmpty()){
            alert.create_Dialog("Error", "Enter Password");
        }
        else if(user_cpass.equalsIgnoreCase("")&&user_cpass.isEmpty()){
            alert.create_Dialog("Error", "Enter Confirm Password");
        }
        else if  (user_mobile.equalsIgnoreCase("")&&user_mobile.isEmpty()){
            alert.create_Dialog("Error", "Enter Mobile No.");
        }
        else if (user_address.equalsIgnoreCase("")&&user_address.isEmpty()){
            alert.create_Dialog("Error", "Enter Address");
        }
        else if (user_city.equalsIgnoreCase("")&&user_city.isEmpty()){
            alert.create_Dialog("Error", "Enter City");
        }
        else {
            // Format checks run in this order: email pattern, mobile number, matching passwords,
            // password length at least 6, address at least 3 characters, city at least 2, and a
            // state chosen. For example, password "abc12" with a matching confirmation fails at
            // length 5 and shows the 6-character message.
            if(validation.isEmailValid(user_email)) {
                if (validation.isMobNoValid(user_mobile)) {
                    if (user_pass.equals(user_cpass)) {
                        if(user_pass.length() > 5) {
                            if(user_address.length() > 2) {
                                if(user_city.length() > 1) {
                                    // position 0 is the "Select State" placeholder, whose zone id is "0"
                                    if (userState.getSelectedItemPosition() > 0) {
                                        status = true;
                                    } else {
                                        alert.create_Dialog("Error", "Select State");
                                    }
                                } else {
                                    alert.create_Dialog("Error!", "City must be between 2 and 128 characters!");
                                    status = false;
                                }

                            } else {
                                alert.create_Dialog("Error!", "Address must be between 3 and 128 characters!");
                                status = false;
                            }
                        } else {
                            alert.create_Dialog("Error!", "Password should contain at least 6 characters");
                            status = false;
                        }
                    } else {
                        alert.create_Dialog("Error", "Both Password Should Match.");
                    }
                } else {
                    alert.create_Dialog("Error", "Enter 10 Digit Mobile No.");
                }
            } else {
                alert.create_Dialog("Error", "Enter Valid Email");
            }
        }


        return status;
    }


    /**
     * Posts the validated fields. On success it stores the new account in preferences and starts
     * the OTP flow; otherwise it shows a toast and closes the loading dialog.
     */
    private void  callSignUpService(){
        Main.openDialog();

        // Uses the guest token, since no user token exists yet. The value stored under
        // Constant.LOCATIONSTATE is sent as the seller id.
        final String token = myPref.getData(Constant.GUEST_TOKEN);
        final String sellerId = myPref.getData(Constant.LOCATIONSTATE);

        String bearer = "Bearer "+token;
        // The arguments are positional and must keep the order of the SignUpRequest constructor.
        // stateId comes from the spinner listener, so it is null if no selection event has fired
        // yet.
        SignUpRequest signUpRequest = new SignUpRequest(user_address," ",user_name," ",user_email,user_pass,user_cpass,"1",user_mobile,user_city,stateId,"99",sellerId);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // Retrofit builds the service from ApiClient's client; enqueue runs the call off the main
        // thread and delivers both callbacks on it.
        Call<SignUpResponse> call = apiService.postRequestSignUP(bearer,signUpRequest);
        call.enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // Any status from 200 to 399 counts as a reply with a readable body; other codes
                // go to the server-error toast.
                if (response.code() >= 200 && response.code() < 400) {
                    Main.closeDialog();
                    if (getActivity() == null) return; // the screen was left before the reply
                    // success is a string field and is matched with contains("true"). The redeem
                    // and OTP callbacks use equals("true") instead.
                    if(response.body().getSuccess().contains("true")){
                        // Stores the session id and profile values. The OTP callbacks later read
                        // MOBILE and Address_Id back from these preferences.
                        MySingleton mySingleton = new MySingleton(getActivity());
                        mySingleton.saveData(Constant.USER_TOKEN,response.body().data.getSession_id());
                        mySingleton.saveData(Constant.EMAIL,response.body().data.getEmail());
                        mySingleton.saveData(Constant.FIRST_NAME,response.body().data.getFirstname());
                        mySingleton.saveData(Constant.LAST_NAME,response.body().data.getLastname());
                        mySingleton.saveData(Constant.Address_Id,response.body().data.getAddress_id());
                        mySingleton.saveData(Constant.MOBILE,response.body().data.getTelephone());
                        mySingleton.saveData(Constant.CUSTOMER_ID,response.body().data.getCustomer_id());
                        mySingleton.saveData(Constant.MOBILEVERICIATION,response.body().data.getMobile_verification_code());
                        // Captured for the dismiss listener below, so the first verification uses
                        // the address id straight from this response.
                        String addressId =  response.body().data.getAddress_id();
                        // Shown through the activity's platform fragment manager rather than the
                        // support manager used for screens. The dismiss listener is attached right
                        // after showing.
                        otp.show(getActivity().getFragmentManager(), "otpNotification");

                        otp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                     @Override
                                                     public void onDismiss(DialogInterface dialog) {
                                                         // "1" sends the entered otpData with this account's
                                                         // address id for verification; anything else
                                                         // requests a new code for the stored mobile number.
                                                         if(dialogButtonStatus.equalsIgnoreCase("1")){
                                                             callPostOtp(otpData,addressId);
                                                         }
                                                         else{
                                                             callPostOtpResend(mySingleton.getData(Constant.MOBILE));
                                                         }

                                                     }
                                                 });

                    }
                    else{

                        // For a reply that is not successful, the server's warning text from the
                        // error object is shown instead of a fixed message.
                        Toast.makeText(getActivity(), response.body().getError().getWarning(), Toast.LENGTH_SHORT).show();
                        Main.closeDialog();

                    }

                }else{
                    // Any throwable from showing the toast is printed instead of propagating. The
                    // finally block still closes the loading dialog.
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch(Throwable e){
                        e.printStackTrace();
                    } finally {
                        Main.closeDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // Closes the loading dialog before classifying the failure, so it is dismissed
                // whichever toast follows.
                Main.closeDialog();

                // IOException is reported as a network problem and IllegalStateException as a bad
                // response; any other throwable shows its own message.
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
     * Fetches the states with the guest token and fills the spinner. It is called once, from
     * onCreateView.
     */
    private void callStateService() {
        Main.openDialog();
        final String token = "Bearer "+myPref.getData(Constant.GUEST_TOKEN);

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<StateResponse> call = apiService.getState(token);
        call.enqueue(new Callback<StateResponse>() {
            @Override
            public void onResponse(Call<StateResponse> call, Response<StateResponse> response) {
                if(response.code()>=200 && response.code()<400) {
                    // The lists are rebuilt on every successful reply, with a placeholder at index
                    // 0. For example, zones A (id "5") and B (id "7") give stateList [Select
                    // State, A, B] and stateIds ["0", "5", "7"], so picking position 2 yields "7".
                    stateIds = new ArrayList<String>();
                    stateList = new ArrayList<String>();
                    stateIds.add("0");
                    stateList.add("Select State");
                    Main.closeDialog();
                    for(int i=0;i<response.body().getData().getZone().size();i++)
                    {
                        stateList.add(response.body().getData().getZone().get(i).getName());
                        stateIds.add(response.body().getData().getZone().get(i).getZone_id());
                    }

                    // The adapter shows stateList in order, which keeps spinner positions aligned
                    // with stateIds.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, stateList);
                    // Specify the layout to use when the list of choices appears
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Apply the adapter to the spinner
                    userState.setAdapter(adapter);


                }else{
                    // an error status has no body
                    Main.closeDialog();
                    Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StateResponse> call, Throwable t) {
                Main.closeDialog();
                // Showing the toast is wrapped so that any throwable from it is printed rather
                // than thrown out of the callback.
                try {
                    if(t instanceof IOException){
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    }else if(t instanceof IllegalStateException){
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(getActivity(), t.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sends the referral code with the guest token. The outcome is only shown as a toast; nothing
     * is saved and the sign-up request does not use it.
     */
    private void callRedeemService(final String redeem){
        final String token = "Bearer "+myPref.getData(Constant.GUEST_TOKEN);
        Main.openDialog();
        RedeemModel redeemModel = new RedeemModel(redeem);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<RedeemModel> call = apiService.requestRedeem(token,redeemModel);
        call.enqueue(new Callback<RedeemModel>() {
            @Override
            public void onResponse(Call<RedeemModel> call, Response<RedeemModel> response) {
                // Logs the raw HTTP status at error level for every reply before it is handled.
                Log.e("code",":" + response.code());

                if(response.code()>=200 && response.code()<400) {
                    Main.closeDialog();
                    // Requires the success string to equal "true" exactly; otherwise the server's
                    // error text is shown.
                    if(response.body().getSuccess().equals("true")){
                        Toast.makeText(getActivity(), "Redeem Applied Successful", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Main.closeDialog();
                    // A status outside 200 to 399 shows a fixed "Server Error" text instead of the
                    // R.string.server_error resource used by the other calls.
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RedeemModel> call, Throwable t) {
                Main.closeDialog();
                try {
                    if(t instanceof IOException){
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    }else if(t instanceof IllegalStateException){
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(getActivity(), t.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });

    }



    /**
     * Verifies the OTP for an address with the guest token. When verified, it moves to AddressList
     * or Profile; when rejected, it reopens the dialog so the user can retry or ask for a resend.
     */
    public void  callPostOtp(String data,String addId){

        Main.openDialog();
        // Uses the shared preference instance, from which the dismiss listener below later reads
        // the address id and mobile number.
        final  MySingleton mySingleton = MySingleton.getInstance(getActivity());

        final String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer "+token;


        // The request pairs the entered code with the address id. On the first attempt addId comes
        // from the sign-up reply; on retries it comes from preferences.
        OtpModel otpModel = new OtpModel(data,addId);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<RedeemModel> call = apiService.postRequestOtp(bearer,otpModel);
        call.enqueue(new Callback<RedeemModel>() {
            @Override
            public void onResponse(Call<RedeemModel> call, Response<RedeemModel> response) {
                if (response.code() >= 200 && response.code() < 400) {
                    Main.closeDialog();
                    if(response.body().getSuccess().equals("true")){
                        Toast.makeText(getActivity(), "Verified", Toast.LENGTH_SHORT).show();
                      //   Replace Fragment

                        if(Main.flagStatusForUserEnter == 1) {
                            Fragment fragment = null;
                            Class fragmentClass;
                            fragmentClass = AddressList.class;
                            try {
                                fragment = (Fragment) fragmentClass.newInstance();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Pops the top entry, then adds AddressList with its own back-stack
                            // entry, the same swap used for the sign-in link.
                            getFragmentManager().popBackStack();
                            getFragmentManager().beginTransaction().replace(R.id.tab_menu_container, fragment).addToBackStack(null).commit();
                        }
                        else{
                            Fragment fragment = null;
                            Class fragmentClass;
                            fragmentClass = Profile.class;
                            try {
                                fragment = (Fragment) fragmentClass.newInstance();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // This replace goes through the support manager without
                            // addToBackStack, so Back does not return to this screen from Profile.
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            fragmentManager.beginTransaction().replace(R.id.tab_menu_container, fragment).commit();
                        }
                    }
                    else{
                        // A rejected code reopens the same dialog. A new dismiss listener repeats
                        // the verify-or-resend choice using the stored address id.
                        Toast.makeText(getActivity(), "Not Verified", Toast.LENGTH_SHORT).show();
                        otp.show(getActivity().getFragmentManager(), "otpNotification");

                        otp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(dialogButtonStatus.equalsIgnoreCase("1")){
                                    Log.e("resendData",otpData +" "+mySingleton.getData(Constant.Address_Id));
                                    callPostOtp(otpData,mySingleton.getData(Constant.Address_Id));
                                }
                                else{
                                    callPostOtpResend(mySingleton.getData(Constant.MOBILE));
                                }

                            }
                        });


                    }

                }else{

                    // A status outside 200 to 399 closes the loading dialog before the toast, and
                    // the dialog is not reopened.
                    Main.closeDialog();
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch(Throwable e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<RedeemModel> call, Throwable t) {
                // Transport and parse failures end the OTP loop: only a toast is shown and the
                // dialog stays closed.
                Main.closeDialog();

                try {
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException) {
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Builds the resend request from the MOBILE and Address_Id values saved at sign-up, using the
     * guest token.
     */
    public void  callPostOtpResend(String data){
        Main.openDialog();
        final  MySingleton mySingleton = MySingleton.getInstance(getActivity());

        final String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer "+token;


        // Both values come from preferences, so they stay empty or stale if sign-up did not store
        // them.
        OtpResendModel otpModel = new OtpResendModel(mySingleton.getData(Constant.MOBILE),mySingleton.getData(Constant.Address_Id));
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<RedeemModel> call = apiService.postRequestForNewOtp(bearer,otpModel);
        call.enqueue(new Callback<RedeemModel>() {
            @Override
            public void onResponse(Call<RedeemModel> call, Response<RedeemModel> response) {
                if (response.code() >= 200 && response.code() < 400) {
                    Main.closeDialog();
                    // After a successful resend the dialog is shown again with the same
                    // verify-or-resend listener. This keeps the user in the loop until callPostOtp
                    // reports the account verified.
                    if(response.body().getSuccess().equals("true")){
                        Toast.makeText(getActivity(), "Resend OTP", Toast.LENGTH_SHORT).show();

                        otp.show(getActivity().getFragmentManager(), "otpNotification");

                        otp.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if(dialogButtonStatus.equalsIgnoreCase("1")){
                                    Log.e("resendData",otpData +" "+mySingleton.getData(Constant.Address_Id));
                                    callPostOtp(otpData,mySingleton.getData(Constant.Address_Id));
                                }
                                else{
                                    callPostOtpResend(mySingleton.getData(Constant.MOBILE));
                                }
                            }
                        });
                    }
                    else{
                        // A failed resend shows a toast without reopening the dialog, so the OTP
                        // flow stops here.
                        Toast.makeText(getActivity(), "Resend Error", Toast.LENGTH_SHORT).show();
                    }
                }else{

                    Main.closeDialog();
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch(Throwable e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<RedeemModel> call, Throwable t) {
                // As in the other calls, the loading dialog is closed first; any toast throwable
                // is then printed rather than thrown.
                Main.closeDialog();

                try {
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException) {
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }





}
