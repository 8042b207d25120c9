/*
 * Lists the current customer's orders. initView sets the toolbar title and a vertical
 * RecyclerView. callOrderListService then asks the server for the orders of the customer id held
 * in stored preferences, authorised with the stored guest token. On a successful reply a new
 * OrderListAdapter holding the returned orders is set on the list; on an unsuccessful one the
 * server's error or a generic server error is shown as a toast.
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
import com.tallaro.batmandelivers.domain.model.order.OrderListResponse;
import com.tallaro.batmandelivers.domain.model.order.OrderListSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.helper.Network;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.adapter.OrderListAdapter;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrder extends Fragment {


    public static MyOrder createInstance() {
        return new MyOrder();
    }

    private Network network;

    private MySingleton myPref;

    private RecyclerView homeRcylcerLv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_order_list, container, false);

        initView(root);

        callOrderListService();

        return root;
    }

    private void initView(View root) {

        ((Main) getActivity()).title_text.setText("My Order");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);

        homeRcylcerLv = (RecyclerView) root.findViewById(R.id.order_recycler_view);
        // LinearLayoutManager lays the orders out one per row in a vertical list.
        homeRcylcerLv.setLayoutManager((new LinearLayoutManager(getActivity())));
        network = new Network();

        myPref = MySingleton.getInstance(getActivity());

    }

    private void callOrderListService() {

        Main.openDialog();
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        //Creating an object of our api interface
        final ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // The customer id comes from preferences, so the list belongs to whoever is stored there
        // when the screen opens.
        Call<OrderListResponse> call = apiService.myOrderListGet(bearer,myPref.getData(Constant.CUSTOMER_ID));
        call.enqueue(new Callback<OrderListResponse>() {
            @Override
            public void onResponse(Call<OrderListResponse> call, Response<OrderListResponse> response) {
                // A 2xx or 3xx status with a body counts as a reply. Every path, including
                // onFailure, closes the dialog opened above.
                if (response.code() >= 200 && response.code() < 400 && response.body() != null) {

                    Main.closeDialog();
                    if (getActivity() == null) return; // the screen was left before the reply
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {

                        // The orders sit one level down, in the data object's orders list. Each
                        // reply replaces the adapter, so the list shows only the latest reply.
                        List<OrderListSubResponse> data = response.body().getData().getOrders();

                        homeRcylcerLv.setAdapter(new OrderListAdapter(data, R.layout.custom_order_list, getContext()));
                    } else {
                        // A reply whose success field is not "true" in any letter case shows the
                        // server's error message.
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        // Any throwable from showing the toast is printed, so Main.closeDialog
                        // below still runs.
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Main.closeDialog();
                }
            }

            @Override
            public void onFailure(Call<OrderListResponse> call, Throwable t) {
                try {
                    // IOException is reported as a missing network, IllegalStateException by the
                    // bad_respond string, and anything else by the throwable's own message.
                    if (t instanceof IOException) {
                        Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
                    } else if (t instanceof IllegalStateException) {
                        Toast.makeText(getActivity(), R.string.bad_respond, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                catch (Throwable e){
                    e.printStackTrace();
                }
                Main.closeDialog();

            }
        });
    }
}
