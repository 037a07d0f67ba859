/*
 * Wraps the AppsFlyer SDK behind a lazily created singleton. initSdk registers a listener that
 * only logs conversion and attribution data, then initialises the SDK with ChannelUtils.AFDevKey
 * and starts tracking on the given context. setCustomerID and trackEvent return without doing
 * anything when ChannelUtils reports AppsFlyer as unsupported. trackEvent turns a JSON description
 * into a typed value map before passing it to the SDK.
 */
package com.solrinia.games.boastsieve.utils;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppsFlyerUtils {

    private static final String TAG = "AppsFlyerUtils";
    private static AppsFlyerUtils instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppsFlyerUtils getInstance() {
        if (instance == null) {
            instance = new AppsFlyerUtils();
        }
        return instance;
    }

    public void initSdk(Context c) {
        AppsFlyerConversionListener conversionDataListener =new AppsFlyerConversionListener(){

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Each attribute is logged at debug level as name = value; nothing is stored or
                // forwarded.
                for (String attrName : conversionData.keySet())
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d(TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };
        // Initialisation with the dev key and listener is done before startTracking, on the same
        // context.
        AppsFlyerLib.getInstance().init(ChannelUtils.AFDevKey, conversionDataListener, c);
        AppsFlyerLib.getInstance().startTracking(c);
    }

    public void setCustomerID(String customerID) {
        if (!ChannelUtils.isSupportAppsFlyer()) {
            return;
        }
        AppsFlyerLib.getInstance().setCustomerUserId(customerID);
    }

    /**
     * Expects JSON such as
     * {"eventName":"level_up","values":[{"key":"lvl","type":"int","value":5}]}, which sends the
     * event level_up with values {lvl=5}. Type "float" is read as a double and "unixtime" as a
     * long; entries of any other type are skipped.
     */
    public void trackEvent(String json) {
        if (!ChannelUtils.isSupportAppsFlyer()) {
            return;
        }
        try {
            // Malformed JSON or a missing eventName, values, key, type or value throws into the
            // catch below, and the whole event is dropped without a log entry.
            JSONObject jsonObject = new JSONObject(json);
            String eventName = jsonObject.getString("eventName");
            JSONArray jsonArray = jsonObject.getJSONArray("values");
            Map<String, Object> eventValues = new HashMap<String, Object>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject entry = jsonArray.getJSONObject(i);
                String key = entry.getString("key");
                String type = entry.getString("type");
                if (type.equals("string")) {
                    eventValues.put(key, entry.getString("value"));
                } else if (type.equals("int")) {
                    eventValues.put(key, entry.getInt("value"));
                } else if (type.equals("float")) {
                    eventValues.put(key, entry.getDouble("value"));
                } else if (type.equals("boolean")) {
                    eventValues.put(key, entry.getBoolean("value"));
                } else if (type.equals("unixtime")) {
                    eventValues.put(key, entry.getLong("value"));
                }
            }
            // The event is sent with the application context rather than the activity itself.
            AppsFlyerLib.getInstance().trackEvent(AppActivity.s_Instance.getApplicationContext(), eventName, eventValues);
        } catch (Exception e){
        }
    }
}
