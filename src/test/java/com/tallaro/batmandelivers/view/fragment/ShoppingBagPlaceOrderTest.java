/*
 * Follows a guest through Place order from the bag. The first tap opens SignIn with the
 * "placeOrder" argument, and after signing in the guest is back on the bag, where a second tap
 * opens the address list. A bag with no lines refuses the tap with a toast and stays on screen.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShoppingBagPlaceOrderTest extends CheckoutSteps {

    @Test
    public void guestSignsInFromTheBagThenGetsTheAddressList() throws Exception {
        storeGuestToken();
        addToBag();
        Main main = startMain();
        openCountedBag(main);
        main.findViewById(R.id.buy_place_order).performClick();
        waitFor(() -> shown(main) instanceof SignIn);
        assertEquals("placeOrder", shown(main).getArguments().getString(Constant.extraFragBundle));

        ((EditText) main.findViewById(R.id.login_et_username)).setText("asha@shop.example");
        ((EditText) main.findViewById(R.id.login_et_pass)).setText("secret123");
        main.findViewById(R.id.login_bt_login).performClick();
        // Waiting for the total as well as the screen means the reloaded bag has its totals before
        // Place order is tapped again.
        waitFor(() -> shown(main) instanceof ShoppingBag && !text(main, R.id.buy_total_payable).isEmpty());

        main.findViewById(R.id.buy_place_order).performClick();
        waitFor(() -> shown(main) instanceof AddressList && row(main, 0) != null);
        assertEquals("Asha Rao", text(row(main, 0), R.id.address_list_name_details));
    }

    @Test
    public void bagWithNoLinesSaysCartIsEmpty() throws Exception {
        Main main = startMain();
        // what the toolbar's bag does
        main.switchContent(ShoppingBag.createInstance(), "");
        idle();
        // The toast is checked right after the click, with no wait, so the refusal happens within
        // the click itself.
        main.findViewById(R.id.buy_place_order).performClick();
        assertTrue(ShadowToast.showedToast("Cart is empty"));
        assertTrue(shown(main) instanceof ShoppingBag);
    }
}
