/*
 * Shows the checkout payment screen and drives a chain of server calls that ends in order
 * confirmation. On creation it fills in the shipping address and total, then checks the shipping
 * and payment methods with two chained GET calls. Tapping either card sets cashOnDeliveryChosen
 * and starts postShippingMethod. That step's success runs postPaymentMethod, whose success runs
 * getConfirmOrder, which navigates away on success. Each step starts only from the previous step's
 * success callback, so the order is fixed, and every call sends the guest token from mySingleton
 * as a Bearer header.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.address.NewAddressResponse;
import com.tallaro.batmandelivers.domain.model.method.PaymentMethodRequest;
import com.tallaro.batmandelivers.domain.model.method.ShippingMethodRequest;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Built through createInstance and hosted by Main, since onCreateView and getConfirmOrder cast
 * getActivity() to Main. It takes the address from the arguments bundle under
 * Constant.extraFragBundle and the total from ShoppingBag.totalAmount.
 */
public class Payment extends Fragment {

    CardView paypal, cashOnDelivery;
    TextView totalPaybale, shippingAddress;
    /**
     * Assigned only in getConfirmOrder, on the cash on delivery path, and then placed into
     * tab_menu_container.
     */
    Fragment fragment;
    /**
     * Only address is assigned in this class, from the arguments in onCreateView.
     */
    String shipping, total, address;
    /**
     * Shared by all five calls. Each call reads the guest token from it just before building its
     * request, so a token saved between taps is picked up by the next call.
     */
    MySingleton mySingleton;
    // true when cash on delivery was chosen, false for PayPal
    boolean cashOnDeliveryChosen = false;

