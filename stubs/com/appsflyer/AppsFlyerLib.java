// Stand-in for the AppsFlyer SDK (an ad-attribution service). There is no AppsFlyer server here:
// what the SDK would send is logged, and a deep link is attributed from the link itself.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        AppsFlyerLibCore.conversionListener = listener;
        return this;
    }

    /**
     * An activity opened with a link has that link attributed.
     */
    public void startTracking(Context context) {
        AFLogger.afDebugLog("startTracking with dev key " + devKey);
        if (context instanceof Activity) {
            Uri link = ((Activity) context).getIntent().getData();
            if (link != null) {
                AppsFlyerLibCore.resolveDeepLink(context, link);
            }
        }
    }

    /**
     * The id is only logged here; the AppsFlyer SDK keeps it and attaches it to the data it
     * reports later.
     */
    public void setCustomerUserId(String id) {
        AFLogger.afDebugLog("setCustomerUserId: " + id);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        AFLogger.afDebugLog("trackEvent " + eventName + ": " + new JSONObject(eventValues));
    }
}
