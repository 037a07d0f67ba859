/*
 * Robolectric tests of the AppsFlyer path. One covers events and a customer user id sent through
 * AppController; the other covers deep-link attribution when the activity is opened with a VIEW
 * intent. They read what was sent from ShadowLog under the AppsFlyer and AppsFlyerUtils tags, and
 * read the stored attribution from the appsflyer-data shared preferences.
 */
package com.solrinia.games.boastsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {

    /**
     * Collects just the messages logged under tag, in the order they were logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void open(String link) {
        // Starts a fresh activity whose intent carries link as its data.
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    @Test
    public void trackEventSendsTypedValues() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(AppController.isSupportAppsFlyer());
        AppController.AFSetCustomerUserID("player-9");
        AppController.AFTrackEvent("{\"eventName\":\"buy\",\"values\":["
                + "{\"key\":\"s\",\"type\":\"string\",\"value\":\"gem\"},{\"key\":\"i\",\"type\":\"int\",\"value\":\"3\"},"
                + "{\"key\":\"f\",\"type\":\"float\",\"value\":2.5},{\"key\":\"b\",\"type\":\"boolean\",\"value\":\"true\"},"
                + "{\"key\":\"t\",\"type\":\"unixtime\",\"value\":1700000000000},{\"key\":\"x\",\"type\":\"other\",\"value\":1}]}");
        // Malformed JSON is dropped and nothing more is logged, as the size check below shows.
        AppController.AFTrackEvent("{\"eventName\":\"broken\"");
        List<String> sent = logs("AppsFlyer");
        // Index 0 is the startTracking log written during setup.
        assertEquals("setCustomerUserId: player-9", sent.get(1));
        // Three messages: start, user id and the one good event; the broken event adds none.
        assertEquals(3, sent.size());
        assertTrue(sent.get(2).startsWith("trackEvent buy: "));
        JSONObject values = new JSONObject(sent.get(2).substring("trackEvent buy: ".length()));
        assertEquals("gem", values.get("s"));
        // Each value is converted by its type: the string "3" becomes the int 3, "true" becomes a
        // boolean, and 2.5 and the millisecond time stay numbers.
        assertEquals(3, values.get("i"));
        assertEquals(2.5, values.get("f"));
        assertEquals(true, values.get("b"));
        assertEquals(1700000000000L, values.get("t"));
        // Only five keys remain: the entry of type other is left out.
        assertEquals(5, values.length());
    }

    @Test
    public void deepLinkAttribution() throws Exception {
        open("https://example.com/open?campaign=winter&media_source=ads");
        // The link's query parameters become the attribution, and each one is logged as key =
        // value.
        assertTrue(logs("AppsFlyerUtils").contains("attribute: campaign = winter"));
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE)
                .getString("deeplinkAttribution", "");
        JSONObject attribution = new JSONObject(stored);
        assertEquals("ads", attribution.get("media_source"));
        // The full link is stored together with the parameters, under link.
        assertEquals("https://example.com/open?campaign=winter&media_source=ads", attribution.get("link"));

        open("https://example.com/open");
        // A link with no query gives onAttributionFailure instead.
        assertTrue(logs("AppsFlyerUtils").contains("error onAttributionFailure : no attribution data in https://example.com/open"));
    }
}
