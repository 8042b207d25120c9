/*
 * Shows the server-side shopping bag: it loads the cart's products and totals, lets the user apply
 * a coupon or reward points, remove a product by swiping, and move on to checkout. onCreateView
 * builds the views and listeners, starts the first bag load and registers a local broadcast
 * receiver that reloads the bag. A successful load fills data, size, a new list adapter and the
 * totals, then fetches the reward-point balance. The coupon, reward and delete requests each
 * reload the bag when they succeed. Every request sends the stored guest token as a Bearer header,
 * while the place-order button checks the user token.
 */
package com.tallaro.batmandelivers.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.addtocart.DeletetoCart;
import com.tallaro.batmandelivers.domain.model.addtocart.ResponseOfAddToCart;
import com.tallaro.batmandelivers.domain.model.buy.BuyProductTotalResponse;
import com.tallaro.batmandelivers.domain.model.buy.BuyResponse;
import com.tallaro.batmandelivers.domain.model.cluster.CouponRequest;
import com.tallaro.batmandelivers.domain.model.cluster.RedeemModel;
import com.tallaro.batmandelivers.domain.model.location.LocationSaveRequest;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.alertview.ApplyCoupon;
import com.tallaro.batmandelivers.presenter.alertview.RewardPoints;
import com.tallaro.batmandelivers.presenter.helper.AlertDialogManager;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.adapter.Buy;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields hold the state of the last load. The static fields pass dialog results in and hand
 * the displayed total out.
 */
public class ShoppingBag extends Fragment {

    private RecyclerView buyRcylcerLv;

    private LinearLayoutManager layoutManager;

    /**
     * Filled only by setUpOtherData, which matches each total row's code by substring.
     */
    private TextView subTotal, couponDiscount, rewardsDiscount, buyVat, shipping, totalPayable;

    private LinearLayout applyCoupon, rewardPoints;

    private MySingleton myPref;

    private String token;

    private Button placeOrder;

    /**
     * Products of the last successful load. It is null until the first one, and swipe deletion
     * indexes into it by adapter position, so it must be the same list the adapter shows.
     */
    List<BuyProductTotalResponse> data = null;

    /**
     * Adapter position of the most recently swiped row, set in onSwiped.
     */
    private int index;

    /**
     * Product count from the last load. It stays 0 until a load succeeds, so pressing place order
     * before the first reply shows "Cart is empty".
     */
    private int size;

    /**
     * Set to false when a confirmed coupon dialog is dismissed and to true for the rewards dialog,
     * just before the matching post is sent.
     */
    private boolean dialogFlag = false;

    /**
     * Shows the reward-point balance in parentheses, for example "(120)".
     */
    private TextView points;

    private ApplyCoupon coupon;

    public static String dialogButtonStatus = "";

    public static String dialogInput;

    private RewardPoints rewards;

    /**
     * Copy of the total-payable text at the moment place order is pressed, in whatever format the
     * server sent it.
     */
    public static String totalAmount;

    private AlertDialogManager alert;

    /**
     * Created in initView, which must run before onCreateView registers it; registering a null
     * receiver would fail.
     */
    private BroadcastReceiver receiver;


    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static ShoppingBag createInstance() {
        return new ShoppingBag();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        View root = inflater.inflate(R.layout.fragment_buy_product, null);
        //For Coupon Dialog
        coupon = new ApplyCoupon();
        // initView must come first: listenerView uses the views and dialogs it creates, and the
        // receiver registration below uses its receiver.
        initView(root);
        listenerView();
        // The load is asynchronous; its callbacks fill the list later, after this method has
        // returned the root view.
        callGetBagService();
        // Any broadcast with this action whose message contains "Status:" triggers a fresh bag
        // load.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.tallaro.batmandelivers.domain.Result"));
        return root;

    }

    /**
     * Unregistering on every view teardown lets a recreated view register its own new receiver
     * without duplicates.
     */
    @Override
    public void onDestroyView() {
        // registered in onCreateView
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroyView();
    }

    //Swipe to delete item from cart
    private void swipeToDel() {
        //delete component
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(
                0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            // Returning false together with zero drag directions disables reordering; only left
            // and right swipes act.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // For example, swiping the third row gives index 2 and sends data.get(2).getKey().
                // The row stays swiped away until the delete callback redraws it.
                index = viewHolder.getAdapterPosition();
                callWebForItemDelete(data.get(index).getKey(), index);
            }
        };

