package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.AttributionResolver;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibCore$9
  implements AttributionResolver.Callback
{

    private Map attributionData;
    /**
     * Held weakly, so this callback does not keep the context alive.
     */
    private WeakReference contextRef;

    AppsFlyerLibCore$9(Map map, WeakReference weakreference)
    {
        attributionData = map;
        contextRef = weakreference;
    }

    @Override
    public final void onResult(Map<String, String> map)
    {
        for (String s : map.keySet())
        {
            // Resolved values replace entries already in the passed-in map under the same key, so
            // that map is changed in place.
            attributionData.put(s, map.get(s));
        }
        sendDeepLinkAttribution(attributionData);
        AppsFlyerLibCore.processAttributionData(attributionData);
    }

    @Override
    public final void onFailure(String s)
    {
        // Without a conversion listener a failure is ignored entirely, and the partial attribution
        // data is not stored.
        if (AppsFlyerLibCore.conversionListener != null)
        {
            sendDeepLinkAttribution(attributionData);
            AFLogger.afDebugLog((new StringBuilder("Calling onAttributionFailure with:\n")).append(s).toString());
            AppsFlyerLibCore.conversionListener.onAttributionFailure(s);
        }
    }

    // Stores the attribution data as JSON while the context is still alive
    private void sendDeepLinkAttribution(Map<String, String> map)
    {
        if (contextRef.get() != null)
        {
            String s = (new JSONObject(map)).toString();
            AppsFlyerLibCore.storeDeepLinkData((Context)contextRef.get(), "deeplinkAttribution", s);
        }
    }
}
