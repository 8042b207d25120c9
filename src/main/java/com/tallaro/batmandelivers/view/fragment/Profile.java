/*
 * Shows the signed-in user's profile menu: a name and email read from preferences, plus rows that
 * open the address list, orders, wallet, contact and invite screens through Main.switchContent. On
 * creation it also fetches rewards data and stores the referral id and info text in preferences
 * under REWARDS and REWARDSTEXT. The logout row posts a logout request; on success it blanks the
 * stored user token, puts the sign-in screen in the content container and calls Main.callService.
 * Both network calls send the guest token as a Bearer header and show Main's shared dialog while
 * they run.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.cluster.RedeemModel;
import com.tallaro.batmandelivers.domain.model.login.LoginResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.helper.Network;
import com.tallaro.batmandelivers.presenter.helper.Validation;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Built through createInstance. It must be hosted by Main, because the title setup and every row
 * listener cast getActivity() to Main.
 */
public class Profile extends Fragment {

    private Network network;
    private MySingleton myPref;
    private Validation validation;
    private LinearLayout logoutLL, addressLL, orderLL, contactLL,walletLL,inviteLL;
    private TextView profileNameTv, profileEmailTv;
    private String user_name = "", user_pass = "";
    private TextView signUpBtn;

    public static Profile createInstance() {
        Profile fragment = new Profile();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters on the root element of
        // fragment_profile are not resolved against the container.
        View rootView = inflater.inflate(R.layout.fragment_profile, null);
        // Main.flagStatusForUserEnter is a static value on Main, set back to 0 each time this view
        // is built, before any views are looked up.
        Main.flagStatusForUserEnter = 0;
        // initView must run first: listenerView attaches to the views it finds, and
        // callRewordsService reads myPref, which initView assigns.
        initView(rootView);
        listenerView();
        callRewordsService();
        return rootView;
    }

    private void initView(View rootView) {
        ((Main) getActivity()).title_text.setText("Profile");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);

        logoutLL = (LinearLayout) rootView.findViewById(R.id.my_logout_ll);
        addressLL = (LinearLayout) rootView.findViewById(R.id.my_address_ll);
        contactLL = (LinearLayout) rootView.findViewById(R.id.my_contact_ll);
        inviteLL = (LinearLayout) rootView.findViewById(R.id.my_order_ll_invite);
        orderLL = (LinearLayout) rootView.findViewById(R.id.my_order_ll);
        walletLL = (LinearLayout) rootView.findViewById(R.id.my_wallet_ll);
        profileNameTv = rootView.findViewById(R.id.profile_name_tv);
        profileEmailTv = rootView.findViewById(R.id.profile_email_tv);

        network = new Network();
        validation = new Validation();
        myPref = MySingleton.getInstance(getActivity());
        // Name and email are read once, when the view is built, and are not refreshed while the
        // screen stays open.
        profileNameTv.setText(myPref.getData(Constant.FIRST_NAME));
        profileEmailTv.setText(myPref.getData(Constant.EMAIL));
    }

    private void listenerView() {
        logoutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callLogoutService();
            }
        });

        // The address list is the only destination opened with a non-empty tag, "profile_address";
        // every other row passes an empty string.
        addressLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).switchContent(AddressList.createInstance(), "profile_address");
            }
        });
        orderLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).switchContent(MyOrder.createInstance(), "");
            }
        });
        walletLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).switchContent(MyWallet.createInstance(), "");
            }
        });
        contactLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).switchContent(Contact.createInstance(), "");
            }
        });
        inviteLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).switchContent(InviteFrnd.createInstance(), "");
            }
        });
    }

    /**
     * Opens the dialog and posts the logout request. The Bearer header carries the guest token,
     * not the user token that a successful reply later clears.
     */
    private void callLogoutService() {
        Main.openDialog();
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<LoginResponse> call = apiService.postLogout(bearer);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                int statusCode = response.code();

                // As in the other calls, any status from 200 to 399 is treated as a reply with a
                // body; 401 or 500, for example, show the server error toast.
                if (statusCode >= 200 && statusCode < 400) {
                    Main.closeDialog();
                    if (getActivity() == null) return; // the screen was left before the reply
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        // A fresh MySingleton is built here instead of reusing myPref. The user
                        // token is overwritten with an empty string rather than removed.
                        MySingleton mySingleton = new MySingleton(getActivity());
                        mySingleton.saveData(Constant.USER_TOKEN, "");
                        // SignIn is created by reflection, which needs an accessible no-argument
                        // constructor; a failure there is only printed.
                        Class fragmentClass = SignIn.class;
                        Fragment fragment = null;
                        try {
                            fragment = (Fragment) fragmentClass.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        // Replaces the container content without popping or adding to the back
                        // stack. Main.callService then runs on the same activity.
                        fragmentManager.beginTransaction().replace(R.id.tab_menu_container, fragment).commit();
                        ((Main) getActivity()).callService();
                    } else {
                        Toast.makeText(getActivity(), response.body().getError().getWarning(), Toast.LENGTH_SHORT).show();
                        Main.closeDialog();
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
            public void onFailure(Call<LoginResponse> call, Throwable t) {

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

                Main.closeDialog();
            }
        });
    }

    /**
     * Runs each time the view is created, with the dialog open. A successful reply saves the
     * referral id and info text to preferences and changes nothing on screen.
     */
    private void callRewordsService() {
        Main.openDialog();
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<RedeemModel> call = apiService.getRewards(bearer);
        call.enqueue(new Callback<RedeemModel>() {
            @Override
            public void onResponse(Call<RedeemModel> call, Response<RedeemModel> response) {
                // Logs the status code and, when a body exists, its success field, at error level
                // under the tag "code".
                Log.e("code", ":" + response.code());
                if (response.body() != null) {
                    Log.e("code", ":" + response.body().getSuccess());
                }
                int statusCode = response.code();

                if (statusCode >= 200 && statusCode < 400) {
                    Main.closeDialog();
                    // Only a success value equal to "true", ignoring case, saves the two values.
                    // Any other value shows a fixed toast and leaves any earlier stored values in
                    // place.
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        myPref.saveData(Constant.REWARDS,response.body().getReferral_id());
                        myPref.saveData(Constant.REWARDSTEXT,response.body().getText_info());
                    } else {
                        Toast.makeText(getActivity(), "Oops! unsuccessfully ", Toast.LENGTH_SHORT).show();
                        Main.closeDialog();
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
            public void onFailure(Call<RedeemModel> call, Throwable t) {

                // Failures are sorted the same way as in callLogoutService: no network, the
                // bad_respond string for IllegalStateException, or the throwable's message. The
                // dialog is closed after the toast.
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

                Main.closeDialog();
            }
        });
    }
}
