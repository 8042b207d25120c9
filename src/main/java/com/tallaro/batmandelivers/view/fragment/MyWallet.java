/*
 * Fetches the user's reward point balance with the stored guest token and shows it in parentheses.
 * onCreateView sets the toolbar title, hides the subtitle, binds the points view and starts the
 * request. The callback then writes either the balance or an error toast. No progress dialog is
 * shown for this request.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.cluster.RedeemModel;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyWallet extends Fragment  {
    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public MyWallet() { }
    TextView myPoints ;
    public static MyWallet createInstance() {
        MyWallet fragment = new MyWallet();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing the container with attachToRoot false applies its layout params but leaves
        // attaching to the fragment manager.
        View root = inflater.inflate(R.layout.fragment_my_wallet, container, false);

        ((Main) getActivity()).title_text.setText("My Wallet");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);

        myPoints = (TextView) root.findViewById(R.id.my_wallet_points);
        callGetRewardsPoint();

        return root;
    }

    /**
     * Asynchronous; the callback writes into myPoints, so onCreateView binds that view before
     * calling this.
     */
    public void callGetRewardsPoint() {
        MySingleton mySingleton = MySingleton.getInstance(getActivity());
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        // Logs a fixed masked string, not the token itself.
        Log.e("token shopingbag", "Bearer ***");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<RedeemModel> call = apiService.getRequestRewardsPoint(bearer);
        call.enqueue(new Callback<RedeemModel>() {
            @Override
            public void onResponse(Call<RedeemModel> call, Response<RedeemModel> response) {
                Log.e("code", ":"+response.code());
                // Serializes the whole Retrofit response with Gson for the log, on every reply.
                Log.e("successmsg", "bag"+new Gson().toJson(response));
                // Statuses 200 to 399 are read as a body; anything else shows the generic server
                // error.
                if (response.code() >= 200 && response.code() < 400) {

                    if (response.body().getSuccess().equals("true")) {
                        // A reward_point of 150 is shown as "(150)".
                        myPoints.setText("("+response.body().getReward_point()+")");
                    } else {
                        // A non-"true" success flag shows the server's error text.
                        Toast.makeText(getActivity(),response.body().getError(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<RedeemModel> call, Throwable t) {
                // The catch keeps a failing toast from escaping the callback.
                try {
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(),
                                "Network Not Available", Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException) {
                        Toast.makeText(getActivity(),
                                R.string.bad_respond, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(),
                                t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
