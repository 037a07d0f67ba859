/*
 * Robolectric tests of Google Play billing through AppController. A PlayStoreBillingService is
 * bound as com.android.vending's BillingService, and the native callbacks made by GoogleplayUtils
 * are read from NativeCallbacks. Store answers can arrive on another thread, so most checks wait
 * with NativeCallbacks.await. A failure carries a log_id for the step that failed and a log_code
 * with the store's response code: 1 means no store, 2 a pay while one waits, 3 a product still
 * owned, 5 a cancel and 7 a failed consume.
 */
package com.solrinia.games.boastsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;
import com.solrinia.games.boastsieve.utils.GoogleplayUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The pay request; product_id names the sku to buy.
     */
    private static final String GEM = "{\"product_id\":\"gem_1\",\"developerPayload\":\"order-7\"}";

    private PlayStoreBillingService store;
    private AppActivity activity;

    @Before
    public void setUp() {
        store = new PlayStoreBillingService(RuntimeEnvironment.getApplication());
        // Only gem_1 is on sale; any other id gets no details and no buy intent.
        store.addProduct("gem_1", "$0.99");
        // calls is static, so it must be cleared here, or entries from an earlier test would
        // match.
        NativeCallbacks.calls.clear();
    }

    /** GoogleplayUtils binds to the store when it is first created, by the activity's start. */
    private void launch(boolean storeInstalled) {
        // Without this reset, the singleton from an earlier test would keep its old binding
        // instead of binding to this test's store.
        ReflectionHelpers.setStaticField(GoogleplayUtils.class, "instance", null);
        if (storeInstalled) {
            // Binding to this component returns the test's store; when storeInstalled is false,
            // nothing answers the bind.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName("com.android.vending", "BillingService"), store);
        }
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the queued main-thread work, such as the service connection callback, so the store
        // is bound before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent purchaseResult() {
        // What the purchase screen hands back; both extras reach native code as purchaseData and
        // dataSignature.
        return new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem_1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "sig");
    }

    @Test
    public void checkQueryAndPay() throws Exception {
        launch(true);
        AppController.gpCheck();
        assertEquals("ready", NativeCallbacks.calls.get(0));

        // The unknown id is dropped, which leaves only gem_1 and its price in the map.
        AppController.gpQueryProducts("[{\"product_id\":\"gem_1\"},{\"product_id\":\"unknown\"}]");
        assertEquals("products {\"gem_1\":\"$0.99\"}", NativeCallbacks.await("products"));

        AppController.gpPay(GEM);
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayStoreBillingService.ACTION_PURCHASE, buy.intent.getAction());
        assertEquals("gem_1", buy.intent.getStringExtra("sku"));
        // 10001 is the purchase screen's request code; receiveResult sends the answer back through
        // AppActivity.onActivityResult.
        assertEquals(10001, buy.requestCode);
        shadowOf(activity).receiveResult(buy.intent, Activity.RESULT_OK, purchaseResult());
        assertEquals("result {\"purchaseData\":\"{\\\"productId\\\":\\\"gem_1\\\"}\",\"dataSignature\":\"sig\"}",
                NativeCallbacks.await("result"));
    }

    @Test
    public void payWhileOneWaitsThenCancel() throws Exception {
        launch(true);
        AppController.gpPay(GEM);
        // The second pay comes while the first purchase screen is still open, so it fails with
        // log_id 2.
        AppController.gpPay(GEM);
        assertEquals("failed {\"log_id\":2,\"log_code\":0}", NativeCallbacks.await("failed"));
        NativeCallbacks.calls.clear();

        Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(buy, Activity.RESULT_CANCELED, null);
        // A cancelled purchase reports log_id 5 with log_code 0.
        assertEquals("failed {\"log_id\":5,\"log_code\":0}", NativeCallbacks.await("failed"));
    }

    @Test
    public void ownedPurchaseIsRechargedAndBlocksANewPay() throws Exception {
        // An owned purchase that has not been consumed exists before the activity starts.
        store.addPurchase("gem_1", "token-1", "sig");
        launch(true);
        // gpRecharge reports the owned purchase as a result, with its token inside purchaseData.
        AppController.gpRecharge();
        assertEquals("result {\"purchaseData\":\"{\\\"productId\\\":\\\"gem_1\\\",\\\"purchaseToken\\\":\\\"token-1\\\"}\",\"dataSignature\":\"sig\"}",
                NativeCallbacks.await("result"));

        AppController.gpPay(GEM);
        // Paying for a product that is still owned fails with log_id 3, and no purchase screen
        // opens.
        assertEquals("failed {\"log_id\":3,\"log_code\":0}", NativeCallbacks.await("failed"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        NativeCallbacks.calls.clear();
        AppController.gpConsumePurchase("token-1");
        // The second consume finds the token gone, so the store returns 8, which is reported as
        // log_id 7 with log_code 8.
        AppController.gpConsumePurchase("token-1");
        assertEquals("failed {\"log_id\":7,\"log_code\":8}", NativeCallbacks.await("failed"));
        // Only that failure is recorded; the successful consume sends no callback.
        assertEquals(1, NativeCallbacks.calls.size());
    }

    @Test
    public void withoutTheStoreNothingIsPaid() throws Exception {
        launch(false);
        AppController.gpPay(GEM);
        // With no store bound, pay and recharge fail at once with log_id 1, so reading calls
        // directly works without waiting.
        assertEquals("failed {\"log_id\":1,\"log_code\":0}", NativeCallbacks.calls.get(0));
        AppController.gpRecharge();
        assertEquals("failed {\"log_id\":1,\"log_code\":0}", NativeCallbacks.calls.get(1));
    }
}
