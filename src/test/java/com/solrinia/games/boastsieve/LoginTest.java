/*
 * Robolectric tests of the Line and Facebook login and share paths through AppController. Each
 * test reads the intent the activity started, then feeds a result back with receiveResult. That
 * result goes through AppActivity.onActivityResult to the utils, and the test checks what reached
 * native code in NativeCallbacks.
 */
package com.solrinia.games.boastsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.linecorp.linesdk.auth.LineLoginApi;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppActivity activity;

    @Before
    public void launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after setup, so nothing sent during start-up counts.
        NativeCallbacks.calls.clear();
    }

    /**
     * Every case uses the same extras and changes only the response code, so each case shows which
     * code the handler acts on.
     */
    private Intent lineResult(String code) {
        return new Intent().putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, code)
                .putExtra(LineLoginApi.EXTRA_ACCESS_TOKEN, "line-token")
                .putExtra(LineLoginApi.EXTRA_ERROR, "denied");
    }

    @Test
    public void lineLoginSendsTheTokenOnlyOnSuccess() {
        AppController.lineLogin();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LineLoginApi.ACTION_LOGIN, login.intent.getAction());
        // The channel id and the profile scope go into the login intent.
        assertEquals("YOUR_LINE_CHANNEL_ID", login.intent.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));
        assertEquals(Arrays.asList("profile"), login.intent.getStringArrayListExtra(LineLoginApi.EXTRA_SCOPES));

        // A CANCEL code, or RESULT_CANCELED even with a SUCCESS code, sends nothing to native
        // code.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, lineResult("CANCEL"));
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, lineResult("SUCCESS"));
        assertEquals(Collections.emptyList(), NativeCallbacks.calls);
        // Only RESULT_OK with SUCCESS sends the token; an error code such as
        // AUTHENTICATION_AGENT_ERROR sends line failed.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, lineResult("SUCCESS"));
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, lineResult("AUTHENTICATION_AGENT_ERROR"));
        assertEquals(Arrays.asList("line {\"token\":\"line-token\"}", "line failed"), NativeCallbacks.calls);
    }

    @Test
    public void lineShareOpensLine() {
        AppController.lineShare("{\"content\":\"hi there\"}");
        assertEquals("line://msg/text/hi+there", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void facebookLoginFailsOnErrorOnly() {
        AppController.facebookLogin();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // Facebook login opens the SDK's FacebookActivity.
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());

        // RESULT_CANCELED reaches onCancel, which only logs; RESULT_OK with no data is treated as
        // an error, so only that second result sends facebook failed.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.emptyList(), NativeCallbacks.calls);
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("facebook failed"), NativeCallbacks.calls);
    }

    @Test
    public void facebookLogoutAndShare() {
        // A current token is set first, so the test can show that logout clears it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "1234567890", "user", null, null, null,
                null, null, null, null));
        AppController.facebookLogout();
        assertNull(AccessToken.getCurrentAccessToken());

        AppController.facebookShare("https://example.com/game");
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        // The link reaches FacebookActivity inside the params bundle of the platform's METHOD_ARGS
        // extra.
        assertEquals("https://example.com/game", share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")
                .getBundle("params").getString("link"));
    }
}
