/*
 * Merges resolved attribution fields into the map given at construction, saves that map as JSON
 * under "deeplinkAttribution" if the Context is still reachable, then passes it to the core for
 * processing; on failure it saves the unmerged map and reports the error, but only when a
 * conversion listener is set.
 */
package com.appsflyer;

import android.content.Context;

import com.appsflyer.internal.AttributionResolver;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLibCore$9
  implements AttributionResolver.Callback
{

    /**
     * The caller's map itself, so the merged entries are also visible to whoever passed it in.
     */
    private Map<String, String> attributionData;
    /**
     * get() returns null once the Context has been collected, and storing is then skipped.
     */
    private WeakReference<Context> contextRef;

    AppsFlyerLibCore$9(Map<String, String> data, WeakReference<Context> ref)
    {
        attributionData = data;
        contextRef = ref;
    }

    @Override
    public final void onResult(Map<String, String> map)
    {
        // A key already present is overwritten by the resolved value.
        for (String key : map.keySet())
        {
            attributionData.put(key, map.get(key));
        }
        storeDeepLinkAttribution(attributionData);
        AppsFlyerLibCore.processAttributionData(attributionData);
    }

    @Override
    public final void onFailure(String errorMessage)
    {
        // With no listener set, a failure neither stores data nor logs.
        if (AppsFlyerLibCore.conversionListener != null)
        {
            storeDeepLinkAttribution(attributionData);
            AFLogger.afDebugLog("Calling onAttributionFailure with:\n" + errorMessage);
            AppsFlyerLibCore.conversionListener.onAttributionFailure(errorMessage);
        }
    }

    // Stores the attribution data as JSON while the context is still alive
    private void storeDeepLinkAttribution(Map<String, String> map)
    {
        if (contextRef.get() != null)
        {
            AppsFlyerLibCore.storeDeepLinkData(contextRef.get(), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }
}
