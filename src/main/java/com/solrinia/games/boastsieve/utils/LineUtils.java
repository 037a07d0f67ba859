/*
 * Wraps the LINE SDK for the game. login opens the LINE login screen, and onActivityResult turns
 * its result into a native success callback that carries the access token as JSON. share opens a
 * LINE message link built from JSON input. Both login and share use AppActivity.s_Instance, so
 * that activity must exist before either is called.
 */
package com.solrinia.games.boastsieve.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class LineUtils {

    private static final String CHANNEL_ID = "YOUR_LINE_CHANNEL_ID"; // NOTE: Must be a string.
    private static final String TAG = "LineUtils";

    /**
     * Marks the results that belong to login, so onActivityResult can tell them apart from others.
     */
    private static final int REQUEST_CODE = 100010; //Any request code (>= 0)

    /**
     * Gson fills this from share's JSON by field name; when contentType is absent, share uses
     * text.
     */
    class ShareInfo {
        String content;
        String contentType;
    }

    public static void login() {
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    AppActivity.s_Instance,
                    CHANNEL_ID,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            AppActivity.s_Instance.startActivityForResult(loginIntent, REQUEST_CODE);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }

    public static void share(String jsonStr) {
        ShareInfo shareInfo = new Gson().fromJson(jsonStr, ShareInfo.class);
        String content = shareInfo.content;

        try {
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String contentType = "text";
        if (shareInfo.contentType != null) contentType = shareInfo.contentType;
        Uri shareLink = Uri.parse(String.format("line://msg/%s/%s", contentType, content));
        AppActivity.s_Instance.startActivity(new Intent(Intent.ACTION_VIEW, shareLink));
    }

    /**
     * Only SUCCESS sends the token; a cancel is only logged, and any other response code sends
     * nativeOnLineLoginFailed. When the result is not OK or data is null, the method returns
     * before asking the SDK, and native code hears nothing.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE != requestCode) {
            Log.w(TAG, "Unexpected login request code");
            return;
        }

        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.w(TAG, "Login failed");
            return;
        }

        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                JSONObject resultObj = new JSONObject();
                try {
                    resultObj.put("token", accessToken);

                    LineUtils.nativeOnLineLoginSuccess(resultObj.toString());
                } catch (JSONException e) {
                    LineUtils.nativeOnLineLoginFailed();
                }
                break;
            case CANCEL:
                Log.e("ERROR","LINE Login Canceled by user.");
                break;
            default:
                Log.e("ERROR","Login FAILED!");
                Log.e("ERROR",result.getErrorData().toString());

                LineUtils.nativeOnLineLoginFailed();
                break;
        }
    }

    private static native void nativeOnLineLoginSuccess(String result);

    private static native void nativeOnLineLoginFailed();
}
