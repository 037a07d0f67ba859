/*
 * Keeps the app's Firebase push token in a lazily created singleton. initSdk requests the instance
 * ID token only when ChannelUtils.isSupportFCM() allows it, and stores the token if the
 * asynchronous task succeeds. setPushToken can overwrite the stored token.
 */
package com.solrinia.games.boastsieve.utils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class PushUtils {

    private String appPushToken = "";

    private static PushUtils instance = null;

    public static PushUtils getInstance() {

        if (instance == null) {
            instance = new PushUtils();
        }

        return instance;
    }

    public void initSdk() {

        if (ChannelUtils.isSupportFCM()) {
            // The listener runs later, so getAppPushToken right after initSdk can still return the
            // initial empty string.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (task.isSuccessful()) {

                                // Get new Instance ID token
                                appPushToken = task.getResult().getToken();
                            }
                        }
                    });
        }
    }

    public void setPushToken(String token) {
        appPushToken = token;
    }

    public String getAppPushToken() {
        return appPushToken;
    }
}
