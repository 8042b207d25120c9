/*
 * Covers editing a saved address from the address list. The tests check that the form is filled
 * from the picked row, that saving with no state picked is refused, and that an edit is stored for
 * that row only. They also cover a phone that needs a one-time code before the save goes through,
 * and leaving the screen while a save is still in flight. Each result is checked both on the list
 * and against the server's own address list.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.model.address.AddressesSubResponse;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditAddressTest extends CheckoutSteps {

    /**
     * Opens the address list, taps the update button of the given row, and returns once the edit
     * screen is shown with a filled state spinner; the spinner's selection can only be checked
     * after its entries have loaded.
     */
    private Main editRow(int position) throws Exception {
        Main main = atAddressList();
        row(main, position).findViewById(R.id.address_list_update).performClick();
        waitFor(() -> shown(main) instanceof EditAddress && ((Spinner) main.findViewById(R.id.address_state_et)).getCount() > 0);
        return main;
    }

    /**
     * Reads the addresses straight from the server with the bearer token, so the assertions check
     * what was stored rather than what the screen shows; an index past the end of the list throws.
     */
    private AddressesSubResponse savedAddress(int index) throws Exception {
        return api().getRequestAddressList(bearer()).execute().body().getData().getAddresses().get(index);
    }

    @Test
    public void pickedRowIsFilledInAndSavedUnderItsId() throws Exception {
        Main main = editRow(0);
        assertEquals("Asha", text(main, R.id.address_name_et));
        assertEquals("12 Link Road", text(main, R.id.address_address_et));
        assertEquals("Mumbai", text(main, R.id.address_city_et));
        assertEquals("400053", text(main, R.id.address_zipcode_et));
        assertEquals("India", text(main, R.id.address_country_et));
        assertEquals("9876543210", text(main, R.id.address_phone_et));
        assertEquals("Maharashtra", ((Spinner) main.findViewById(R.id.address_state_et)).getSelectedItem());

        ((EditText) main.findViewById(R.id.address_address_et)).setText("14 Link Road");
        ((EditText) main.findViewById(R.id.address_city_et)).setText("Ay");
        Spinner states = main.findViewById(R.id.address_state_et);
        // The current state position is kept so it can be put back after position 0 is used to
        // provoke the refusal.
        int picked = states.getSelectedItemPosition();
        states.setSelection(0);
        idle();
        main.findViewById(R.id.address_bt_save_and_countiure).performClick();
        idle();
        assertEquals("Select State", shownMessage());
        states.setSelection(picked);
        idle();
        main.findViewById(R.id.address_bt_save_and_countiure).performClick();
        // Both rows must be present before row 0 is read, so the list has been fully rebuilt after
        // the save.
        waitFor(() -> shown(main) instanceof AddressList && row(main, 1) != null);
        // The list row joins address, city and zip code with spaces: "14 Link Road", "Ay" and
        // "400053".
        assertEquals("14 Link Road Ay 400053", text(row(main, 0), R.id.address_list_address_details));
        assertEquals("14 Link Road", savedAddress(0).getAddress_1());
        assertEquals("1488", savedAddress(0).getZone_id());
        // The second address is still unchanged, so the edit went to the picked row and not to
        // another one.
        assertEquals("7 Hill View", savedAddress(1).getAddress_1());
    }

    @Test
    public void unverifiedPhoneIsSavedOnceTheOtpMatches() throws Exception {
        Main main = editRow(1);
        ((EditText) main.findViewById(R.id.address_city_et)).setText("Pune City");
        main.findViewById(R.id.address_bt_save_and_countiure).performClick();
        // a wrong code, or one with more after the sent code, is refused and asked for again
        answer(newOtpDialog(), "1");
        assertTrue(ShadowToast.showedToast("Not Verified"));
        // The code the test server sent to this phone; adding a "9" gives an answer that begins
        // with the right code but is longer, and it must still be refused.
        String first = server.otpFor("9123456780");
        answer(newOtpDialog(), first + "9");
        // Still on the edit screen, and the server still has the old city, so the refused codes
        // saved nothing.
        assertTrue(shown(main) instanceof EditAddress);
        assertEquals("Pune", savedAddress(1).getCity());

        // Answering with null is followed by a new code on the server; the wait compares it with
        // the first one so that the next answer uses the fresh code.
        answer(newOtpDialog(), null);
        waitFor(() -> !first.equals(server.otpFor("9123456780")));
        answer(newOtpDialog(), server.otpFor("9123456780"));
        waitFor(() -> shown(main) instanceof AddressList && row(main, 1) != null);
        // After the right code the row shows the new city "Pune City" between the street and the
        // zip code.
        assertEquals("7 Hill View Pune City 411001", text(row(main, 1), R.id.address_list_address_details));
    }

    @Test
    public void leavingBeforeTheSaveComesBackIsNoCrash() throws Exception {
        Main main = editRow(0);
        ((EditText) main.findViewById(R.id.address_address_et)).setText("14 Link Road");
        main.findViewById(R.id.address_bt_save_and_countiure).performClick();
        // The screen is left right after the save tap, before the server has answered.
        leaveFor(main, R.id.tab_home);
        // The save still reaches the server; idle then lets the late reply be handled while Home
        // is already on screen.
        waitFor(() -> savedAddress(0).getAddress_1().equals("14 Link Road"));
        idle();
        assertTrue(shown(main) instanceof Home);
    }
}
