/*
 * Wraps the Facebook SDK's LoginManager and ShareDialog in a lazily created singleton, so native
 * game code can log in, log out and share a link. The constructor registers one callback against
 * this object's CallbackManager. login() opens the SDK's login screen on AppActivity.s_Instance,
 * and the result travels back through AppActivity.onActivityResult into that CallbackManager,
 * which then runs onSuccess, onCancel or onError. Success and error reach native code through the
 * two native methods.
 */
package com.solrinia.games.boastsieve.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles Facebook login and link sharing. The login result comes back through onActivityResult,
 * which the activity must forward.
 */
public class FacebookUtils {

    private static final String TAG = "FacebookUtils";

    private static FacebookUtils instance = null;

    /**
     * Holds the handlers that the SDK routes activity results to; unless onActivityResult feeds
     * it, none of the callbacks below ever runs.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    public static FacebookUtils getInstance() {

        // The constructor is public, but only the instance made here gets results, because
        // AppActivity forwards them only to getInstance().
        if (instance == null) {
            instance = new FacebookUtils();
        }

        return instance;
    }

    /**
     * As in LineUtils, a cancel is only logged, so native code gets no callback for it.
     */
    public FacebookUtils() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                JSONObject resultObj = new JSONObject();
                try {
                    // Only the access token string is sent, as a JSON object of the form
                    // {"token":"..."}.
                    resultObj.put("token", result.getAccessToken().getToken());
                    nativeOnFacebookLoginSuccess(resultObj.toString());
                } catch (JSONException e) {
                    // A failed put still reports a failure, so native code hears back on every
                    // success or error.
                    nativeOnFacebookLoginFailed();
                }
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "Facebook Login Canceled by user.");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "Login FAILED! " + error);
                nativeOnFacebookLoginFailed();
            }
        });
    }

    public void login() {
        // Needs AppActivity.s_Instance, which is set in its onCreate; only the public_profile read
        // permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(AppActivity.s_Instance, Arrays.asList("public_profile"));
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * str is the link to share.
     */
    public void share(String str) {
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(str)).build();
        // No share callback is registered, so native code learns nothing of how the share ended.
        new ShareDialog(AppActivity.s_Instance).show(content);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AppActivity forwards every result here, including those meant for Line or billing; the
        // CallbackManager is left to act only on its own request codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private static native void nativeOnFacebookLoginSuccess(String result);

    private static native void nativeOnFacebookLoginFailed();
}
