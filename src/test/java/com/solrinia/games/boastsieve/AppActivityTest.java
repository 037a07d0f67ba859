/*
 * Robolectric tests that start AppActivity and then check, through AppController, what the app
 * reads and does. They cover the SDKs set up at start, meta-data and device info, vibration and
 * the clipboard, runtime permissions and voice recording. Results are observed through Robolectric
 * shadows and ShadowLog. The last test swaps in BusyRecorder so that the microphone fails on
 * demand.
 */
package com.solrinia.games.boastsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Vibrator;
import android.provider.Settings;

import com.jalnemex.sanguo.java.MyFirebaseMessagingService;

import java.io.File;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private AppActivity activity;
    private Application app;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so onCreate's SDK set-up has finished before
        // every test.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startSetsUpTheChannelsSdks() {
        assertSame(activity, AppActivity.s_Instance);
        // The values come from the build's meta-data: UMENG_APPKEY umeng-app-key, and CHANNEL_ID
        // 5, which shows up as android5.
        assertEquals("session start: key=umeng-app-key channel=android5",
                ShadowLog.getLogsForTag("MobClickCppHelper").get(0).msg);
        assertEquals("startTracking with dev key af-dev-key", ShadowLog.getLogsForTag("AppsFlyer").get(0).msg);
        // offline the FCM fetch fails and leaves the token as it was
        new MyFirebaseMessagingService().onNewToken("fcm-token");
        assertEquals("fcm-token", AppController.getAppPushToken());
    }

    @Test
    public void appAndDeviceInfo() {
        assertEquals("umeng-app-key", AppController.getMetaData("UMENG_APPKEY"));
        assertEquals("5", AppController.getMetaData("CHANNEL_ID"));
        // A key that is absent from the meta-data gives an empty string, not null.
        assertEquals("", AppController.getMetaData("MISSING"));
        assertEquals("Boast Sieve", AppController.getAppName());
        assertEquals("1.0.0", AppController.getVersion());
        assertEquals("com.solrinia.games.boastsieve", AppController.getPackageName());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        // getIDFA returns the ANDROID_ID that was put just above.
        assertEquals("android-id", AppController.getIDFA());
        assertTrue(new File(AppController.getExternalStorageDirectory()).isAbsolute());
        // Each call produces a new value, so two calls in a row differ.
        assertNotEquals(AppController.getUUID(), AppController.getUUID());
    }

    @Test
    public void vibrateAndCopy() {
        AppController.vibrate();
        // vibrate asks for a 500 ms vibration.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        AppController.copy("copied");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void permissions() {
        // The query methods return 0 while a permission is denied and 1 once it is granted.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        assertEquals(0, AppController.queryAudioAuthorization());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        assertEquals(1, AppController.queryAudioAuthorization());
        assertEquals(1, AppController.queryVideoAuthorization());

        AppController.requestAudioAuthorization();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Each request asks for one permission, with code 101 for audio and 102 for the camera.
        assertEquals(101, request.requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        AppController.requestVideoAuthorization();
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(102, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
    }

    @Test
    public void recording() {
        String path = new File(app.getCacheDir(), "voice.aac").getPath();
        // The first start gives 1; a second start while recording gives 0. Stop gives at least 1,
        // and a stop with nothing recording still gives 1.
        assertEquals(1, AppController.startRec(path));
        assertEquals(0, AppController.startRec(path));
        assertTrue(AppController.stopRec() >= 1);
        assertEquals(1, AppController.stopRec());
    }

    @Test
    @Config(shadows = BusyRecorder.class)
    public void recordingRecoversFromAFailedStartOrStop() {
        String path = new File(app.getCacheDir(), "voice.aac").getPath();
        // Without RECORD_AUDIO, BusyRecorder's setAudioSource throws and startRec returns 0.
        assertEquals(0, AppController.startRec(path));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BusyRecorder.busy = true;
        // A start that throws gives 0, and the next start succeeds once busy clears, so the failed
        // attempt left no recording marked as running.
        assertEquals(0, AppController.startRec(path));
        BusyRecorder.busy = false;
        assertEquals(1, AppController.startRec(path));
        // stop right after start: no audio has arrived yet
        BusyRecorder.busy = true;
        // A stop that throws still returns 1 and frees the recorder, because the next startRec
        // succeeds.
        assertEquals(1, AppController.stopRec());
        BusyRecorder.busy = false;
        assertEquals(1, AppController.startRec(path));
        assertEquals(1, AppController.stopRec());
    }

    /** A microphone that needs the permission, and is busy or has sent no audio while {@code busy} is set. */
    @Implements(MediaRecorder.class)
    public static class BusyRecorder extends ShadowMediaRecorder {
        /**
         * Static, so it applies to every MediaRecorder the code creates; the test sets it just
         * around the call it wants to fail and leaves it false.
         */
        static boolean busy;

        @Implementation
        protected void setAudioSource(int audioSource) {
            // Recording without the permission fails at setAudioSource, which is the first place
            // the code can notice it.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED)
                throw new RuntimeException("setAudioSource failed.");
            super.setAudioSource(audioSource);
        }

        @Implementation
        protected void start() {
            if (busy) throw new IllegalStateException("microphone busy");
            super.start();
        }

        @Implementation
        protected void stop() {
            if (busy) throw new RuntimeException("stop failed: no audio");
            super.stop();
        }
    }
}
