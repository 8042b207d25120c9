/*
 * Tests the Contact screen a guest reaches from SignIn: the enquiry form's checks and the email
 * and web links. Field errors appear as hints, so each test reads hints after a submit as well as
 * the field texts.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;

public class ContactTest extends CheckoutSteps {

    /** SignIn's "Contact us" tapped by a guest. */
    private Main contact() throws Exception {
        // A guest's profile tab shows SignIn, whose Contact us link opens the screen.
        Main main = startMain();
        main.findViewById(R.id.tab_profile).performClick();
        idle();
        main.findViewById(R.id.signin_contact_us).performClick();
        waitFor(() -> shown(main) instanceof Contact);
        return main;
    }

    /**
     * Sets the text and returns the field so its text and hint can be read after a submit.
     */
    private static EditText field(Main main, int id, String text) {
        EditText field = main.findViewById(id);
        field.setText(text);
        return field;
    }

    @Test
    public void validEnquiryIsSentAndTheLinksStartTheirIntents() throws Exception {
        Main main = contact();
        // the shortest name and enquiry that the messages allow
        EditText name = field(main, R.id.contactus_et_user_name, "Ali");
        field(main, R.id.contactus_et_user_mail, "ali@shop.example");
        field(main, R.id.contactus_et_user_message, "Call first");
        main.findViewById(R.id.contactus_submit_query).performClick();
        // After the success toast the name field is emptied and shows its prompt hint again.
        waitForToast("Many thanks for your contact");
        assertEquals("", name.getText().toString());
        assertEquals("Enter your name..", name.getHint().toString());

        main.findViewById(R.id.contact_email).performClick();
        // The email link starts a wrapping intent. Its EXTRA_INTENT is an ACTION_SEND addressed to
        // the single care address.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"customercare@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        main.findViewById(R.id.contact_web).performClick();
        // The web link starts an ACTION_VIEW intent carrying the site's URL as its data.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.shop.example", web.getDataString());
    }

    @Test
    public void shortOrInvalidFieldsShowTheirHints() throws Exception {
        Main main = contact();
        // "Ra", "rx" and "Hi" each fail, and each field's error replaces its hint.
        EditText name = field(main, R.id.contactus_et_user_name, "Ra");
        EditText mail = field(main, R.id.contactus_et_user_mail, "rx");
        EditText message = field(main, R.id.contactus_et_user_message, "Hi");
        main.findViewById(R.id.contactus_submit_query).performClick();
        assertEquals("Name at least 3 characters!", name.getHint().toString());
        assertEquals("Enter valid email!", mail.getHint().toString());
        assertEquals("Enquiry must be between 10 and 3000 characters!", message.getHint().toString());

        // In the second round the name passes and is kept. The mail, which has no "@", gets a
        // different error from the first round, and the 9-character enquiry is emptied.
        field(main, R.id.contactus_et_user_name, "Ravi");
        field(main, R.id.contactus_et_user_mail, "ravi.shop.example");
        field(main, R.id.contactus_et_user_message, "Too short");
        main.findViewById(R.id.contactus_submit_query).performClick();
        assertEquals("E-Mail Address does not appear to be valid!", mail.getHint().toString());
        assertEquals("", message.getText().toString());
        assertEquals("Ravi", name.getText().toString());
    }
}
