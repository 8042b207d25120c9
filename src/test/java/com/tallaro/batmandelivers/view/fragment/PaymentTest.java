package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends CheckoutSteps {

    @Test
    public void payuSetsTheMethodsThenOpensWebPayment() throws Exception {
        Main main = atPayment();
        assertEquals(0, ShadowToast.shownToastCount());
        payWithPayu(main);
        assertEquals("PayU", text(main, R.id.main_title_bar));
        // the confirm check passes only once both methods are set
        assertEquals("true", api().postConfirmMethod(bearer()).execute().body().getSuccess());
    }

    @Test
    public void refusalShowsTheServersWarningAndStops() throws Exception {
        Main main = atPayment();
        api().putEmptyCart(bearer()).execute();
        main.findViewById(R.id.payment_cash_on_delivery_car_view).performClick();
        waitForToast("Warning: Your shopping cart is empty!");
        idle();
        assertTrue(shown(main) instanceof Payment);
        // the payment method and confirm steps would have shown their own refusals
        assertEquals(1, ShadowToast.shownToastCount());

        // opening Payment again: its shipping method check is refused
        ShadowToast.reset();
        main.onBackPressed();
        waitFor(() -> shown(main) instanceof AddressList && row(main, 0) != null);
        row(main, 0).findViewById(R.id.address_list_user).performClick();
        waitForToast("Warning: Your shopping cart is empty!");
        assertTrue(shown(main) instanceof Payment);
    }

    @Test
    public void leavingBeforeTheConfirmationComesIsNoCrash() throws Exception {
        Main main = atPayment();
        main.findViewById(R.id.payment_cash_on_delivery_car_view).performClick();
        leaveFor(main, R.id.tab_home);
        // shipping method, payment method and confirmation answer one after another
        for (int i = 0; i < 3; i++) {
            idle();
        }
        assertTrue(shown(main) instanceof Home);
    }
}
