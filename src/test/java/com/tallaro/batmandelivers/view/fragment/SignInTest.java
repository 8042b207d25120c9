/*
 * Exercises the SignIn screen that a guest reaches from the profile tab. Tests fill the e-mail and
 * password fields and tap login, then check the next screen, the stored user fields, dialogs and
 * toasts. They also drive the forgot-password dialog, and call facebookLogin directly after
 * setting its private fields by reflection. A final test leaves the screen while the login reply
 * is still pending.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.domain.model.addtocart.AddtoCart;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SignInTest extends CheckoutSteps {

    /** The profile tab tapped by a guest: SignIn. */
    private Main signInScreen() throws Exception {
        // Each call starts a fresh Main, so a test that calls this gets a new guest screen.
        Main main = startMain();
        main.findViewById(R.id.tab_profile).performClick();
        idle();
        assertTrue(shown(main) instanceof SignIn);
        return main;
    }

    private static void submit(Main main, String email, String password) {
        ((EditText) main.findViewById(R.id.login_et_username)).setText(email);
        ((EditText) main.findViewById(R.id.login_et_pass)).setText(password);
        // Returns right after the tap, without waiting for the server.
        main.findViewById(R.id.login_bt_login).performClick();
    }

    private static String dialogMessage() {
        // Reads the message of the most recent dialog, which is where the input checks report.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void rightPasswordStoresTheUserAndShowsProfile() throws Exception {
        Main main = signInScreen();
        // the bag changes on the server while the badge still counts none
        api().postRequestAddToCart(bearer(), new AddtoCart("101")).execute();
        submit(main, "asha@shop.example", "secret123");
        waitFor(() -> shown(main) instanceof Profile);
        // Signing in keeps the guest token as the user token.
        assertEquals(prefs().getData(Constant.GUEST_TOKEN), prefs().getData(Constant.USER_TOKEN));
        assertEquals("Asha", prefs().getData(Constant.FIRST_NAME));
        assertEquals("asha@shop.example", prefs().getData(Constant.EMAIL));
        assertEquals("9876543210", prefs().getData(Constant.MOBILE));
        assertEquals("1", prefs().getData(Constant.CUSTOMER_ID));
        // The badge reaches 1 only after sign-in reloads the count from the server.
        waitFor(() -> badge(main).equals("1"));
    }

    @Test
    public void inputIsCheckedInOrderThenTheServerRefusesAWrongPassword() throws Exception {
        Main main = signInScreen();
        // Each empty or malformed submit is answered by a dialog at once, checked in order: e-mail
        // empty, password empty, then e-mail format.
        submit(main, "", "");
        assertEquals("Enter Email", dialogMessage());
        submit(main, "asha@shop.example", "");
        assertEquals("Enter Password", dialogMessage());
        submit(main, "asha.shop.example", "secret123");
        assertEquals("Enter Valid Email", dialogMessage());
        // Only a well-formed pair reaches the server, which refuses it with the warning below.
        submit(main, "asha@shop.example", "wrong");
        waitForToast("Warning: No match for E-Mail Address and/or Password.");
        assertTrue(shown(main) instanceof SignIn);
        // The user token is still empty, so the refused login stored nothing.
        assertEquals("", prefs().getData(Constant.USER_TOKEN));
    }

    /**
     * Opens the dialog, types the e-mail and taps the positive button, then returns the dialog so
     * callers can check whether it is still shown.
     */
    private static AlertDialog forgotPassword(Main main, String email) throws Exception {
        main.findViewById(R.id.login_tv_forgotPass).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forget_mobile_number_et)).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void forgotPasswordSendsTheLinkForAKnownEmail() throws Exception {
        Main main = signInScreen();
        AlertDialog dialog = forgotPassword(main, "asha@shop.example");
        waitForToast("Password confirmation link sent!");
        // A successful send closes the dialog.
        assertFalse(dialog.isShowing());

        // Back leaves the dialog open, and the e-mail sent before is not sent again.
        main.findViewById(R.id.login_tv_forgotPass).performClick();
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        // Back on a freshly opened dialog neither closes it nor sends anything, so the toast count
        // is unchanged.
        again.onBackPressed();
        idle();
        assertTrue(again.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void forgotPasswordHintsAtBadInputAndReportsAnUnknownEmail() throws Exception {
        Main main = signInScreen();
        AlertDialog dialog = forgotPassword(main, "");
        EditText field = dialog.findViewById(R.id.forget_mobile_number_et);
        // An empty field is reported through the hint, and the dialog stays open.
        assertEquals("Enter Email", field.getHint().toString());
        field.setText("asha@");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "asha@" fails the format check and gets the other hint, without closing the dialog.
        assertEquals("Enter valid Email", field.getHint().toString());
        assertTrue(dialog.isShowing());
        // The negative button closes this dialog, so the next call opens a new one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        forgotPassword(main, "nobody@shop.example");
        waitForToast("Oops! Something wrong");
    }

    @Test
    public void facebookLoginShowsTheSocialLoginAnswer() throws Exception {
        Main main = signInScreen();
        SignIn signIn = (SignIn) shown(main);
        // Nothing fills the Facebook e-mail and token: the server refuses the call.
        signIn.facebookLogin();
        waitForToast("Missing access token");
        assertTrue(shown(main) instanceof SignIn);
        // What a Facebook SDK would hand over.
        ReflectionHelpers.setField(signIn, "facebook_email", "asha@shop.example");
        ReflectionHelpers.setField(signIn, "facebook_token", "facebook-token");
        signIn.facebookLogin();
        waitForToast("Success Facebook Login");
        waitFor(() -> shown(main) instanceof Profile);
        assertEquals("1", prefs().getData(Constant.CUSTOMER_ID));
    }

    @Test
    public void leavingBeforeTheLoginComesBackIsNoCrash() throws Exception {
        Main main = signInScreen();
        submit(main, "asha@shop.example", "secret123");
        // The login reply arrives after SignIn has been replaced by Home.
        leaveFor(main, R.id.tab_home);
        idle();
        assertTrue(shown(main) instanceof Home);
    }
}