        // This is set up only after a successful load, so rows cannot be swiped before the bag has
        // been shown.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(buyRcylcerLv);
    }

    private void initView(View root) {
        coupon = new ApplyCoupon();
        rewards = new RewardPoints();

        // The header views belong to Main; any failure here, including a host that is not Main, is
        // only logged.
        try {
            ((Main) getActivity()).title_text.setText("Shopping Bag");
            ((Main) getActivity()).subListMenu.setVisibility(View.INVISIBLE);
            ((Main) getActivity()).title_sub_item.setText("");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Kept for the place-order token check and the delete request.
        myPref = MySingleton.getInstance(getActivity());
        buyRcylcerLv = root.findViewById(R.id.buy_card_added_item_list);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        buyRcylcerLv.setLayoutManager(layoutManager);

        subTotal = root.findViewById(R.id.buy_sub_total);
        couponDiscount = root.findViewById(R.id.buy_coupon_discount);
        rewardsDiscount = root.findViewById(R.id.buy_reward_points);
        buyVat = root.findViewById(R.id.buy_vat);
        shipping = root.findViewById(R.id.buy_shipping);
        totalPayable = root.findViewById(R.id.buy_total_payable);

        applyCoupon = root.findViewById(R.id.buy_apply_coupon);
        rewardPoints = root.findViewById(R.id.buy_apply_reword);

        placeOrder = root.findViewById(R.id.buy_place_order);

        points = root.findViewById(R.id.login_et_reword_points);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //get message
                String message = intent.getStringExtra("com.tallaro.batmandelivers.domain.Message");
                // Messages without "Status:" are ignored.
                if (message.contains("Status:")){
                    callGetBagService();
                }

            }
        };


    }


    private void listenerView() {
        //Click on place order
        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // size is 0 both before any load and after a load the server marked unsuccessful.
                if (size == 0) {
                    Toast.makeText(getActivity(), "Cart is empty", Toast.LENGTH_SHORT).show();
                } else {
                    // A non-empty user token goes straight to the address list. Otherwise the flag
                    // on Main is set to 1 and the sign-in screen opens with the tag "placeOrder".
                    // The total is saved in both cases.
                    if (!myPref.getData(Constant.USER_TOKEN).isEmpty()) {
                        totalAmount = totalPayable.getText().toString();
                        ((Main) getActivity()).switchContent(AddressList.createInstance(), "");
                    } else {
                        totalAmount = totalPayable.getText().toString();
                        Main.flagStatusForUserEnter = 1;
                        ((Main) getActivity()).switchContent(SignIn.createInstance(), "placeOrder");
                    }
                }
            }
        });


        applyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only collects input; the result is handled by the dismiss listener
                // set further down.
                coupon.show(getActivity().getFragmentManager(), "couponNotification");
            }
        });


        rewardPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewards.show(getActivity().getFragmentManager(), "rewardsNotification");
            }
        });

        coupon.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dialogButtonStatus and dialogInput are static and shared by the coupon and rewards
                // dialogs. "1" means the dialog was confirmed, and dialogInput carries the entered
                // value to post.
                if (dialogButtonStatus.equalsIgnoreCase("1")) {
                    // The code entered in the dialog is posted, and a successful post reloads the
                    // bag.
                    dialogFlag = false;
                    callPostCoupon(dialogInput);
                }
            }

        });

        rewards.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Same confirmation rule as the coupon dialog; here the input is posted as reward
                // points to redeem.
                if (dialogButtonStatus.equalsIgnoreCase("1")) {
                    dialogFlag = true;
                    callPostRewardsPoint(dialogInput);

                }
            }

        });


    }

    //Get Buy product
    public void callGetBagService() {

        // Every path below closes this progress dialog: both success branches, the status-error
        // branch and onFailure.
        Main.openDialog();
        MySingleton mySingleton = MySingleton.getInstance(getActivity());
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        // Produces the header "Bearer <token>"; an empty stored token gives "Bearer " followed by
        // nothing.
        String tokenWithName = "Bearer" + " " + token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<BuyResponse> call = apiService.getRequestAddedToCart(tokenWithName);
        call.enqueue(new Callback<BuyResponse>() {
            @Override
            public void onResponse(Call<BuyResponse> call, Response<BuyResponse> response) {
                // Any status from 200 to 399 counts as a reply whose body can be read; anything
                // else only shows a server-error toast.
                if (response.code() >= 200 && response.code() < 400) {
                    Main.closeDialog();
                    if (getActivity() == null) return; // the screen was left before the reply
                    // The success flag is compared as the string "true".
                    if (response.body().getSuccess().equals("true")) {
                        data = response.body().getData().getProducts();
                        // Both branches end with size equal to data.size().
                        if (data.size() != 0) {
                            size = data.size();
                        } else {
                            size = 0;
                        }
                        // Called on both the success and the unsuccessful branch before the list
                        // is redrawn; a NullPointerException here is only logged.
                        try {
                            ((Main) getActivity()).callService();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        // A new adapter is built on every load over the freshly received list.
                        Buy mAdapter = new Buy(data, R.layout.custom_buy_product_cart_item_list, getContext());
                        buyRcylcerLv.setAdapter(mAdapter);
                        List<BuyProductTotalResponse> buyProductTotalResponse = response.body().getData().getTotals();

                        // Filling the totals also starts the reward-point request, so the balance
                        // refreshes after each successful load.
                        setUpOtherData(buyProductTotalResponse);

                        // Runs after the adapter is set, so the swipe callback reads the list that
                        // was just loaded.
                        swipeToDel();

                    } else {
                        ((Main) getActivity()).callService();
                        // For an unsuccessful bag the list is emptied. data is null if no load
                        // ever succeeded, so clear is guarded. Sub-total, VAT, shipping and total
                        // are blanked, but the coupon and reward discount texts keep their old
                        // values.
                        size = 0;
                        try {
                            data.clear();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        buyRcylcerLv.setAdapter(new Buy(data, R.layout.custom_buy_product_cart_item_list, getContext()));
                        subTotal.setText("");
                        buyVat.setText("");
                        shipping.setText("");
                        totalPayable.setText("");

                    }


                } else {
                    // The list and totals keep what the previous load showed.
                    Main.closeDialog();
                    try {
                        Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BuyResponse> call, Throwable t) {
                Main.closeDialog();
                if (getActivity() == null) return; // the screen was left before the reply
                Toast.makeText(getActivity(), "Server not responding", Toast.LENGTH_LONG).show();
            }
        });

    }

    //Call get reward points service
    public void callGetRewardsPoint() {
        // Called only from setUpOtherData. It opens no progress dialog and only updates the points
        // text or shows a toast.
        MySingleton mySingleton = MySingleton.getInstance(getActivity());
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String tokenWithName = "Bearer" + " " + token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<RedeemModel> call = apiService.getRequestRewardsPoint(tokenWithName);
        call.enqueue(new Callback<RedeemModel>() {
            @Override
            public void onResponse(Call<RedeemModel> call, Response<RedeemModel> response) {
                Log.e("code", ":" + response.code());
                if (response.code() >= 200 && response.code() < 400) {
                    if (response.body().getSuccess().equals("true")) {
                        // Success shows the balance; an unsuccessful reply shows the body's error
                        // text.
                        points.setText("(" + response.body().getReward_point() + ")");
                    } else {
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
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
                try {
                    // Failures are sorted into network errors (IOException), unreadable replies
                    // (IllegalStateException) and everything else, which shows the throwable's own
                    // message. Any exception from the toast itself is only logged.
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


    //Call post reward point service
    public void callPostRewardsPoint(String data) {

        // The entered points are wrapped in a LocationSaveRequest and posted with the guest token.
        LocationSaveRequest rewardRequest = new LocationSaveRequest(data);
        Main.openDialog();
        MySingleton mySingleton = MySingleton.getInstance(getActivity());
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String tokenWithName = "Bearer" + " " + token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<RedeemModel> call = apiService.postRequestRewardsPoint(tokenWithName, rewardRequest);
        call.enqueue(new Callback<RedeemModel>() {
            @Override
            public void onResponse(Call<RedeemModel> call, Response<RedeemModel> response) {
                if (response.code() >= 200 && response.code() < 400) {
                    Main.closeDialog();
                    // Success reloads the bag so the totals show the redemption. Failure shows the
                    // body's message field, whereas the coupon call shows its error field.
                    if (response.body().getSuccess().equals("true")) {
                        callGetBagService();
                    } else {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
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
            public void onFailure(Call<RedeemModel> call, Throwable t) {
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


    //Call post coupon
    public void callPostCoupon(String data) {
        // The coupon code entered in the dialog is sent as a CouponRequest.
        CouponRequest couponRequest = new CouponRequest(data);
        Main.openDialog();
        MySingleton mySingleton = MySingleton.getInstance(getActivity());
        String token = mySingleton.getData(Constant.GUEST_TOKEN);
        String tokenWithName = "Bearer" + " " + token;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<RedeemModel> call = apiService.postRequestCoupon(tokenWithName, couponRequest);
        call.enqueue(new Callback<RedeemModel>() {
            @Override
            public void onResponse(Call<RedeemModel> call, Response<RedeemModel> response) {
                Log.e("code", ":" + response.code());
                if (response.code() >= 200 && response.code() < 400) {
                    Main.closeDialog();
                    if (response.body().getSuccess().equals("true")) {
                        // Success shows the server's message and then reloads the bag so the
                        // coupon row appears in the totals.
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        callGetBagService();
                    } else {
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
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
            public void onFailure(Call<RedeemModel> call, Throwable t) {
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

    //Set total value
    private void setUpOtherData(List<BuyProductTotalResponse> buyProductTotalResponse) {
        // Each row's code is tested against all six substrings, and the tests do not exclude one
        // another. A code "sub_total" also contains "total", so it writes totalPayable as well,
        // and the last row whose code contains "total" decides what is shown. For example, rows
        // sub_total then total leave the total row's text in totalPayable. Rows with no matching
        // code are ignored. After the loop the reward-point balance is requested.
        for (int i = 0; i < buyProductTotalResponse.size(); i++) {

            if (buyProductTotalResponse.get(i).getCode().contains("sub_total")) {
                subTotal.setText(buyProductTotalResponse.get(i).getText());
            }
            if (buyProductTotalResponse.get(i).getCode().contains("shipping")) {
                shipping.setText(buyProductTotalResponse.get(i).getText());
            }
            if (buyProductTotalResponse.get(i).getCode().contains("tax")) {
                buyVat.setText(buyProductTotalResponse.get(i).getText());
            }
            if (buyProductTotalResponse.get(i).getCode().contains("total")) {
                totalPayable.setText(buyProductTotalResponse.get(i).getText());
            }
            if (buyProductTotalResponse.get(i).getCode().contains("coupon")) {
                couponDiscount.setText(buyProductTotalResponse.get(i).getText());
            }
            if (buyProductTotalResponse.get(i).getCode().contains("reward")) {
                rewardsDiscount.setText(buyProductTotalResponse.get(i).getText());
            }
        }

        //Call get rewards points web service
        callGetRewardsPoint();
    }


    //Delete Swipe
    private void callWebForItemDelete(String productId, int position) {
        //Bearer token

        token = "Bearer" + " " + myPref.getData(Constant.GUEST_TOKEN);

        // productId receives the item's key from the loaded list, not a separate product number.
        DeletetoCart deleteRequest = new DeletetoCart(productId);
        Log.e("call to delete", productId + " pos: " + position);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The token field is rebuilt from the guest token on each delete and is used only here.
        Call<ResponseOfAddToCart> call = apiService.requestDeleteToCart(token, deleteRequest);
        call.enqueue(new Callback<ResponseOfAddToCart>() {
            @Override
            public void onResponse(Call<ResponseOfAddToCart> call, Response<ResponseOfAddToCart> response) {
                // The swiped row is drawn again; a successful delete then reloads the bag. A
                // response outside 200..399 shows nothing more.
                buyRcylcerLv.getAdapter().notifyItemChanged(position);
                if (response.code() >= 200 && response.code() < 400) {
                    // The result counts as success if it contains "true", not only if it equals
                    // it. On failure the error text is shown and the row stays in the list.
                    if (response.body().getResult().contains("true")) {
                        //Call refresh service
                        callGetBagService();
                    } else {
                        Toast.makeText(getActivity(), response.body().getError(), Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onFailure(Call<ResponseOfAddToCart> call, Throwable t) {
                // The swiped row is redrawn on failure too, so it does not stay swiped off the
                // screen.
                buyRcylcerLv.getAdapter().notifyItemChanged(position);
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
