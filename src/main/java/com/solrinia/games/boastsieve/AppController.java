/*
 * Static entry points that expose device information, clipboard, vibration, runtime permission
 * checks and platform services to the rest of the app. Most methods take the running activity from
 * AppActivity.s_Instance, so that field must be set before they are called; getMetaData(String)
 * uses the MyApplication instance instead. Login, share, payment, recording and AppsFlyer calls
 * are passed unchanged to the helper classes in the utils package. Lookups that can throw catch
 * the exception and return a default, and vibrate and copy post their work to the UI thread.
 */
package com.solrinia.games.boastsieve;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solrinia.games.boastsieve.utils.AppsFlyerUtils;
import com.solrinia.games.boastsieve.utils.ChannelUtils;
import com.solrinia.games.boastsieve.utils.FacebookUtils;
import com.solrinia.games.boastsieve.utils.GoogleplayUtils;
import com.solrinia.games.boastsieve.utils.LineUtils;
import com.solrinia.games.boastsieve.utils.PushUtils;
import com.solrinia.games.boastsieve.utils.RecorderUtils;

import java.util.UUID;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.MyApplication;

public class AppController {

    public static String getMetaData(String key) {
        return getMetaData(MyApplication.getInstance(),key);
    }

    /**
     * Returns the string form of the manifest meta-data value for key, or an empty string when
     * there is no meta-data bundle or the lookup throws; an absent key makes Bundle.get return
     * null, the toString call then throws inside the try, and the empty default is returned.
     */
    public static String getMetaData(Context c, String key) {
        String data = "";
        PackageManager manager = c.getPackageManager();
        try {
            // GET_META_DATA is needed here, because without the flag the returned ApplicationInfo
            // carries no metaData bundle.
            ApplicationInfo info = manager.getApplicationInfo(c.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                data = meta.get(key).toString();
            }
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Uses this class's getPackageName, so if that returns an empty string the application-info
     * lookup throws and an empty name is returned.
     */
    public static String getAppName() {
        String str = "";
        try {
            PackageManager packageManager = AppActivity.s_Instance.getPackageManager();
            str = (String)packageManager.getApplicationLabel(packageManager.getApplicationInfo(getPackageName() ,0));
        } catch (Exception e1) { }
        return str;
    }

    /**
     * Falls back to "1.0" when the package lookup throws or versionName is null or empty; a
     * versionName of "2.3.1" is returned as it is.
     */
    public static String getVersion() {
        String version = "1.0";
        try {
            PackageManager pm = AppActivity.s_Instance.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AppActivity.s_Instance.getPackageName(), 0);
            String strVersion = pi.versionName;
            if (strVersion != null && strVersion.length() > 0){
                version = strVersion;
            }
        } catch (Exception e) {}
        return version;
    }

    public static String getAppPushToken() {
        return PushUtils.getInstance().getAppPushToken();
    }

    /**
     * Returns at once and vibrates later on the UI thread, for 500 milliseconds.
     */
    public static void vibrate() {
        AppActivity.s_Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator vibrator = (Vibrator) AppActivity.s_Instance.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
            }
        });
    }

    /**
     * The clipboard is updated later on the UI thread, so it may not yet hold str when this method
     * returns.
     */
    public static void copy(final String str){
        AppActivity.s_Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clip = (ClipboardManager) AppActivity.s_Instance.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText("text", str));
            }
        });
    }

    public static void facebookLogin() {
        FacebookUtils.getInstance().login();
    }

    public static void facebookLogout() {
        FacebookUtils.getInstance().logout();
    }

    public static void facebookShare(String str) {
        FacebookUtils.getInstance().share(str);
    }

    public static void lineLogin() {
        LineUtils.login();
    }

    public static void lineShare(String str) {
        LineUtils.share(str);
    }

    public static void gpPay(String iapId) {
        GoogleplayUtils.getInstance().pay(iapId);
    }

    public static void gpCheck() {
        GoogleplayUtils.getInstance().check();
    }

    public static void gpRecharge() {
        GoogleplayUtils.getInstance().recharge(true);
    }

    public static void gpConsumePurchase(String purchaseToken) {
        GoogleplayUtils.getInstance().consumePurchase(purchaseToken);
    }

    public static void gpQueryProducts(String skuIds) {
        GoogleplayUtils.getInstance().queryProducts(skuIds);
    }

    /**
     * Turns the recorder's boolean into an int: 1 when recording started, 0 otherwise.
     */
    public static int startRec(String path) {
        if (RecorderUtils.getInstance().startRec(path)) {
            return 1;
        } else {
            return 0;
        }
    }

    public static int stopRec() {
        return RecorderUtils.getInstance().stopRec();
    }

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getPackageName() {
        String str = "";
        try {
            PackageManager pm = AppActivity.s_Instance.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AppActivity.s_Instance.getPackageName(), 0);
            str = pi.packageName;
        } catch (Exception e1) { }
        return str;
    }

    /**
     * Returns the device's ANDROID_ID secure setting, not a generated value.
     */
    public static String getIDFA() {
        return Settings.Secure.getString(AppActivity.s_Instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A new random version 4 UUID on each call, so repeated calls give different strings.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Before API 23 (M) permissions are granted at install time, so 1 is returned without a check;
     * from M on, granted gives 1, denied gives 0, and any other result gives 2.
     */
    public static int queryAudioAuthorization() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        } else {
            int hasPermission = ContextCompat.checkSelfPermission(AppActivity.s_Instance, Manifest.permission.RECORD_AUDIO);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                return 1;
            } else if (hasPermission == PackageManager.PERMISSION_DENIED) {
                return 0;
            } else {
                return 2;
            }
        }
    }

    /**
     * The answer is not returned here; it is delivered to the activity's permission-result
     * callback under request code 101.
     */
    public static void requestAudioAuthorization() {
        ActivityCompat.requestPermissions(AppActivity.s_Instance, new String[]{Manifest.permission.RECORD_AUDIO}, 101);
    }

    /**
     * Same mapping as queryAudioAuthorization, applied to the CAMERA permission.
     */
    public static int queryVideoAuthorization() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1;
        } else {
            int hasPermission = ContextCompat.checkSelfPermission(AppActivity.s_Instance, Manifest.permission.CAMERA);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                return 1;
            } else if (hasPermission == PackageManager.PERMISSION_DENIED) {
                return 0;
            } else {
                return 2;
            }
        }
    }

    /**
     * Uses request code 102, distinct from the audio request, so the activity can tell the two
     * results apart.
     */
    public static void requestVideoAuthorization() {
        ActivityCompat.requestPermissions(AppActivity.s_Instance, new String[]{Manifest.permission.CAMERA}, 102);
    }

    /**
     * AFSetCustomerUserID and AFTrackEvent below do not need this check first, because
     * AppsFlyerUtils repeats it inside both calls.
     */
    public static boolean isSupportAppsFlyer() {
        return ChannelUtils.isSupportAppsFlyer();
    }

    public static void AFSetCustomerUserID(String customerUserID) {
        AppsFlyerUtils.getInstance().setCustomerID(customerUserID);
    }

    public static void AFTrackEvent(String param) {
        AppsFlyerUtils.getInstance().trackEvent(param);
    }
}
