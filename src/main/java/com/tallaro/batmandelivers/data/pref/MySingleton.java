package com.tallaro.batmandelivers.data.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallaro.batmandelivers.domain.utility.Constant;

/**
 * The app's stored values (tokens, user details, bag count, location), kept in SharedPreferences
 * under Constant.MYPREF. A key never saved reads as "".
 */
public class MySingleton {

    private static MySingleton instance;
    private final Context context;
    private final SharedPreferences preferences;

    public MySingleton(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(Constant.MYPREF, Context.MODE_PRIVATE);
    }

    public static synchronized MySingleton getInstance(Context context) {
        // A detached fragment passes a null context and gets the instance already made.
        if (instance == null || (context != null && instance.context != context.getApplicationContext())) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public void saveData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getData(String key) {
        return preferences.getString(key, "");
    }
}
