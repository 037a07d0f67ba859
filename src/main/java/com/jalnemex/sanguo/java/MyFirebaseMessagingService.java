package com.jalnemex.sanguo.java;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.solrinia.games.boastsieve.utils.PushUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Firebase calls this whenever a new registration token is issued. The token is passed on to
     * PushUtils.
     */
    @Override
    public void onNewToken(String token) {
        PushUtils.getInstance().setPushToken(token);
    }

}
