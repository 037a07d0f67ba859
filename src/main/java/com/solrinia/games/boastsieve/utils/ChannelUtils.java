/*
 * Reads the channel's settings through AppController.getMetaData and turns them into the flags,
 * key and numeric id that the SDK set-up uses.
 */
package com.solrinia.games.boastsieve.utils;

import com.solrinia.games.boastsieve.AppController;

/**
 * The channel's settings, read from the manifest's meta-data.
 */
public class ChannelUtils {

    public static String AFDevKey = AppController.getMetaData("AF_DEV_KEY");

    public static boolean isSupportAppsFlyer() {
        return AFDevKey.length() > 0;
    }

    public static boolean isSupportFCM() {
        return AppController.getMetaData("SUPPORT_FCM").equals("true");
    }

    public static String getUMengAppKey() {
        return AppController.getMetaData("UMENG_APPKEY");
    }

    public static int getChannelId() {
        // A missing CHANNEL_ID comes back as an empty string, which makes parseInt throw
        // NumberFormatException; a value of "5" gives 5.
        return Integer.parseInt(AppController.getMetaData("CHANNEL_ID"));
    }
}
