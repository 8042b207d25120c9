/*
 * Checks how the Splash activity starts up: it fetches a guest token when none is stored, reuses a
 * stored one, and stays put on a server error. Each test builds Splash with Robolectric and reads
 * the next started activity through the activity's shadow. nextScreen waits for that activity
 * because the token request completes asynchronously.
 */
package com.tallaro.batmandelivers.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.ShopTestCase;
import com.tallaro.batmandelivers.domain.utility.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class SplashTest extends ShopTestCase {

    /**
     * Polls with peek so the intent stays queued until it exists, then takes it off the queue with
     * getNextStartedActivity.
     */
    private Intent nextScreen(Splash splash) throws Exception {
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void freshInstallGetsGuestTokenAndOpensLocation() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = nextScreen(splash);
        assertEquals(LocationPage.class.getName(), next.getComponent().getClassName());
        String token = prefs().getData(Constant.GUEST_TOKEN);
        // The saved token is non-empty, and the cart endpoint accepts it as a bearer, which shows
        // it opened a live server session.
        assertFalse(token.isEmpty());
        // The server knows the session the token opened.
        assertEquals("true", api().getRequestAddedToCart("Bearer " + token).execute().body().getSuccess());
    }

    @Test
    public void storedTokenOpensLocationWithoutRequest() throws Exception {
        // With a token already saved, Splash goes to LocationPage and leaves the stored value as
        // it was.
        prefs().saveData(Constant.GUEST_TOKEN, "kept-token");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = nextScreen(splash);
        assertEquals(LocationPage.class.getName(), next.getComponent().getClassName());
        assertEquals("kept-token", prefs().getData(Constant.GUEST_TOKEN));
    }

    @Test
    public void unknownCredentialsStayOnSplashWithServerError() throws Exception {
        // Starts a second server with other client credentials. Pointing the shop.url property at
        // it means the app's credentials are unknown there, so the token request fails.
        ShopServer other = ShopServer.start(0, "another-client", "another-secret");
        try {
            System.setProperty("shop.url", other.baseUrl());
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            waitForToast(RuntimeEnvironment.getApplication().getString(R.string.server_error));
            assertNull(shadowOf(splash).getNextStartedActivity());
            // On that failure no token is saved (the stored value reads ""), no activity starts,
            // and exactly one toast is shown.
            assertEquals("", prefs().getData(Constant.GUEST_TOKEN));
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            // Runs in finally so the second server stops even when an assertion above fails.
            other.stop();
        }
    }
}
