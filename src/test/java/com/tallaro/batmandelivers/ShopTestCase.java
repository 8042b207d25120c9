package com.tallaro.batmandelivers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Shared set-up: one shop server stand-in on a free port for the whole run, the app pointed at it
 * by the shop.url setting, and the server's state reloaded from its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {

    protected static ShopServer server;

    @Before
    public void startServer() {
        synchronized (ShopTestCase.class) {
            if (server == null) {
                server = ShopServer.start(0);
            }
        }
        System.setProperty("shop.url", server.baseUrl());
        server.reset();
    }

    protected MySingleton prefs() {
        return MySingleton.getInstance(RuntimeEnvironment.getApplication());
    }

    protected ApiInterface api() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    /** Gets a guest token the way Splash does and stores it. */
    protected String storeGuestToken() throws Exception {
        String basic = "Basic " + Base64.encodeToString("YOUR_CLIENT_ID:YOUR_CLIENT_SECRET".getBytes(), Base64.NO_WRAP);
        String token = api().requestCredential(basic).execute().body().getAccess_token();
        prefs().saveData(Constant.GUEST_TOKEN, token);
        return token;
    }

    /** Main with a guest token stored, after its first screen and cart count have loaded. */
    protected Main startMain() throws Exception {
        if (prefs().getData(Constant.GUEST_TOKEN).isEmpty()) {
            storeGuestToken();
        }
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        return main;
    }

    protected static Fragment shown(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.tab_menu_container);
    }

    /** Runs the main looper, letting calls on other threads reply, for about half a second. */
    protected static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met in time");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }
}
