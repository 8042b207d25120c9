/*
 * Drives the order confirmation screen. Cash on delivery is chosen from the payment screen, and
 * the test then checks the order id, the stored order and the emptied bag. Continue shopping then
 * returns to Home with an empty back stack. A SmartBox opened with no arguments is left before its
 * reply comes.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;

public class SmartBoxTest extends CheckoutSteps {

    @Test
    public void cashOnDeliveryPlacesTheOrderEmptiesTheBagAndContinuesAtHome() throws Exception {
        Main main = atPayment();
        main.findViewById(R.id.payment_cash_on_delivery_car_view).performClick();
        waitFor(() -> shown(main) instanceof SmartBox && !text(main, R.id.smartbox_order_id).isEmpty());
        // Placing the order clears the back stack, so Back cannot return to payment.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("1002", text(main, R.id.smartbox_order_id));
        String order = orderJson("1002");
        // The stored order JSON must name cash on delivery as the payment method and carry the
        // "Bag Payment" comment.
        assertTrue(order, order.contains("\"payment_method\":\"Cash On Delivery\"") && order.contains("\"comment\":\"Bag Payment\""));
        // Both the stored count and the server's cart drop to zero after the order.
        waitFor(() -> prefs().getData(Constant.BAG_DATA_NUMBER).equals("0"));
        assertEquals(0, api().getRequestAddedToCart(bearer()).execute().body().getData().getProducts().size());

        main.findViewById(R.id.smart_box_countinue_shopping).performClick();
        waitFor(() -> shown(main) instanceof Home);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        // The newest order in the customer's list is 1002.
        assertEquals("1002", api().myOrderListGet(bearer(), prefs().getData(Constant.CUSTOMER_ID)).execute()
                .body().getData().getOrders().get(0).getOrder_id());
    }

    @Test
    public void leavingBeforeARefusedConfirmationComesIsNoCrash() throws Exception {
        Main main = startMain();
        // Opened with an empty tag and no arguments.
        main.switchContent(new SmartBox(), "");
        main.getSupportFragmentManager().executePendingTransactions();
        leaveFor(main, R.id.tab_home);
        idle();
        assertTrue(shown(main) instanceof Home);
    }
}
