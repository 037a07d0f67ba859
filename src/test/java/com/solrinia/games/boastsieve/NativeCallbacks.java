/*
 * Robolectric shadows replace the native methods of GoogleplayUtils, LineUtils and FacebookUtils.
 * Each call is recorded as text in the shared calls list instead of entering native code. Every
 * entry starts with a word naming the callback (ready, result, failed, products, line or
 * facebook), which tests match with await or compare whole.
 */
package com.solrinia.games.boastsieve;

import com.solrinia.games.boastsieve.utils.FacebookUtils;
import com.solrinia.games.boastsieve.utils.GoogleplayUtils;
import com.solrinia.games.boastsieve.utils.LineUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the Cocos2d-x engine: the native callbacks of the utils are recorded here, in the
 * order they come. The shadows are named in robolectric.properties.
 */
public class NativeCallbacks {

    /**
     * CopyOnWriteArrayList lets await iterate while a billing thread adds entries; it is static
     * and outlives each test, so the tests clear it themselves.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    /** Waits for a callback that starts with prefix, as billing answers from its own thread. */
    public static String await(String prefix) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, and gives up after about 5 seconds with null; the
        // earliest matching entry wins, even one left over from before.
        for (int i = 0; i < 100; i++) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Implements(GoogleplayUtils.class)
    public static class ShadowGoogleplayUtils {
        /**
         * Each method must match the native one in name and parameters; on a mismatch Robolectric
         * calls the native method instead.
         */
        @Implementation
        protected static void nativeOnGoogleplayReady() {
            calls.add("ready");
        }

        @Implementation
        protected static void nativeOnGoogleplayResult(String info) {
            calls.add("result " + info);
        }

        @Implementation
        protected static void nativeOnGoogleplayResultFailed(String info) {
            calls.add("failed " + info);
        }

        @Implementation
        protected static void nativeOnGoogleplayQueryProducts(String info) {
            calls.add("products " + info);
        }
    }

    @Implements(LineUtils.class)
    public static class ShadowLineUtils {
        @Implementation
        protected static void nativeOnLineLoginSuccess(String result) {
            calls.add("line " + result);
        }

        @Implementation
        protected static void nativeOnLineLoginFailed() {
            calls.add("line failed");
        }
    }

    @Implements(FacebookUtils.class)
    public static class ShadowFacebookUtils {
        @Implementation
        protected static void nativeOnFacebookLoginSuccess(String result) {
            // The success text carries the {"token":...} JSON built by FacebookUtils.
            calls.add("facebook " + result);
        }

        @Implementation
        protected static void nativeOnFacebookLoginFailed() {
            calls.add("facebook failed");
        }
    }
}
