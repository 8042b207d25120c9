/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived passes
 * the payload's "message" entry, itself a JSON string, to showNotification. showNotification reads
 * the guest token from stored preferences and parses the JSON only when that token is non-empty.
 * The "type" field, matched by substring, picks a number from 1 to 4 that becomes the notification
 * id, so a new notification of one type replaces the previous one of that type; anything else uses
 * id 0. The "message" field becomes the notification text.
 */
package com.tallaro.batmandelivers.presenter.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.utility.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    String token;
    MySingleton userPref;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        showNotification(remoteMessage.getData().get("message"));
    }

    private void showNotification(String message) {
        Log.d("Notify",message);
        userPref = MySingleton.getInstance(getApplicationContext());
        token = userPref.getData(Constant.GUEST_TOKEN);
        String notifyMessage = "";
        int notifyType = 0;

        try {
            // With an empty token nothing is parsed, so the notification still appears, with id 0
            // and empty text.
            if (!token.equals("")) {
                JSONObject jsonObject = new JSONObject(message);
                String type = jsonObject.getString("type");
                notifyMessage = jsonObject.getString("message");

                if (type.contains("book_follow")) {
                    // JSONObject.get throws JSONException for a missing key instead of returning
                    // null, so a missing id ends in the catch. For example,
                    // {"type":"book_update","message":"Hi"} without book_id sets the text to "Hi"
                    // and then throws, which leaves the id at 0.
                    if (jsonObject.get("userid") != null) {
                        String friendFollowedId = jsonObject.getString("userid");
                        notifyType = 1;
                    }
                } else if (type.contains("book_update")) {
                    if (jsonObject.get("book_id") != null) {
                        String bookID = jsonObject.getString("book_id");
                        notifyType = 2;
                    }
                } else if (type.contains("create_new_chapter")) {
                    if (jsonObject.get("book_id") != null) {
                        String bookID = jsonObject.getString("book_id");
                        notifyType = 3;
                    }
                    if (jsonObject.get("chapter_id") != null) {
                        String chapterId = jsonObject.getString("chapter_id");
                        notifyType = 3;
                    }

                } else if (type.contains("create_new_book")) {
                    if (jsonObject.get("book_id") != null) {
                        String bookID = jsonObject.getString("book_id");
                        notifyType = 4;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel; one channel serves every type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("push", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "push")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle("Pblishing")
                .setContentText(notifyMessage);
        notificationManager.notify(notifyType, notificationBuilder.build());
    }
}
