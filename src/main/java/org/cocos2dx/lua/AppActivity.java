/*
 * Stores itself in s_Instance for the utils classes that need an activity. It starts the SDKs in
 * onCreate, with AppsFlyer only when the channel has a dev key. Resume and pause are passed to
 * UMeng, and every activity result goes to Google Play, Line and Facebook in turn.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.games.boastsieve.utils.AppsFlyerUtils;
import com.solrinia.games.boastsieve.utils.ChannelUtils;
import com.solrinia.games.boastsieve.utils.FacebookUtils;
import com.solrinia.games.boastsieve.utils.GoogleplayUtils;
import com.solrinia.games.boastsieve.utils.LineUtils;
import com.solrinia.games.boastsieve.utils.PushUtils;
import com.solrinia.games.boastsieve.utils.UMengUtils;

/**
 * The game's activity. The Cocos2d-x engine's own activity is not part of this project, so this
 * one holds only the set-up of the SDKs and forwards lifecycle calls and activity results to them.
 */
public class AppActivity extends Activity {

    public static AppActivity s_Instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before the SDK set-up, so any util that reaches for
        // s_Instance while starting already finds this activity.
        s_Instance = this;
        super.onCreate(savedInstanceState);

        GoogleplayUtils.getInstance().initSdk();
        PushUtils.getInstance().initSdk();
        UMengUtils.getInstance().initSdk();
        // AFDevKey is read once, when ChannelUtils loads; an empty key skips AppsFlyer entirely.
        if (ChannelUtils.isSupportAppsFlyer()) {
            AppsFlyerUtils.getInstance().initSdk(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.getInstance().onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three handlers get each result whatever its requestCode; each one must ignore codes
        // that are not its own.
        GoogleplayUtils.getInstance().onActivityResult(requestCode, resultCode, data);
        LineUtils.onActivityResult(requestCode, resultCode, data);
        FacebookUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Google Play is released before super.onDestroy; s_Instance is not cleared, so it still
        // points at this activity afterwards.
        GoogleplayUtils.getInstance().onDestroy();
        super.onDestroy();
    }
}
