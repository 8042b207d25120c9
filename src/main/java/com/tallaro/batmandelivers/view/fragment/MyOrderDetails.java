/*
 * Shows the details of one order. onCreateView reads the order id from the fragment arguments,
 * initView binds the list and header views, and callOrderDetailsService then requests that order
 * with the stored guest token as a bearer header. A successful reply fills the product list and
 * the id, date and name fields, and setUpOtherData picks the grand total out of the totals list.
 * initView must run before the request because the callback writes straight into the views it
 * binds. The progress dialog opened before the request is closed on the success, error-status and
 * failure paths.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.myorder.MyOrderProductsResponse;
import com.tallaro.batmandelivers.domain.model.myorder.MyOrderResponse;
import com.tallaro.batmandelivers.domain.model.myorder.MyOrderTotalResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.adapter.MyOrderDetailList;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderDetails extends Fragment {
    private RecyclerView buyRcylcerLv;
    private LinearLayoutManager layoutManager;
    /**
     * Product list from the last successful reply; stays null until one arrives.
     */
    List<MyOrderProductsResponse> data = null;
    private MySingleton myPref;
    private String orderIdVal;
    private TextView orderId,orderDate,dispatchTo,total;

    public static MyOrderDetails createInstance() {
        MyOrderDetails fragment = new MyOrderDetails();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_myorder_details, null);
        // With no arguments bundle, getArguments() returns null and the NullPointerException is
        // caught here, so orderIdVal stays null and the request still goes out with a null id.
        try {
            orderIdVal=getArguments().getString(Constant.extraFragBundle);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Views are bound before the call is queued so the asynchronous callback never sees unset
        // fields.
        initView(root);
        callOrderDetailsService();

        return root;
    }

    /**
     * Casts the host to Main, so this fragment only works inside that activity.
     */
    private void initView(View root) {
        ((Main)getActivity()).subListMenu.setVisibility(View.INVISIBLE);
        ((Main)getActivity()).title_text.setText("My Order Details");
        myPref = MySingleton.getInstance(getActivity());
        buyRcylcerLv = (RecyclerView) root.findViewById(R.id.myorder_details_list);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        buyRcylcerLv.setLayoutManager(layoutManager);

        orderId=(TextView)root.findViewById(R.id.myorder_details_id);
        orderDate=(TextView)root.findViewById(R.id.myorder_details_date);
        dispatchTo=(TextView)root.findViewById(R.id.myorder_details_dispatchto);
        total=(TextView)root.findViewById(R.id.myorder_details_total_val);

    }


    /**
     * Queues the request and returns at once; the results are applied later on the callback.
     */
    public void callOrderDetailsService() {
        Main.openDialog();
        MySingleton mySingleton = MySingleton.getInstance(getActivity());
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<MyOrderResponse> call = apiService.getRequestMyOrderDetails(bearer,orderIdVal);
        call.enqueue(new Callback<MyOrderResponse>() {
            @Override
            public void onResponse(Call<MyOrderResponse> call, Response<MyOrderResponse> response) {
                // Any status from 200 to 399 counts as answered, so 3xx codes also go on to read
                // the body.
                if (response.code() >= 200 && response.code() < 400) {
                    // The dialog is closed before the body is inspected, so it is gone even when
                    // the server reports an error.
                    Main.closeDialog();

                    // The success flag is a string compared case-sensitively, so "TRUE" takes the
                    // error branch.
                    if (response.body().getSuccess().equals("true")) {
                        data = response.body().getData().getProducts();
                        MyOrderDetailList mAdapter = new MyOrderDetailList(data,
                                R.layout.custom_myorder_details_item_list, getContext());
                        buyRcylcerLv.setAdapter(mAdapter);
                        orderId.setText(response.body().getData().getOrder_id());
                        orderDate.setText(response.body().getData().getDate_modified());
                        // The recipient shown is only the first name from the order data.
                        dispatchTo.setText(response.body().getData().getFirstname());
                        List<MyOrderTotalResponse> myOrderTotalResponse=response.body().getData().getTotals();
                        setUpOtherData(myOrderTotalResponse);
                    } else {
                        // Shows the server's own error text from the body.
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Main.closeDialog();
                    // The catch keeps a failing toast from escaping the callback.
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<MyOrderResponse> call, Throwable t) {
                Main.closeDialog();
                try {
                    // IOException maps to a network message, IllegalStateException to the
                    // bad-response string, and anything else to the throwable's own message.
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

    private void setUpOtherData(List<MyOrderTotalResponse> myOrderTotalResponse) {
        // Every entry whose title contains "Total" overwrites the field, so the last match wins:
        // with titles "Sub-Total" then "Total", the "Total" text is shown. The match is
        // case-sensitive, so "total" is skipped.
        for(int i=0;i<myOrderTotalResponse.size();i++) {
            if(myOrderTotalResponse.get(i).getTitle().contains("Total")){
                total.setText(myOrderTotalResponse.get(i).getText());
            }
        }
    }
}
