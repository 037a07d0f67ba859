// Stand-in for the Play Store's billing service (not rebuilt). It sells nothing and owns nothing
// until a test's own call adds a product or a purchase: by default every answer is unpaid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBillingService extends IInAppBillingService.Stub {

    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final int RESULT_OK = 0;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    // purchase token -> purchase data and its signature
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

    public PlayStoreBillingService(Context context) {
        this.context = context;
    }

    public void addProduct(String productId, String price) {
        prices.put(productId, price);
    }

    public void addPurchase(String productId, String purchaseToken, String signature) throws JSONException {
        String data = new JSONObject().put("productId", productId).put("purchaseToken", purchaseToken).toString();
        owned.put(purchaseToken, new String[]{data, signature});
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                // Each detail holds only productId and price, whereas the Play Store's details
                // also carry fields such as type, title and description.
                details.add("{\"productId\":" + JSONObject.quote(sku) + ",\"price\":" + JSONObject.quote(prices.get(sku)) + "}");
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        // apiVersion, packageName and type are ignored here, and a product that is already owned
        // still gets a buy intent, whereas the Play Store answers ITEM_ALREADY_OWNED.
        if (!prices.containsKey(sku)) {
            result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return result;
        }
        Intent purchaseScreen = new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
