package com.jalnemex.sanguo.java;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.solrinia.games.boastsieve.utils.FirebaseUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Firebase calls this whenever a new registration token is issued. The token is passed on to
     * FirebaseUtils.
     */
    @Override
    public void onNewToken(String token) {
        FirebaseUtils.getInstance().setPushToken(token);
    }

}
