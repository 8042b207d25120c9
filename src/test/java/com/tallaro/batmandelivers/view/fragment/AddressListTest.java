/*
 * Checks the address list's add-new-address button. From checkout it opens Address, but the same
 * list reached through Profile's address row hides the button.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;

public class AddressListTest extends CheckoutSteps {

    @Test
    public void addNewAddressOpensAddressAndIsHiddenFromProfile() throws Exception {
        Main main = atAddressList();
        main.findViewById(R.id.add_new_address_btn).performClick();
        waitFor(() -> shown(main) instanceof Address);

        main.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> shown(main) instanceof Profile);
        main.findViewById(R.id.my_address_ll).performClick();
        // Waits for both the list and its second row, so the list has been filled before the
        // button's visibility is read.
        waitFor(() -> shown(main) instanceof AddressList && row(main, 1) != null);
        assertEquals(View.GONE, main.findViewById(R.id.add_new_address_btn).getVisibility());
    }
}
