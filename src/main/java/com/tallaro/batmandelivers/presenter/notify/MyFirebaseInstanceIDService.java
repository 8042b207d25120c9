/*
 * Reacts to Firebase replacing this device's registration token by asking FirebaseInstanceId for
 * the current token.
 */
package com.tallaro.batmandelivers.presenter.notify;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();
    }
}
