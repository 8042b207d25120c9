/*
 * Exercises the SignUp screen, reached from SignIn once the state list has arrived. A valid form
 * is filled, a state is picked and the form submitted, which stores the user and opens an OTP
 * dialog. The OTP is then checked against the one the test server issued. Other tests cover form
 * checks in their fixed order, a refused state list, referral codes, the place-order path, and
 * leaving before the reply comes.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignUpTest extends CheckoutSteps {

    /** "Create an account" tapped on SignIn, once the states have come. */
    private static void openSignUp(Main main) throws Exception {
        idle();
        main.findViewById(R.id.sign_in_tv).performClick();
        // A count above one is taken to mean the states have arrived, rather than only an initial
        // entry.
        waitFor(() -> shown(main) instanceof SignUp && state(main).getCount() > 1);
    }

    /** SignUp opened from the profile tab of a fresh start. */
    private Main signUpFromProfile() throws Exception {
        Main main = startMain();
        main.findViewById(R.id.tab_profile).performClick();
        openSignUp(main);
        return main;
    }

    private static Spinner state(Main main) {
        return main.findViewById(R.id.reg_et_state);
    }

    private static void type(Main main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private static void fill(Main main, String mobile, String password, String confirm, String address, String city) {
        type(main, R.id.reg_et_username, "Ravi");
        type(main, R.id.reg_et_email, "ravi@shop.example");
        type(main, R.id.reg_et_mobile, mobile);
        type(main, R.id.reg_et_pass, password);
        type(main, R.id.reg_et_cpass, confirm);
        type(main, R.id.reg_et_address, address);
        type(main, R.id.reg_et_city, city);
    }

    /** A valid form with Maharashtra picked, submitted: the OTP dialog. */
    private AlertDialog register(Main main) throws Exception {
        // Every value here passes the form checks that formRulesShowInTheCodesOrder goes through.
        fill(main, "9000000001", "secret1", "secret1", "4 Lake Road", "Mumbai");
        Spinner states = state(main);
        // Looks the state up by name rather than by position, so the order of the server's list
        // does not matter. The loop does not stop, so the last match wins.
        for (int i = 0; i < states.getCount(); i++) {
            if (states.getItemAtPosition(i).equals("Maharashtra")) states.setSelection(i);
        }
        // Lets the selection settle before submit.
        idle();
        main.findViewById(R.id.reg_bt_submit).performClick();
        // A stored address id means the registration reply was handled; the OTP dialog is read
        // only after that.
        waitFor(() -> !prefs().getData(Constant.Address_Id).isEmpty());
        return otpDialog();
    }

    private static AlertDialog otpDialog() throws Exception {
        // Lets the dialog appear before it is read, and the assertion fails if none is shown.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void apply(AlertDialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.forget_mobile_number_et)).setText(otp);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Submit tapped: the message of the dialog it shows. */
    private static String submit(Main main) {
        main.findViewById(R.id.reg_bt_submit).performClick();
        // Reads the dialog right after the tap, so each form check answers within the click.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void registeringStoresTheUserAndTheRightOtpShowsProfile() throws Exception {
        // an earlier customer signed in on this device
        prefs().saveData(Constant.CUSTOMER_ID, "1");
        Main main = signUpFromProfile();
        AlertDialog otp = register(main);
        assertEquals(prefs().getData(Constant.GUEST_TOKEN), prefs().getData(Constant.USER_TOKEN));
        assertEquals("Ravi", prefs().getData(Constant.FIRST_NAME));
        assertEquals("ravi@shop.example", prefs().getData(Constant.EMAIL));
        assertEquals("9000000001", prefs().getData(Constant.MOBILE));
        // The OTP the test server issued for this mobile number.
        apply(otp, server.otpFor("9000000001"));
        waitForToast("Verified");
        waitFor(() -> shown(main) instanceof Profile);
        // My orders asks for the new customer's orders: none yet
        main.findViewById(R.id.my_order_ll).performClick();
        waitFor(() -> shown(main) instanceof MyOrder);
        RecyclerView orders = main.findViewById(R.id.order_recycler_view);
        waitFor(() -> orders.getAdapter() != null);
        assertEquals(0, orders.getAdapter().getItemCount());
    }

    @Test
    public void fromPlacingAnOrderAWrongOtpAsksAgainAndResendSendsANewOne() throws Exception {
        Main main = startMain();
        // what the bag's Place order does for a guest
        main.switchContent(SignIn.createInstance(), "placeOrder");
        openSignUp(main);
        apply(register(main), "wrong");
        // A wrong OTP keeps SignUp on screen and shows the dialog again.
        waitForToast("Not Verified");
        AlertDialog again = otpDialog();
        assertTrue(shown(main) instanceof SignUp);
        // The negative button asks for a new OTP, which the next dialog then accepts.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("Resend OTP");
        apply(otpDialog(), server.otpFor("9000000001"));
        waitForToast("Verified");
        waitFor(() -> shown(main) instanceof AddressList);
    }

    @Test
    public void formRulesShowInTheCodesOrder() throws Exception {
        Main main = signUpFromProfile();
        // Each value breaks one rule: 5 mobile digits, passwords "abc" and "abd", a 2-character
        // address and a 1-character city.
        fill(main, "90000", "abc", "abd", "ab", "a");
        assertEquals("Enter 10 Digit Mobile No.", submit(main));
        type(main, R.id.reg_et_mobile, "9000000001");
        assertEquals("Both Password Should Match.", submit(main));
        type(main, R.id.reg_et_cpass, "abc");
        // With the passwords now matching at "abc", the 3-character length fails the check for at
        // least 6.
        assertEquals("Password should contain at least 6 characters", submit(main));
        type(main, R.id.reg_et_pass, "secret1");
        type(main, R.id.reg_et_cpass, "secret1");
        assertEquals("Address must be between 3 and 128 characters!", submit(main));
        type(main, R.id.reg_et_address, "4 Lake Road");
        assertEquals("City must be between 2 and 128 characters!", submit(main));
        // No address id was stored, so no submit reached the server.
        assertEquals("", prefs().getData(Constant.Address_Id));
    }

    @Test
    public void refusedStateListShowsAServerError() throws Exception {
        Main main = startMain();
        // An unknown token makes the server refuse the state list.
        prefs().saveData(Constant.GUEST_TOKEN, "unknown");
        main.findViewById(R.id.tab_profile).performClick();
        idle();
        main.findViewById(R.id.sign_in_tv).performClick();
        waitForToast(main.getString(R.string.server_error));
        // After the refusal the screen stays on SignUp.
        assertTrue(shown(main) instanceof SignUp);
    }

    @Test
    public void referralCodeIsCheckedByTheServer() throws Exception {
        Main main = signUpFromProfile();
        type(main, R.id.reg_et_referral, "ASHA50");
        main.findViewById(R.id.signup_refferal_submit_bt).performClick();
        waitForToast("Redeem Applied Successful");
        type(main, R.id.reg_et_referral, "NOBODY1");
        main.findViewById(R.id.signup_refferal_submit_bt).performClick();
        waitForToast("Warning: The referral code is not valid!");
    }

    @Test
    public void leavingBeforeTheSignUpComesBackIsNoCrash() throws Exception {
        Main main = signUpFromProfile();
        fill(main, "9000000001", "secret1", "secret1", "4 Lake Road", "Mumbai");
        // Picks position 6 directly, without looking at the state name.
        state(main).setSelection(6);
        main.findViewById(R.id.reg_bt_submit).performClick();
        leaveFor(main, R.id.tab_home);
        idle();
        assertTrue(shown(main) instanceof Home);
    }
}
