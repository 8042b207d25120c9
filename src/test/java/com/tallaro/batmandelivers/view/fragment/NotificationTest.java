/*
 * Opens the notification tab with no notifications. The subtitle reads a total of 0, and the list
 * is left with no adapter at all rather than an empty one.
 */
package com.tallaro.batmandelivers.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.view.activity.Main;

import org.junit.Test;

public class NotificationTest extends CheckoutSteps {

    @Test
    public void showsNoNotifications() throws Exception {
        Main main = startMain();
        main.findViewById(R.id.tab_notify).performClick();
        idle();
        assertEquals(Notification.class, shown(main).getClass());
        assertEquals("Total 0 Notification", text(main, R.id.main_sub_title));
        assertNull(((RecyclerView) main.findViewById(R.id.wish_recycler_view)).getAdapter());
    }
}
