/*
 * Loads the guest's wish list and shows it in a vertical RecyclerView, setting the Main host's
 * title to "Wish List". onCreateView runs initView first, which creates the preference store and
 * layout manager, and then callWishListService, which sends the stored guest token as a bearer
 * header. On a successful reply the products are bound to a WishListAdapter and their count is
 * written into Main's sub-title; other outcomes show a Toast. Main's static progress dialog is
 * opened before the request and closed on every callback path.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class WishList extends Fragment {

    /**
     * Assigned in initView and read by callWishListService, so initView must run first.
     */
    private MySingleton myPref;
    private RecyclerView homeRcylcerLv;

    private Network network;

    public static WishList createInstance() {
        return new WishList();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_wish_list, container,
                false);
        // Must precede the service call: it sets myPref, which the request reads for the token.
        initView(root);
        callWishListService();
        return root;

    }

    private void initView(View root) {
        ((Main) getActivity()).title_text.setText("Wish List");
        homeRcylcerLv = (RecyclerView)root.findViewById(R.id.wish_recycler_view);
        homeRcylcerLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        network = new Network();
        myPref = MySingleton.getInstance(getActivity());


    }

    /**
     * Fetches the wish list using the guest token as a bearer header. The
     * progress dialog is owned by Main.
     */
    private void callWishListService() {
        Main.openDialog();
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer "+token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<WishListResponse> call = apiService.wishListGet(bearer);
        call.enqueue(new Callback<WishListResponse>() {


            @Override
            public void onResponse(Call<WishListResponse> call, Response<WishListResponse> response) {

                // The dialog is closed as soon as any reply arrives, before the body is examined;
                // the later closeDialog calls repeat this.
                Main.closeDialog();
                // Codes from 200 to 399 with a body are parsed, and anything else is reported as a
                // server error.
                if (response.code() >= 200 && response.code() < 400 && response.body() != null) {
                    // success is a string compared ignoring case, so "TRUE" also counts as
                    // success.
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {

                        // The products come from the nested data object of the body.
                        List<WishListSubResponse> data = response.body().data.getProducts();

                        // A new adapter replaces any earlier one on each successful reply, bound
                        // to the custom_wish_list row layout.
                        homeRcylcerLv.setAdapter(new WishListAdapter(data, R.layout.custom_wish_list, getContext()));
                        // E.g. three products set the sub-title to "3 items"; the
                        // NullPointerException catch covers getActivity returning null after the
                        // fragment is left.
                        try {
                            ((Main) getActivity()).title_sub_item.setText(data.size()+" items");
                            ((Main) getActivity()).title_sub_item.setVisibility(View.VISIBLE);
                        }catch (NullPointerException ex){
                            ex.printStackTrace();
                        }
                        Main.closeDialog();
                    } else {
                        // The server's error value is used directly as the Toast text.
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                        Main.closeDialog();
                    }
                } else {
                    // Guarded because getActivity may be null after the screen is left; the
                    // failure is only printed.
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    }catch (Throwable t){
                        t.printStackTrace();
                    }
                    Main.closeDialog();
                }
            }

            @Override
            public void onFailure(Call<WishListResponse> call, Throwable t) {
                try {
                    // IOException means the network could not be reached; IllegalStateException
                    // comes from a body Gson cannot map to the model; anything else shows the
                    // throwable's own message.
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException) {
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }catch (Throwable t2){
                    t2.printStackTrace();
                }
                Main.closeDialog();


            }
        });

    }


}
