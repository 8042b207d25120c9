package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PayPalTest extends CheckoutSteps {

    /**
     * Robolectric's web view loads nothing: the page it was sent to is fetched with the same
     * headers, its redirect followed, and the address it ends on handed to the web view's client.
     */
    private static void loadPayPage(WebView web) throws Exception {
        ShadowWebView page = shadowOf(web);
        Request.Builder request = new Request.Builder().url(page.getLastLoadedUrl());
        for (Map.Entry<String, String> header : page.getLastAdditionalHttpHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        String endsOn = new OkHttpClient().newCall(request.build()).execute().request().url().toString();
        page.getWebViewClient().onPageFinished(web, endsOn);
    }

    @Test
    public void payPageOfTheShopServerLeadsToSmartBoxWhichPlacesTheOrderOnce() throws Exception {
        Main main = atPayment();
        WebView web = payWithPayu(main);
        assertEquals(server.baseUrl() + Constant.urlAddress, shadowOf(web).getLastLoadedUrl());
        assertEquals(bearer(), shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));

        // only what follows the pay page counts (a late reply of an earlier test may toast before)
        ShadowToast.reset();
        loadPayPage(web);
        waitFor(() -> shown(main) instanceof SmartBox && !text(main, R.id.smartbox_order_id).isEmpty());
        assertEquals("1002", text(main, R.id.smartbox_order_id));
        assertTrue(orderJson("1002").contains("\"payment_method\":\"PayU\""));
        assertEquals(2, api().myOrderListGet(bearer(), prefs().getData(Constant.CUSTOMER_ID)).execute().body().getData().getOrders().size());
        waitFor(() -> prefs().getData(Constant.BAG_DATA_NUMBER).equals("0"));
        // Back leaves the confirmation, not to Payment, and no screen warns of the emptied bag
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        idle();
        assertFalse(ShadowToast.showedToast("Warning: Your shopping cart is empty!"));
    }

    @Test
    public void incompleteCheckoutLeadsBackToPayment() throws Exception {
        Main main = atPayment();
        WebView web = payWithPayu(main);
        // the bag was emptied elsewhere while the pay page opened
        api().putEmptyCart(bearer()).execute();
        loadPayPage(web);
        waitFor(() -> shown(main) instanceof Payment);
        // Payment checks the methods again, for the emptied bag
        waitForToast("Warning: Your shopping cart is empty!");
        assertEquals(1, api().myOrderListGet(bearer(), prefs().getData(Constant.CUSTOMER_ID)).execute().body().getData().getOrders().size());
    }
}
