/*
 * Tests a tap on an address row during checkout, starting from the CheckoutSteps state of a
 * signed-in customer with a product in the bag. The first test edits address "1" and follows the
 * tap to Payment, checking the shipping text and the payable total against the cart API. The
 * second taps the second address, whose payment use the server refuses, and follows the warning
 * dialog to EditAddress.
 */
package com.tallaro.batmandelivers.view.adapter;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.model.address.EditAddressForPost;
import com.tallaro.batmandelivers.domain.model.buy.BuyProductTotalResponse;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.fragment.CheckoutSteps;
import com.tallaro.batmandelivers.view.fragment.EditAddress;
import com.tallaro.batmandelivers.view.fragment.Payment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddressListTest extends CheckoutSteps {

    @Test
    public void tappedAddressBecomesPaymentAndShippingAddressThenPaymentShowsItWithTheTotal() throws Exception {
        signIn();
        // Rewrites address "1" so its first line holds a comma. The row then reads "21, Lake View
        // Kochi 682001": address, city and postcode joined by spaces.
        api().editPutAddress(bearer(), "1", new EditAddressForPost("21, Lake View", " ", "Kochi", "99", "Asha", "user", "682001",
                "1486", "", "9876543210")).execute();
        Main main = atAddressList();
        assertEquals("9876543210", text(row(main, 0), R.id.address_list_mobile_details));
        assertEquals("21, Lake View Kochi 682001", text(row(main, 0), R.id.address_list_address_details));
        assertEquals("7 Hill View Pune 411001", text(row(main, 1), R.id.address_list_address_details));

        row(main, 0).findViewById(R.id.address_list_user).performClick();
        waitFor(() -> shown(main) instanceof Payment);
        // the comma, which would split the screen's params, becomes a space
        assertEquals("21 Lake View Kochi 682001", text(main, R.id.payment_ship_address_to_tv));
        // The expected total is the text of the cart totals line whose code is "total". If several
        // lines match the last one wins, and "" remains if none does.
        String total = "";
        for (BuyProductTotalResponse line : api().getRequestAddedToCart(bearer()).execute().body().getData().getTotals()) {
            total = line.getCode().equals("total") ? line.getText() : total;
        }
        assertEquals(total, text(main, R.id.payment_paypal_totalpayable));
        // the methods are offered only once both addresses are set
        assertEquals("true", api().getRequestPaymentMethod(bearer()).execute().body().getSuccess());
        assertEquals("true", api().getRequestShippingMethod(bearer()).execute().body().getSuccess());
    }

    @Test
    public void refusedPaymentAddressShowsTheWarningAndVerifyOpensEditAddress() throws Exception {
        Main main = atAddressList();
        row(main, 1).findViewById(R.id.address_list_user).performClick();
        // The server refuses this address as the payment address, and the dialog's message names
        // the address's mobile number.
        waitFor(() -> shownMessage().equals("Warning: Please verify the mobile number 9123456780 of this address."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens EditAddress filled with that address. The payment method
        // request still fails because no payment address was set.
        waitFor(() -> shown(main) instanceof EditAddress);
        assertEquals("7 Hill View", text(main, R.id.address_address_et));
        assertEquals("false", api().getRequestPaymentMethod(bearer()).execute().body().getSuccess());
    }
}
