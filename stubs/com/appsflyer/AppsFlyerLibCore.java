// Stand-in for the AppsFlyer SDK (an ad-attribution service): the core that AppsFlyerLibCore$9
// (the project's own) reports back to.
package com.appsflyer;

import android.content.Context;
import android.net.Uri;

import com.appsflyer.internal.AttributionResolver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class AppsFlyerLibCore {

    static AppsFlyerConversionListener conversionListener;

    static void resolveDeepLink(Context context, Uri link) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("link", link.toString());
        new AttributionResolver().resolve(link,
                new AppsFlyerLibCore$9(data, new WeakReference<Context>(context)));
    }

    static void processAttributionData(Map<String, String> data) {
        if (conversionListener != null) {
            conversionListener.onAppOpenAttribution(data);
        }
    }

    static void storeDeepLinkData(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
