/*
 * Connects native game code to the Google Play in-app billing service (API version 3). The
 * constructor binds the service, and every result goes back through the static native callbacks as
 * JSON. A purchase runs from pay to the purchase screen, then to onActivityResult, and then to
 * doPaySuccess with the purchase data and signature. consumePurchase then hands a string to the
 * service's consume call. recharge re-reports the first purchase that is still owned, so pay
 * refuses to start a new buy while one is owned. The bound service, lastPayStr and
 * try_check_status are the state these calls share.
 */
package com.solrinia.games.boastsieve.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.solrinia.games.boastsieve.AppController;

import java.util.ArrayList;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleplayUtils {

    /**
     * Raw JSON of the purchase in flight, where an empty string means none. pay refuses to start
     * while it holds a value, and both doPayFail and doPaySuccess reset it.
     */
    private String lastPayStr = "";
    /**
     * Parsed by Gson from lastPayStr; pay reads product_id and developerPayload from it.
     */
    private ProductInfo lastProductInfo; // 当前购买商品缓存

    /**
     * Billing service handle, set in onServiceConnected and cleared on disconnect. Each entry
     * point checks it for null before using it.
     */
    private IInAppBillingService mService = null;
    /**
     * 1 while a check() call is waiting for the service to connect, 0 otherwise; it makes a
     * pending check report readiness once.
     */
    private int try_check_status = 0;

    // native errcode
    private int gp_log_not_connected = 1;
    private int gp_log_running_other = 2;
    private int gp_log_consuming_last = 3;
    private int gp_log_pay_request_failed = 4;
    private int gp_log_pay_request_cancelled = 5;
    private int gp_log_get_purchases_failed = 6;
    private int gp_log_consume_purchase_failed = 7;
    private int gp_log_remote_exception = 8;

    /**
     * Sent as log_code together with gp_log_remote_exception to tell which service call threw.
     */
    private int remote_exception_get_purchases = 1;
    private int remote_exception_consume = 2;
    private int remote_exception_buy = 3;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    private static GoogleplayUtils instance = null;

    /**
     * Binding is asynchronous, so mService stays null until onServiceConnected runs. Calls made
     * right after construction take their not-connected path.
     */
    public GoogleplayUtils() {

        try_check_status = 0;

//        計費服務回調綁定
        ServiceConnection mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // a pending check() waits for the connection
                if (try_check_status == 1) {
                    try_check_status = 0;
                    nativeOnGoogleplayReady();
                }
            }
        };

        // The explicit package makes the bind intent resolve only to the Play Store billing
        // service. bindService runs on AppActivity.s_Instance, so that activity must exist before
        // getInstance is first called.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        AppActivity.s_Instance.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Creates the single instance lazily; the first call also starts the service binding.
     */
    public static GoogleplayUtils getInstance() {

        if (instance == null) {
            instance = new GoogleplayUtils();
        }

        return instance;
    }

    public void initSdk() {
    }

    // 回调失败
    public void doPayFail(int log_id, int log_code) {
        //        清空当前商品缓存
        lastPayStr = "";
        // Sends a failure to native code as JSON in the form {"log_id": gp_log code, "log_code":
        // detail}. For example, a consume that returns response 5 sends {"log_id":7,"log_code":5}.
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("log_id", log_id);
            jsonResult.put("log_code", log_code);
            nativeOnGoogleplayResultFailed(jsonResult.toString());
        } catch (JSONException ignored) {
        }
    }

    // 回调成功
    public void doPaySuccess(String orderData, String sign) {
        //        清空当前商品缓存
        lastPayStr = "";
        // Sends purchaseData and dataSignature exactly as received; no check of the signature is
        // done here.
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("purchaseData", orderData);
            jsonResult.put("dataSignature", sign);
            nativeOnGoogleplayResult(jsonResult.toString());
        } catch (JSONException ignored) {
        }
    }

    // 消耗商品
    public void consumePurchase(final String dataSignature) {
        // Checked here so a missing service fails at once. The worker thread checks again because
        // the service can disconnect before that thread runs.
        if (mService == null) {
            doPayFail(gp_log_not_connected, 0);
            return;
        }

        // The service call runs on a new thread, so a failure reaches doPayFail from that thread.
        // A successful consume sends nothing back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mService != null) {
                        int consumeCode = mService.consumePurchase(3, AppController.getPackageName(), dataSignature);
                        // 0 is the billing OK response; any other code is passed on as log_code.
                        if (consumeCode != 0) {
                            doPayFail(gp_log_consume_purchase_failed, consumeCode);
                        }
                    } else {
                        doPayFail(gp_log_not_connected, 0);
                    }
                } catch (Exception e) {
//                    remote exception
                    doPayFail(gp_log_remote_exception, remote_exception_consume);
                }
            }
        }).start();
    }

    // 谷歌商品信息对象
    class ProductInfo {
        /**
         * Gson fills these fields from pay's JSON by matching field names, so they must keep the
         * JSON key spellings.
         */
        String open_id;//用户唯一ID
        int user_id;
        int channel_id;
        String platform;

        String version;
        String url;

        String app_channel_id; //渠道子包
        String sub_channel;
        String app_bundle_id; //应用唯一包名
        String app_package; //构建包编号

        String product_id; //商品id
        String name;
        int price;//商品价格
        int diamond;//钻石数量
        String developerPayload;
    }

    /**
     * Takes a JSON array of objects with product_id, such as [{"product_id":"a"}]. It sends
     * nativeOnGoogleplayQueryProducts one object that maps each returned productId to its
     * formatted price string, such as {"a":"$0.99"}. Nothing is sent when the service is null,
     * when the response code is non-zero, or when any parse or remote error occurs.
     */
    public void queryProducts(final String queryStr) {

        if (mService == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    ArrayList<String> skuList = new ArrayList<String>();

                    JSONArray jsonArray = new JSONArray(queryStr);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String productId = jsonObject.getString("product_id");
                        skuList.add(productId);
                    }

                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                    if (mService != null) {
                        Bundle skuDetails = mService.getSkuDetails(3, AppController.getPackageName(),
                                "inapp", querySkus);
                        int response = skuDetails.getInt("RESPONSE_CODE");
                        if (response == 0) {
                            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                            JSONObject jsonResult = new JSONObject();
                            for (String thisResponse : responseList) {
                                JSONObject object = new JSONObject(thisResponse);
                                String sku = object.getString("productId");
                                String price = object.getString("price");
                                jsonResult.put(sku, price);
                            }
                            nativeOnGoogleplayQueryProducts(jsonResult.toString());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Reports readiness at once if the service is already bound. Otherwise it leaves
     * try_check_status at 1 so that onServiceConnected reports readiness later. A second call
     * while one is pending returns without doing anything.
     */
    public void check() {

        if (try_check_status != 0) {
            return;
        }
        try_check_status = 1;

        if (mService == null) {
            return;
        }

        try_check_status = 0;
        nativeOnGoogleplayReady();
    }

    //补单
    public boolean recharge(boolean call_native_fail) {
        // Returns true only when an owned, unconsumed purchase was found and sent through
        // doPaySuccess. call_native_fail decides whether lookup failures are also reported, which
        // lets pay probe quietly with false.
        if (mService == null) {
            if (call_native_fail) {
                doPayFail(gp_log_not_connected, 0);
            }
            return false;
        }

        try {
            Bundle ownedItems = mService.getPurchases(3, AppController.getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response != 0) {
                if (call_native_fail) {
                    doPayFail(gp_log_get_purchases_failed, 0);
                }
                return false;
            }
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

            // Only the first owned purchase is reported on each call; the data list and the
            // signature list are read at the same index.
            if (ownedSkus.size() > 0) {
                doPaySuccess(ownedSkus.get(0), signatureList.get(0));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
//                    remote exception
            if (call_native_fail)
                doPayFail(gp_log_remote_exception, remote_exception_get_purchases);
            return false;
        }

    }

    /**
     * The checks run in order: an owned purchase, then the connection, then a purchase in flight.
     * An owned purchase is sent through doPaySuccess before the new buy is refused with
     * gp_log_consuming_last. Only after all three checks pass is lastPayStr set and the purchase
     * screen started with RC_REQUEST.
     */
    public void pay(String payStr) {
//        当前存在购买的商品
        if (recharge(false)) {
            doPayFail(gp_log_consuming_last, 0);
            return;
        }

        if (mService == null) {
            doPayFail(gp_log_not_connected, 0);
            return;
        }

//       当前存在购买的商品(正在等待结果)
        if (lastPayStr != "") {
            doPayFail(gp_log_running_other, 0);
            return;
        }

//        将当前消息缓存下来
        lastPayStr = payStr;
        //把商品信息缓存下来
        lastProductInfo = new Gson().fromJson(lastPayStr, ProductInfo.class);

        // Any exception from the buy request is reported as remote_exception_buy, including a
        // missing BUY_INTENT that leaves pendingIntent null. doPayFail then clears lastPayStr, so
        // a new pay can start.
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, AppController.getPackageName(),
                    lastProductInfo.product_id, "inapp", lastProductInfo.developerPayload);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            AppActivity.s_Instance.startIntentSenderForResult(
                    pendingIntent.getIntentSender(),
                    RC_REQUEST, new Intent(), 0, 0, 0);
        } catch (Exception e) {
//                    remote exception
            doPayFail(gp_log_remote_exception, remote_exception_buy);
        }
    }

    /**
     * Expects the activity's results to be passed in, and ignores every request code except
     * RC_REQUEST. For RC_REQUEST each outcome goes through doPaySuccess or doPayFail, so
     * lastPayStr is cleared and another purchase can begin.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_REQUEST:
                if (mService == null) {
                    doPayFail(gp_log_not_connected, 0);
                    return;
                }
                // On RESULT_OK the purchase JSON and its signature are read from the returned
                // intent; any other result code counts as a failed request.
                if (resultCode == Activity.RESULT_OK) {
                    // 购买成功回调
                    doPaySuccess(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
                    return;
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // 取消购买回调
                    doPayFail(gp_log_pay_request_cancelled, 0);
                    return;
                } else {
                    // 错误购买回调
                    doPayFail(gp_log_pay_request_failed, 0);
                    return;
                }
        }
    }

    public void onDestroy() {
    }

    /**
     * These are implemented in native code. The result, failure and product callbacks each take a
     * JSON string, and the ready signal takes none.
     */
    private static native void nativeOnGoogleplayReady();

    // success
    private static native void nativeOnGoogleplayResult(String info);

    // failed
    private static native void nativeOnGoogleplayResultFailed(String info);

    private static native void nativeOnGoogleplayQueryProducts(String info);

}
