/*
 * Confirms the pending order and then empties the cart, showing the order id and a fixed delivery
 * estimate once the screen is created. onCreateView titles the Main host "Order", builds a
 * non-cancelable progress dialog and starts getConfirmOrder, which reads the stored guest token
 * and sends it as a bearer header. Only a successful confirmation leads to
 * callEmptyCartPostService, so the cart is emptied after the order exists; when that reply's
 * result is "true", Main.callService runs. Both requests share this fragment's own dialog field,
 * while error paths of the confirmation also close Main's separate static dialog. The continue
 * button clears the back stack and shows a new Home in the tab container.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.address.NewAddressResponse;
import com.tallaro.batmandelivers.domain.model.addtocart.ResponseOfAddToCart;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmartBox extends Fragment {

    /**
     * Set in onCreateView; getConfirmOrder reads the guest token from it, so it must be assigned
     * before that call.
     */
    private MySingleton mySingleton;
    TextView shippingDate;
    Button countiueShopping;
    AlertDialog.Builder builder;
    /**
     * Progress overlay built from the dialog_deleting layout, shown by openDialog and dismissed by
     * closeDialog; it stays null until onCreateView builds it.
     */
    AlertDialog dialog;
    Fragment fragment;
    TextView orderId;
    Button viewMangaeOrder;

    public static SmartBox createInstance() {
        return new SmartBox();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_box, null);
        ((Main) getActivity()).title_text.setText("Order");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);
        mySingleton = MySingleton.getInstance(getActivity());
        shippingDate = (TextView) view.findViewById(R.id.smart_box_shipping_date);
        orderId = (TextView) view.findViewById(R.id.smartbox_order_id);
        countiueShopping = (Button) view.findViewById(R.id.smart_box_countinue_shopping);
        // The dialog must be created before getConfirmOrder, because that method calls openDialog
        // at once and would hit a null dialog otherwise.
        builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setView(inflater.inflate(R.layout.dialog_deleting, null));
        dialog = builder.create();
        dialog.setCancelable(false);
        // The request runs asynchronously, so the view is returned before the order id arrives;
        // the callbacks fill orderId later.
        getConfirmOrder();
        Calendar cal = Calendar.getInstance();
        int calculateDate = cal.get(Calendar.DAY_OF_MONTH) + 4;
        int calculateMonth = cal.get(Calendar.MONTH) + 1;
        // The shipping label is a fixed string rather than a date.
        shippingDate.setText("45 Minutes");
        countiueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home is built by reflection through its no-argument constructor; if that throws,
                // the exception is only printed and fragment keeps whatever it held before.
                Class fragmentClass = Home.class;
                try {
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // A null name with POP_BACK_STACK_INCLUSIVE removes every back stack entry, so
                // pressing back from Home does not return to this order screen.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.tab_menu_container, fragment).commit();
            }
        });
        return view;
    }

    /**
     * Opens the local dialog, then enqueues the confirm request; Retrofit on Android delivers
     * these callbacks on the main thread, so the UI calls inside are made there.
     */
    private void getConfirmOrder() {
        openDialog();
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<NewAddressResponse> call = apiService.postConfirmPutMethod(bearer);
        call.enqueue(new Callback<NewAddressResponse>() {
            @Override
            public void onResponse(Call<NewAddressResponse> call, Response<NewAddressResponse> response) {
                // Any 2xx or 3xx code with a body counts as a response to parse. Everything else
                // is shown as a server error.
                if (response.code() >= 200 && response.code() < 400 && response.body() != null) {
                    // Logs the whole Response object serialized by Gson, at error level, before
                    // the body is inspected.
                    Log.e("SmartBox", new Gson().toJson(response));
                    closeDialog();
                    // success is a string compared ignoring case, so "True" and "true" both take
                    // the success branch.
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        Log.e("success", "getConfirmPut");
                        orderId.setText(response.body().getOrder_id());
                        Log.e("orderId", response.body().getOrder_id());
                        // The cart is emptied only after a confirmed order; this call reopens the
                        // same dialog closed just above.
                        callEmptyCartPostService();
                    } else {
                        if (getActivity() != null) // the screen may have been left before the reply
                            Toast.makeText(getActivity(), response.body().getError().getWarning(), Toast.LENGTH_SHORT).show();
                        // Main keeps its own static dialog, separate from this fragment's, so it
                        // is closed as well on this path.
                        Main.closeDialog();
                    }
                } else {
                    // The Toast is guarded because getActivity may be null once the fragment is
                    // detached, and the failure is only printed.
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    closeDialog();
                    Main.closeDialog();
                }
            }

            @Override
            public void onFailure(Call<NewAddressResponse> call, Throwable t) {
                try {
                    // IOException covers connection problems; IllegalStateException is what Gson
                    // raises when the body's JSON shape does not match the model, e.g. an array
                    // where an object is expected.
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
                closeDialog();
                Main.closeDialog();
            }
        });
    }

    /**
     * Empties the server-side cart with the same bearer token; unlike the confirm request, none of
     * its paths closes Main's dialog.
     */
    private void callEmptyCartPostService() {
        openDialog();
        MySingleton myPref = MySingleton.getInstance(getActivity());
        String token = myPref.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseOfAddToCart> call = apiService.putEmptyCart(bearer);
        call.enqueue(new Callback<ResponseOfAddToCart>() {
            @Override
            public void onResponse(Call<ResponseOfAddToCart> call, Response<ResponseOfAddToCart> response) {
                Log.e("code", ":" + response.code());
                if (response.code() >= 200 && response.code() < 400 && response.body() != null) {
                    closeDialog();
                    // Any result other than "true" just dismisses the dialog without a message.
                    if (response.body().getResult().equalsIgnoreCase("true")) {
                        // The NullPointerException catch covers getActivity returning null when
                        // the fragment has been left before the reply.
                        try {
                            ((Main) getActivity()).callService();
                        }catch (NullPointerException ex){
                            ex.printStackTrace();
                        }
                        Log.e("success", "empty");
                    }
                } else {
                    closeDialog();
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseOfAddToCart> call, Throwable t) {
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
                closeDialog();
            }
        });
    }

    /**
     * Requires onCreateView to have built dialog first.
     */
    public void openDialog() {
        dialog.show();
    }

    public void closeDialog() {
        dialog.dismiss();
    }

}
