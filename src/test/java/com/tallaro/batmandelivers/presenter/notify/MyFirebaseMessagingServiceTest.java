/*
 * Feeds the messaging service JSON through a started Intent's "message" extra and checks the
 * notifications it posts, with no server involved. The notification id follows the type:
 * book_follow 1, book_update 2, create_new_chapter 3, create_new_book 4. A missing guest token or
 * a parse failure posts under 0. The guest token, saved through MySingleton, is the only stored
 * state these tests set.
 */
package com.tallaro.batmandelivers.presenter.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.utility.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Builds and starts the service with the payload, then idles the main looper so work posted
     * there runs before notifications are read. It returns the shadow of the application's one
     * NotificationManager, so deliveries within a test add up and are read back by id.
     */
    private ShadowNotificationManager deliver(String message) {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app, MyFirebaseMessagingService.class).putExtra("message", message);
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void storeGuestToken() {
        MySingleton.getInstance(RuntimeEnvironment.getApplication()).saveData(Constant.GUEST_TOKEN, "guest");
    }

    /**
     * A notification without EXTRA_TEXT reads as "", so missing and empty text compare alike.
     */
    private static String text(Notification notification) {
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? "" : text.toString();
    }

    @Test
    public void bookUpdatePostsItsMessageAsNotificationTwo() {
        storeGuestToken();
        ShadowNotificationManager notifications = deliver("{\"type\":\"book_update\",\"book_id\":\"7\",\"message\":\"New chapter\"}");
        Notification shown = notifications.getNotification(2);
        assertEquals("New chapter", text(shown));
        // The small icon must be the launcher mipmap.
        assertEquals(R.mipmap.ic_launcher, shown.getSmallIcon().getResId());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's channel must have been registered with the manager.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
    }

    @Test
    public void eachTypeHasItsOwnId() {
        storeGuestToken();
        // Each delivery adds to the same manager, and each assertion reads the id that its type
        // maps to.
        assertEquals("c", text(deliver("{\"type\":\"create_new_chapter\",\"book_id\":\"7\",\"chapter_id\":\"1\",\"message\":\"c\"}").getNotification(3)));
        assertEquals("b", text(deliver("{\"type\":\"create_new_book\",\"book_id\":\"7\",\"message\":\"b\"}").getNotification(4)));
        assertEquals("f", text(deliver("{\"type\":\"book_follow\",\"userid\":\"5\",\"message\":\"f\"}").getNotification(1)));
    }

    @Test
    public void withoutGuestTokenPostsEmptyNotificationZero() {
        ShadowNotificationManager notifications = deliver("{\"type\":\"book_update\",\"book_id\":\"7\",\"message\":\"New chapter\"}");
        // Without the token the message text is not carried, and the size check shows nothing was
        // posted under the type's own id.
        assertEquals("", text(notifications.getNotification(0)));
        assertEquals(1, notifications.size());
    }

    @Test
    public void parseErrorsStillPostWhatWasRead() {
        storeGuestToken();
        // Both deliveries here post under id 0; the later replaces the earlier, so each read right
        // after its delivery sees its own text.
        assertEquals("", text(deliver("not json").getNotification(0)));
        // The text is read before the missing book_id stops the parse.
        assertEquals("Hi", text(deliver("{\"type\":\"book_update\",\"message\":\"Hi\"}").getNotification(0)));
    }
}
