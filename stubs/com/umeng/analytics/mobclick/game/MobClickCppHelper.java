// Stand-in for UMeng's game analytics SDK (not served): it logs the sessions it would count.
package com.umeng.analytics.mobclick.game;

import android.content.Context;
import android.util.Log;

public class MobClickCppHelper {

    private static final String TAG = "MobClickCppHelper";

    private static String appKey;
    private static String channel;

    public static void init(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void onResume(Context context) {
        Log.i(TAG, "session start: key=" + appKey + " channel=" + channel);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session end: key=" + appKey + " channel=" + channel);
    }
}
