package com.tallaro.batmandelivers.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.domain.model.addtocart.AddtoCart;
import com.tallaro.batmandelivers.domain.model.login.LoginRequest;
import com.tallaro.batmandelivers.domain.model.login.LoginSubResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Steps the checkout tests share: the seed's customer signed in with a pizza in the bag, walked to a screen. */
public abstract class CheckoutSteps extends ShopTestCase {

    /** Logs the seed's customer in on the guest session and stores what SignIn stores. */
    protected void signIn() throws Exception {
        String token = storeGuestToken();
        LoginSubResponse user = api().getCredentialUser("Bearer " + token,
                new LoginRequest("asha@shop.example", "secret123")).execute().body().data;
        prefs().saveData(Constant.USER_TOKEN, user.getAccess_token());
        prefs().saveData(Constant.EMAIL, user.getEmail());
        prefs().saveData(Constant.FIRST_NAME, user.getFirstname());
        prefs().saveData(Constant.LAST_NAME, user.getLastname());
        prefs().saveData(Constant.MOBILE, user.getTelephone());
        prefs().saveData(Constant.CUSTOMER_ID, user.getCustomer_id());
    }

    protected String bearer() {
        return "Bearer " + prefs().getData(Constant.GUEST_TOKEN);
    }

    protected void addToBag() throws Exception {
        api().postRequestAddToCart(bearer(), new AddtoCart("101")).execute();
    }

    /** Opens the bag through the toolbar once the badge counts the line. */
    protected void openCountedBag(Main main) throws Exception {
        waitFor(() -> prefs().getData(Constant.BAG_DATA_NUMBER).equals("1"));
        openBag(main);
    }

    /** Signed in, bag opened, Place order tapped: the address list with its rows. */
    protected Main atAddressList() throws Exception {
        signIn();
        addToBag();
        Main main = startMain();
        openCountedBag(main);
        main.findViewById(R.id.buy_place_order).performClick();
        waitFor(() -> shown(main) instanceof AddressList && row(main, 1) != null);
        return main;
    }

    /** The first address (its telephone is verified) tapped: Payment after its method checks. */
    protected Main atPayment() throws Exception {
        Main main = atAddressList();
        row(main, 0).findViewById(R.id.address_list_user).performClick();
        waitFor(() -> shown(main) instanceof Payment);
        idle();
        return main;
    }

    /**
     * Taps PayU on Payment and waits for the web payment screen. That screen sets a StrictMode policy
     * that detects all; Robolectric's activity is no UI context to StrictMode, so the next screen
     * change is a violation, which must only be logged.
     */
    protected static WebView payWithPayu(Main main) throws Exception {
        main.findViewById(R.id.payment_paypal_card_view).performClick();
        waitFor(() -> shown(main) instanceof PayPal);
        return main.findViewById(R.id.paypal_webview);
    }

    protected static View row(Main main, int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) main.findViewById(R.id.address_added_item_list))
                .findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected static String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or "" when none shows one. */
    protected static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null || !dialog.isShowing() ? "" : message.getText().toString();
    }

    private AlertDialog lastOtpDialog;

    /** Waits for an OTP dialog other than the one answered before. */
    protected AlertDialog newOtpDialog() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != lastOtpDialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        lastOtpDialog = ShadowAlertDialog.getLatestAlertDialog();
        return lastOtpDialog;
    }

    /** Types the code and taps Apply; a null code taps Resend. */
    protected static void answer(AlertDialog otp, String code) throws Exception {
        if (code != null) {
            ((EditText) otp.findViewById(R.id.forget_mobile_number_et)).setText(code);
        }
        otp.getButton(code == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The server's JSON for one of the customer's orders, as its details route answers it. */
    protected String orderJson(String orderId) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().header("Authorization", bearer())
                .url(server.baseUrl() + "index.php?route=feed/rest_api/orders&id=" + orderId).build()).execute().body().string();
    }
}
