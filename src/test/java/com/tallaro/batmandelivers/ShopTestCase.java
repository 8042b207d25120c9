package com.tallaro.batmandelivers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;
import com.tallaro.batmandelivers.view.activity.Main;
import com.tallaro.batmandelivers.view.fragment.ShoppingBag;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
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

    /** Opens the bag through the toolbar's bag item, as a user does; returns its view once totals show. */
    protected static View openBag(Main main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_bag);
        waitFor(() -> shown(main) instanceof ShoppingBag && ((TextView) main.findViewById(R.id.buy_total_payable)).length() > 0);
        return shown(main).getView();
    }

    /**
     * Taps a bottom-bar tab and runs the switch at once, as a user leaving the screen before its
     * reply comes: the screen is detached when the reply is handled, at the next idle.
     */
    protected static void leaveFor(Main main, int tab) {
        main.findViewById(tab).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** Points the app at a port where nothing listens: each later call fails as with no network. */
    protected static void serverUnreachable() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("shop.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    /** The count on the toolbar's bag badge. */
    protected static String badge(Main main) {
        View bag = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_bag).getActionView();
        return ((TextView) bag.findViewById(R.id.menu_badge)).getText().toString();
    }

    /** Opens the toolbar's search, types the word and presses the keyboard's search key. */
    protected static void search(Main main, String word) throws Exception {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        EditText query = (EditText) ((MaterialSearchView) main.findViewById(R.id.search_view)).getChildAt(0);
        query.setText(word);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }
}
