/*
 * Keeps the running Application in a static field for getInstance, and starts Firebase and the
 * Facebook SDK as the process starts.
 */
package org.cocos2dx.lua;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

public class MyApplication extends Application {

    private static MyApplication instance = null;

    /**
     * Null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Firebase and the Facebook SDK are set up here, before any activity needs them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
    }
}