    /**
     * Sets no arguments. A caller that wants the address shown must set the bundle on the returned
     * fragment before it is attached; otherwise onCreateView catches the null and leaves both the
     * address and the total unset.
     */
    public static Payment createInstance() {
        Payment fragment = new Payment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The title lines after this write to Main's title views, which fails if
        // the host is any other activity.
        View rootView = inflater.inflate(
                R.layout.fragment_payment, container, false);
        ((Main) getActivity()).title_text.setText("Payment");
        ((Main) getActivity()).title_sub_item.setVisibility(View.INVISIBLE);


        paypal = (CardView) rootView.findViewById(R.id.payment_paypal_card_view);
        cashOnDelivery = (CardView) rootView.findViewById(R.id.payment_cash_on_delivery_car_view);
        totalPaybale = rootView.findViewById(R.id.payment_paypal_totalpayable);
        shippingAddress = rootView.findViewById(R.id.payment_ship_address_to_tv);
        mySingleton = MySingleton.getInstance(getActivity());


        // All three steps share one try block. When there are no arguments, getArguments() returns
        // null and the NullPointerException is caught. Neither the address nor the total is then
        // set, but the screen still loads and the calls below still start.
        try {
            address = getArguments().getString(Constant.extraFragBundle);
            shippingAddress.setText(address);
            // The total is read from a static field on ShoppingBag rather than from the arguments,
            // so it shows whatever that field holds when this view is created.
            totalPaybale.setText(ShoppingBag.totalAmount);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Runs asynchronously. The card listeners wired just after it do not wait for this call or
        // for the getPaymentMethod call it chains into.
        getShippingMethod();
        lisenter();

        return rootView;


    }


    /**
     * Both cards start the same chain and differ only in cashOnDeliveryChosen, which is read later, inside
     * postPaymentMethod and getConfirmOrder after network round trips. Tapping the other card
     * before the chain ends changes what those later steps send and where they navigate.
     */
    private void lisenter() {
        cashOnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashOnDeliveryChosen = true;
                postShippingMethod();

            }
        });
        paypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashOnDeliveryChosen = false;
                postShippingMethod();
            }
        });
    }

    /**
     * Checks the shipping method with a GET. Only a status from 200 to 399, with success equal to
     * "true" ignoring case, chains into getPaymentMethod. This step opens no dialog itself, and
     * any other outcome ends with a toast.
     */
    private void getShippingMethod() {
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<NewAddressResponse> call = apiService.getRequestShippingMethod(bearer);
        call.enqueue(new Callback<NewAddressResponse>() {
            @Override
            public void onResponse(retrofit2.Call<NewAddressResponse> call, Response<NewAddressResponse> response) {
                int statusCode = response.code();

                // Any status from 200 to 399 is handled as a reply with a body. For example, 200
                // reaches the success check, while 404 or 500 go to the server error toast.
                if (statusCode >= 200 && statusCode < 400) {
                    // equalsIgnoreCase accepts "true", "TRUE" or "True". Any other value,
                    // including "false", shows the warning text from the reply's error object.
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        getPaymentMethod();
                    } else {
                        Toast.makeText(getActivity(), response.body().getError().getWarning(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    try {
                        // The try guards against makeText throwing, for example once the fragment
                        // is detached and getActivity() returns null. Such a throw is only
                        // printed.
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<NewAddressResponse> call, Throwable t) {

                try {
                    // Failures are sorted by type: an IOException shows a no-network text, an
                    // IllegalStateException shows the bad_respond string, and anything else shows
                    // the throwable's own message.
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
     * Opens the shared dialog and checks the payment method with a GET. It ends the on-load chain:
     * success only closes the dialog, and every other path closes it after a toast, so the dialog
     * never stays open after this call returns.
     */
    private void getPaymentMethod() {
        Main.openDialog();
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<NewAddressResponse> call = apiService.getRequestPaymentMethod(bearer);
        call.enqueue(new Callback<NewAddressResponse>() {
            @Override
            public void onResponse(retrofit2.Call<NewAddressResponse> call, Response<NewAddressResponse> response) {

                int statusCode = response.code();

                if (statusCode >= 200 && statusCode < 400) {
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        Main.closeDialog();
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
            public void onFailure(retrofit2.Call<NewAddressResponse> call, Throwable t) {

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
     * First step after a card tap. It opens the dialog and posts the shipping method, and it
     * behaves the same for both cards.
     */
    private void postShippingMethod() {

        Main.openDialog();
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        // Both values are fixed, so the same request goes out for either card. Only the later
        // steps read cashOnDeliveryChosen.
        ShippingMethodRequest shippingRequest = new ShippingMethodRequest("flat.flat", "Bag Payment");
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<NewAddressResponse> call = apiService.postShippingMethod(bearer, shippingRequest);
        call.enqueue(new Callback<NewAddressResponse>() {
            @Override
            public void onResponse(retrofit2.Call<NewAddressResponse> call, Response<NewAddressResponse> response) {
                int statusCode = response.code();

                if (statusCode >= 200 && statusCode < 400) {
                    // Closed before the success check so that both branches leave it closed.
                    // postPaymentMethod opens it again, so no card can be tapped during that step.
                    Main.closeDialog();
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        postPaymentMethod();
                    } else {
                        Toast.makeText(getActivity(), response.body().getError().getWarning(), Toast.LENGTH_SHORT).show();
                    }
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
            public void onFailure(retrofit2.Call<NewAddressResponse> call, Throwable t) {

                // On a transport failure the dialog is closed before the toast, and the chain
                // stops, so postPaymentMethod never runs.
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
     * Runs only after the shipping method was accepted. cashOnDeliveryChosen picks "cod" for cash on delivery or
     * "payu" otherwise. The other two values are the same for both.
     */
    private void postPaymentMethod() {
        // Reopened because postShippingMethod closed the dialog just before calling this method.
        Main.openDialog();
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        PaymentMethodRequest paymentRequest;
        // The flag is read when this request is built, which happens after the shipping reply
        // arrives, not at the moment of the tap.
        if (cashOnDeliveryChosen) {
            paymentRequest = new PaymentMethodRequest("1", "cod", "Bag Payment");
        } else {
            paymentRequest = new PaymentMethodRequest("1", "payu", "Bag Payment");
        }
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<NewAddressResponse> call = apiService.postPaymentMethod(bearer, paymentRequest);
        call.enqueue(new Callback<NewAddressResponse>() {
            @Override
            public void onResponse(retrofit2.Call<NewAddressResponse> call, Response<NewAddressResponse> response) {
                int statusCode = response.code();

                if (statusCode >= 200 && statusCode < 400) {
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {

                        // Confirmation follows only a successful payment method POST, with the dialog
                        // still open. A failure at any step closes it and ends the chain with a toast.
                        getConfirmOrder();
                    } else {
                        // A rejected payment method stops the chain here, so getConfirmOrder is
                        // never called and the user stays on this screen.
                        Main.closeDialog();
                        Toast.makeText(getActivity(), response.body().getError().getWarning(), Toast.LENGTH_SHORT).show();
                    }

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
            public void onFailure(retrofit2.Call<NewAddressResponse> call, Throwable t) {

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
     * Final step. It decides navigation from cashOnDeliveryChosen as it stands when the reply arrives, not when
     * the card was tapped.
     */
    private void getConfirmOrder() {
        // On this path the dialog is still open from postPaymentMethod. Every outcome below calls
        // closeDialog once.
        Main.openDialog();
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String bearer = "Bearer " + token;
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        retrofit2.Call<NewAddressResponse> call = apiService.postConfirmMethod(bearer);
        call.enqueue(new Callback<NewAddressResponse>() {
            @Override
            public void onResponse(retrofit2.Call<NewAddressResponse> call, Response<NewAddressResponse> response) {

                int statusCode = response.code();

                if (statusCode >= 200 && statusCode < 400) {
                    // Closed before the activity check so that the dialog is released even when
                    // the reply arrives after the screen was left.
                    Main.closeDialog();
                    if (getActivity() == null) return; // the screen was left before the reply
                    if (response.body().getSuccess().equalsIgnoreCase("true")) {
                        // The PayPal path, in the else branch, goes through Main.switchContent
                        // with an empty tag. The cash path drives the fragment manager directly.
                        if (cashOnDeliveryChosen) {
                            // For cash on delivery, SmartBox is created by reflection, the whole
                            // back stack is cleared, and SmartBox replaces the content of
                            // tab_menu_container without being added to the back stack.
                            Class fragmentClass = SmartBox.class;
                            try {
                                // Class.newInstance needs SmartBox to have an accessible
                                // no-argument constructor. If it throws, the exception is only
                                // printed and the field keeps its earlier value.
                                fragment = (Fragment) fragmentClass.newInstance();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the
                            // back stack, so Back no longer returns to the checkout screens.
                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            fragmentManager.beginTransaction().replace(R.id.tab_menu_container, fragment).commit();
                        } else {
                            ((Main) getActivity()).switchContent(PayPal.createInstance(), "");
                        }
                    } else {
                        // A rejected confirmation leaves the user here with the dialog already
                        // closed above. Tapping a card again restarts the whole chain from
                        // postShippingMethod.
                        Toast.makeText(getActivity(), response.body().getError().getWarning(), Toast.LENGTH_SHORT).show();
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
            public void onFailure(retrofit2.Call<NewAddressResponse> call, Throwable t) {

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
