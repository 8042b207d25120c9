/*
 * Shows the user's saved addresses in a vertical RecyclerView and offers a button that opens the
 * Address form. onCreateView binds the views, reads an optional string argument that hides the add
 * button when it contains "profile_address", and starts the list request. The reply's address list
 * goes to the adapter class of the same name in the adapter package, with custom_address rows.
 * Address switches back here after a successful post, so the list is fetched again each time this
 * view is created.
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
import android.widget.Button;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.address.AddressResponse;
import com.tallaro.batmandelivers.domain.model.address.AddressesSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressList extends Fragment {


    Button addNewAddress;
    private RecyclerView addressListRcylcerLv;
    private MySingleton myPref;
    /**
     * Address list from the last successful reply; the code allows it to be null.
     */
    List<AddressesSubResponse> data;
    /**
     * Tag from the fragment arguments; it stays empty when the fragment is created without
     * arguments, as both createInstance factories shown do.
     */
    String id = "";


    public static AddressList createInstance() {
        AddressList addressListFrag = new AddressList();
        return addressListFrag;
    }

    public AddressList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addresslist, container,
                false);
        ((Main) getActivity()).title_text.setText("Address List");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);
        addNewAddress = (Button) view.findViewById(R.id.add_new_address_btn);
        addressListRcylcerLv = (RecyclerView) view.findViewById(R.id.address_added_item_list);
        // getArguments() is null when no bundle was set, and the NullPointerException is caught so
        // id keeps its empty default.
        try {
            id = getArguments().getString(Constant.extraFragBundle);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        addressListRcylcerLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        myPref = MySingleton.getInstance(getActivity());
        // A caller passing a tag containing "profile_address" gets the list without the add
        // button.
        if (id.contains("profile_address"))
            addNewAddress.setVisibility(View.GONE);


        addNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).switchContent(Address.createInstance(), "");
            }
        });

        callAddressListService();

        return view;
    }


    /**
     * Requests the addresses with the guest token as a Bearer header; unlike Address, no progress
     * dialog is opened. A 2xx or 3xx reply with success "true" sets a new adapter each time, and
     * the adapter receives the list even when it is empty or null.
     */
    private void callAddressListService() {
        String token = myPref.getData(Constant.GUEST_TOKEN);
        final String bearer_token = "Bearer " + token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        final Call<AddressResponse> call = apiService.getRequestAddressList(bearer_token);
        call.enqueue(new Callback<AddressResponse>() {
            @Override
            public void onResponse(Call<AddressResponse> call, Response<AddressResponse> response) {
                Log.e("code11", ":" + response.code());
                if (response.code() >= 200 && response.code() < 400) {

                    if (response.body().getSuccess().equals("true")) {

                        data = new ArrayList<AddressesSubResponse>();
                        data = response.body().getData().getAddresses();
                        // Only logs the first entry's name, guarded so an empty or missing list
                        // does not throw here.
                        if (data != null && !data.isEmpty()) {
                            Log.e("code12", ":" + data.get(0).getFirstname());
                        }


                        addressListRcylcerLv.setAdapter(new com.tallaro.batmandelivers.view.adapter.AddressList(data, R.layout.custom_address,
                                getContext()));

                    } else
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<AddressResponse> call, Throwable t) {
                // Exceptions while building the toast are caught and printed, so a failure
                // arriving after the fragment is gone does not crash the callback.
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
