// Stand-in for the AppsFlyer SDK (an ad-attribution service). With no attribution server here, a
// link is resolved from its own query parameters.
package com.appsflyer.internal;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class AttributionResolver {

    public interface Callback {

        void onResult(Map<String, String> map);

        void onFailure(String s);
    }

    public void resolve(Uri link, Callback callback) {
        Map<String, String> result = new HashMap<String, String>();
        for (String name : link.getQueryParameterNames()) {
            result.put(name, link.getQueryParameter(name));
        }
        if (result.isEmpty()) {
            callback.onFailure("no attribution data in " + link);
        } else {
            callback.onResult(result);
        }
    }
}
