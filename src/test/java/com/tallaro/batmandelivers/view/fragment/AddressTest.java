/*
 * Tests the new-address form reached from the checkout address list: the state spinner, the order
 * of the field checks, the OTP flow for an unverified phone, and two failure paths.
 * newAddressScreen waits until the spinner has entries, since the states load from the server. The
 * OTP steps use newOtpDialog and answer from CheckoutSteps; newOtpDialog remembers the last dialog
 * it returned, so each call waits for a fresh one.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends CheckoutSteps {

    /**
     * Sets the text directly, without key events, which is enough for the form to read the field
     * on save.
     */
    private static void type(Main main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private Main newAddressScreen() throws Exception {
        Main main = atAddressList();
        main.findViewById(R.id.add_new_address_btn).performClick();
        // Opens the form and waits until it is shown and its state spinner has loaded entries.
        waitFor(() -> shown(main) instanceof Address && ((Spinner) main.findViewById(R.id.address_state_et)).getCount() > 0);
        return main;
    }

    @Test
    public void unverifiedPhoneIsSavedAfterTheRightOtp() throws Exception {
        Main main = newAddressScreen();
        Spinner states = main.findViewById(R.id.address_state_et);
        // The spinner holds ten entries: the "Select State" prompt at 0 and the states after it,
        // with Maharashtra at 6.
        assertEquals(10, states.getCount());
        assertEquals("Select State", states.getItemAtPosition(0));
        assertEquals("Maharashtra", states.getItemAtPosition(6));
        // The phone field starts filled with the signed-in customer's stored mobile number.
        assertEquals("9876543210", text(main, R.id.address_phone_et));
        type(main, R.id.address_name_et, "Ravi");
        type(main, R.id.address_address_et, "5 Sea Face");
        type(main, R.id.address_city_et, "Mumbai");
        type(main, R.id.address_zipcode_et, "400050");
        type(main, R.id.address_phone_et, "9000000001");
        states.setSelection(6);
        main.findViewById(R.id.address_bt_save_and_countiure).performClick();

        // Answering "1" brings the verify warning and a "Not Verified" toast, then a new dialog.
        // The server's current code is kept so the resend can be detected.
        answer(newOtpDialog(), "1");
        assertTrue(ShadowToast.showedToast("Warning: Please verify the mobile number 9000000001 with the OTP sent to it."));
        assertTrue(ShadowToast.showedToast("Not Verified"));
        String first = server.otpFor("9000000001");
        AlertDialog again = newOtpDialog();
        again.onBackPressed(); // stays open: the refused code is not tried again
        idle();
        assertTrue(again.isShowing());
        // A null answer taps Resend, which changes the server's code for the number. The test
        // waits for that change, then answers with the new code.
        answer(again, null);
        waitFor(() -> !first.equals(server.otpFor("9000000001")));
        answer(newOtpDialog(), server.otpFor("9000000001"));

        // The saved address becomes the third row, at index 2, with its parts joined by spaces.
        // Its zone id is read back from the server.
        waitFor(() -> shown(main) instanceof AddressList && row(main, 2) != null);
        assertEquals("5 Sea Face Mumbai 400050", text(row(main, 2), R.id.address_list_address_details));
        assertEquals("9000000001", text(row(main, 2), R.id.address_list_mobile_details));
        assertEquals("1488", api().getRequestAddressList(bearer()).execute().body().getData().getAddresses().get(2).getZone_id());
    }

    @Test
    public void fieldsAreCheckedInOrderBeforeAnythingIsSent() throws Exception {
        Main main = newAddressScreen();
        type(main, R.id.address_phone_et, "");
        // Each step is {field id, or "0" for no edit; text to type; expected message}. Empty
        // fields are flagged first, in form order, then lengths, then the mobile's digits, then
        // the state. For example "ab" passes the address presence check but fails the 3–128 rule
        // once every field is filled.
        String[][] steps = {{0 + "", "", "Enter Full Name"}, {R.id.address_name_et + "", "Ravi", "Enter Address"},
                {R.id.address_address_et + "", "ab", "Enter City"}, {R.id.address_city_et + "", "a", "Enter Post Code"},
                {R.id.address_zipcode_et + "", "400050", "Enter Mobile No."},
                {R.id.address_phone_et + "", "12345", "Address must be between 3 and 128 characters!"},
                {R.id.address_address_et + "", "5 Sea Face", "City must be between 2 and 128 characters!"},
                {R.id.address_city_et + "", "Ay", "Enter 10 Digit Mobile No."},
                {R.id.address_phone_et + "", "9000000001", "Select State"}};
        for (String[] step : steps) {
            if (!step[0].equals("0")) {
                type(main, Integer.parseInt(step[0]), step[1]);
            }
            main.findViewById(R.id.address_bt_save_and_countiure).performClick();
            idle();
            assertEquals(step[2], shownMessage());
        }
        // The server still holds two addresses, so no failing form was sent.
        assertEquals(2, api().getRequestAddressList(bearer()).execute().body().getData().getAddresses().size());
    }

    @Test
    public void refusedStateListClosesTheBusyDialogWithAMessage() throws Exception {
        Main main = atAddressList();
        // Swapping the guest token for one the server does not know makes the state-list request
        // fail. Address stays shown with the server-error toast.
        prefs().saveData(Constant.GUEST_TOKEN, "unknown");
        main.findViewById(R.id.add_new_address_btn).performClick();
        waitForToast(main.getString(R.string.server_error));
        assertTrue(shown(main) instanceof Address);
    }

    @Test
    public void leavingBeforeTheSavedAddressComesBackIsNoCrash() throws Exception {
        Main main = newAddressScreen();
        type(main, R.id.address_name_et, "Ravi");
        type(main, R.id.address_address_et, "5 Sea Face");
        type(main, R.id.address_city_et, "Mumbai");
        type(main, R.id.address_zipcode_et, "400050");
        ((Spinner) main.findViewById(R.id.address_state_et)).setSelection(6);
        main.findViewById(R.id.address_bt_save_and_countiure).performClick();
        // Leaves for the Home tab while the save is in flight. The test then waits for the server
        // to hold the third address and idles, so the late response is handled after Address is
        // gone.
        leaveFor(main, R.id.tab_home);
        waitFor(() -> api().getRequestAddressList(bearer()).execute().body().getData().getAddresses().size() == 3);
        idle();
        assertTrue(shown(main) instanceof Home);
    }
}
