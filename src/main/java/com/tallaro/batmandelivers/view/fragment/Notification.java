/*
 * Notification screen that sets the toolbar title to "Notification", shows a fixed subtitle of
 * "Total 0 Notification" and prepares a vertical list. onCreateView only runs initView, which sets
 * up the toolbar, the list and the shared preferences. callWishListService uses the values set
 * there: it reads the token from myPref and, on success, fills homeRcylcerLv with products from
 * the wish-list endpoint. Calling it before initView would hit null fields.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.wishlist.WishListResponse;
import com.tallaro.batmandelivers.domain.model.wishlist.WishListSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.helper.Network;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.adapter.WishListAdapter;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Notification extends Fragment {
    /**
     * Public no-argument constructor so the system can recreate the fragment.
     */
    public Notification() {
    }
    private RecyclerView homeRcylcerLv;
    private MySingleton myPref;
    private Network network;

    public static Notification createInstance() {
        Notification fragment = new Notification();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the wish-list layout and its recycler view id for this screen.
        View root = inflater.inflate(R.layout.fragment_wish_list, container, false);
        initView(root);
        return root;
    }

    private void initView(View root) {
        ((Main) getActivity()).title_text.setText("Notification");
        ((Main) getActivity()).title_sub_item.setText("Total 0 Notification");
        ((Main) getActivity()).title_sub_item.setVisibility(View.VISIBLE);
        homeRcylcerLv = (RecyclerView) root.findViewById(R.id.wish_recycler_view);
        homeRcylcerLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        network = new Network();
        myPref = MySingleton.getInstance(getActivity());
    }

    /**
     * Opens the progress dialog, sends the wish-list request with the bearer token and closes the
     * dialog on every callback path.
     */
    private void callWishListService() {
        Main.openDialog();
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        // Logs a fixed masked string, not the token.
        Log.e("user_pass token", ":Bearer ***");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<WishListResponse> call = apiService.wishListGet(bearer);
        call.enqueue(new Callback<WishListResponse>() {
            @Override
            public void onResponse(Call<WishListResponse> call, Response<WishListResponse> response) {
                Log.e("code", ":" + response.code());
                Log.e("success", ":" + response.isSuccessful());
                // Any status from 200 to 399 is treated as a reply with a body.
                if (response.code() >= 200 && response.code() < 400) {
                    Main.closeDialog();
                    // Case-insensitive, so "TRUE" or "True" also count as success.
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        // Reads the products through the public data field of the response body.
                        List<WishListSubResponse> data = response.body().data.getProducts();
                        homeRcylcerLv.setAdapter(new WishListAdapter(data, R.layout.custom_wish_list, getContext()));
                    } else {
                        // Any other success value shows the same empty-list message, whatever
                        // error the server sent.
                        Toast.makeText(getActivity(), "Notification is empty ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The toast comes before closeDialog and is wrapped in a catch, so the dialog
                    // is still closed if the toast fails.
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Main.closeDialog();
                }
            }


            @Override
            public void onFailure(Call<WishListResponse> call, Throwable t) {
                // IOException maps to a network message, IllegalStateException to the bad-response
                // string, and anything else to the raw message; the dialog is closed afterwards.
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
                Main.closeDialog();
            }
        });
    }
}
