/*
 * Shows a full-screen splash, waits one second on a background thread, then opens LocationPage and
 * finishes. If no guest token is stored yet, it first requests one from the server with an HTTP
 * Basic header, then saves the returned access token under GUEST_TOKEN, which Main later sends as
 * a Bearer value. When the request fails or returns an error status, a toast is shown and the
 * splash stays on screen.
 */
package com.tallaro.batmandelivers.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tallaro.batmandelivers.R;
import com.tallaro.batmandelivers.data.pref.MySingleton;
import com.tallaro.batmandelivers.domain.model.cluster.CredentialResponse;
import com.tallaro.batmandelivers.domain.utility.Constant;
import com.tallaro.batmandelivers.presenter.retrofit.ApiClient;
import com.tallaro.batmandelivers.presenter.retrofit.ApiInterface;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Splash extends AppCompatActivity {

    private String base64;
    MySingleton mySingleton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mySingleton = MySingleton.getInstance(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The delay runs on its own thread so the splash layout can draw while waiting; because it
        // starts in onResume, every resume schedules another run.
        Thread background = new Thread() {
            public void run() {

                try {
                    // Thread will sleep for 1 second
                    sleep(1 * 1000);
                    // Without a stored guest token, one is requested first. Otherwise navigation
                    // happens directly, and finish removes the splash from the back stack.
                    if (mySingleton.getData(Constant.GUEST_TOKEN).isEmpty()) {

                        callLoginService();
                    } else {
                        Intent i = new Intent(getApplication(), LocationPage.class);
                        startActivity(i);
                        finish();

                    }

                } catch (Exception e) {

                }
            }
        };

        // start thread
        background.start();

    }


    /*Base64*/
    public void base64bit() {
        String account = "YOUR_CLIENT_ID";
        String pwd = "YOUR_CLIENT_SECRET";
        String acctPwd = account + ":" + pwd;

        // Joins the two values with a colon and Base64-encodes them for an HTTP Basic header;
        // NO_WRAP keeps line breaks out of the header value.
        base64 = "Basic " + Base64.encodeToString(acctPwd.getBytes(), Base64.NO_WRAP);
    }

    private void callLoginService() {
        // Must run first, because requestCredential sends the base64 field that it fills.
        base64bit();
        //Creating Rest Services
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<CredentialResponse> call = apiService.requestCredential(base64);

        call.enqueue(new Callback<CredentialResponse>() {
            @Override
            public void onResponse(Call<CredentialResponse> call, Response<CredentialResponse> response) {
                Log.e("code", ":" + response.code());
                // Any status from 200 to 399 counts as success.
                if (response.code() >= 200 && response.code() < 400) {

                    String strResponse = new Gson().toJson(response);
                    try {
                        JSONObject json = new JSONObject(strResponse);
                        JSONObject jsonobject = json.getJSONObject("body");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent i = new Intent(getApplication(), LocationPage.class);
                    startActivity(i);
                    finish();

                    // Saving the access token under GUEST_TOKEN makes the next onResume skip this
                    // request and gives Main its Bearer token.
                    mySingleton.saveData(Constant.GUEST_TOKEN, response.body().getAccess_token());


                } else {
                    // On an error status, only a toast is shown and the splash stays without
                    // navigating.
                    try {
                        Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<CredentialResponse> call, Throwable t) {
                // Failures are classified like Main's: an IOException means no network, an
                // IllegalStateException a bad response, and anything else shows its own message.
                if (t instanceof IOException) {

                    Toast.makeText(Splash.this, "Network Not Available", Toast.LENGTH_LONG).show();
                } else if (t instanceof IllegalStateException) {
                    Toast.makeText(Splash.this, "Bad Respond", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(Splash.this, t.getMessage(), Toast.LENGTH_LONG).show();

                }


            }
        });
    }


}
