package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class PayPalTest extends CheckoutSteps {

    @Test
    public void payPageWithTheBearerThenCheckoutGoesBackAndSuccessConfirms() throws Exception {
        Main main = atPayment();
        WebView web = payWithPayu(main);
        ShadowWebView page = shadowOf(web);
        assertEquals(Constant.urlAddress, page.getLastLoadedUrl());
        assertEquals(bearer(), page.getLastAdditionalHttpHeaders().get("Authorization"));

        page.getWebViewClient().onPageFinished(web, Constant.paymentFailedUrl);
        waitFor(() -> shown(main) instanceof Payment);

        WebView again = payWithPayu(main);
        shadowOf(again).getWebViewClient().onPageFinished(again, Constant.paymentSuccessUrl);
        waitFor(() -> shown(main) instanceof SmartBox && !text(main, R.id.smartbox_order_id).isEmpty());
        assertTrue(orderJson(text(main, R.id.smartbox_order_id)).contains("\"payment_method\":\"PayU\""));
    }
}
