/*
 * Starts UMeng game analytics with the channel's app key and a channel name made from the channel
 * id, and forwards the activity's resume and pause to it, always on AppActivity.s_Instance.
 */
package com.solrinia.games.boastsieve.utils;

import com.umeng.analytics.mobclick.game.MobClickCppHelper;

import org.cocos2dx.lua.AppActivity;

public class UMengUtils {

    private static UMengUtils instance = null;

    public static UMengUtils getInstance() {

        if (instance == null) {
            instance = new UMengUtils();
        }

        return instance;
    }

    public void initSdk() {
        String uMengKey = ChannelUtils.getUMengAppKey();
        // A channel id of 3, for example, becomes android3.
        String channel = "android" + ChannelUtils.getChannelId();
        MobClickCppHelper.init(AppActivity.s_Instance, uMengKey, channel);
    }

    public void onResume() {
        MobClickCppHelper.onResume(AppActivity.s_Instance);
    }

    public void onPause() {
        MobClickCppHelper.onPause(AppActivity.s_Instance);
    }

}
