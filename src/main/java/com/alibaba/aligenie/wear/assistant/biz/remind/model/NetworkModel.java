/*
 * Decides whether the user must confirm before using a non-Wi-Fi network, and stores that choice.
 * The constructor takes shared preferences from AppUtils. need4GConfirm reads an allow flag and an
 * expiry-date string from those preferences, and save4GChoice writes both. Listener registration
 * and connection checks go straight to the NetworkManager singleton.
 */
package com.alibaba.aligenie.wear.assistant.biz.remind.model;

import android.app.Application;
import android.content.SharedPreferences;

import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;
import com.alibaba.aligenie.wear.assistant.manager.NetworkManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.DateUtils;
import com.alibaba.aligenie.wear.assistant.util.PreferenceUtils;

import java.util.Date;

/**
 * 网络相关的模型，主要功能：
 * 1. 检查网络状态
 * 2. 检查是否4G需要提示用户
 * 3. 记录用户是否选择 4G 使用
 */
public class NetworkModel extends BaseComponent {
    private static final String TAG = NetworkModel.class.getSimpleName();

    /**
     * Preference key for the choice flag: 1 means the user allowed mobile data, and anything else
     * (including the default 0) means no choice or a refusal.
     */
    private static final String NETWORK_4G_SETTINGS = "network4G";
    /**
     * Preference key for the "yyyy-MM-dd" string that need4GConfirm compares against today.
     */
    private static final String NETWORK_4G_UPDATE = "network4G_date";
    //APP今天提示过用户,这个日期一致,就不再提示用户
    private SharedPreferences prefs;

    public NetworkModel(Application application) {
        super(application);
        prefs = AppUtils.getPreferences();
    }

    public void registerNetworkListener(NetworkManager.NetworkListener networkListener) {
        NetworkManager.getInstance().addNetworkListener(networkListener);
    }

    public void unregisterNetworkListener(NetworkManager.NetworkListener networkListener) {
        NetworkManager.getInstance().removeNetworkListener(networkListener);
    }

    public boolean isNetworkConnected(){
        return NetworkManager.getInstance().isConnected();
    }

    public boolean need4GConfirm(){
        // A Wi-Fi connection never needs a prompt; any other type name, including null, falls
        // through to the stored choice.
        String network = NetworkManager.getActiveNetworkType();
        boolean isWifi = "WIFI".equalsIgnoreCase(network);
        boolean showConfirm = false;
        if(!isWifi) {
            //不是wifi，获取用户设置信息。
            int allowed4G = PreferenceUtils.getInt(prefs, NETWORK_4G_SETTINGS, 0);
            String updateDate = PreferenceUtils.getString(prefs, NETWORK_4G_UPDATE, null);
            // A missing or refused choice always prompts; only a stored 1 goes on to the date
            // check.
            showConfirm = allowed4G != 1;
            if(!showConfirm){
                String current = DateUtils.format(new Date(), "yyyy-MM-dd");
                if(null == updateDate) {
                    showConfirm = true;
                } else {
                    // Both sides are zero-padded "yyyy-MM-dd" strings, so string order matches
                    // calendar order: a stored date equal to today gives 0 and no prompt, and an
                    // earlier stored date gives a positive result and a prompt.
                    showConfirm = current.compareTo(updateDate) > 0;
                }
            }
        }
        return showConfirm;
    }
    //保存用户的网络选择
    public void save4GChoice(boolean sure, String expire){
        // The flag and the date are written together, so the date check in need4GConfirm always
        // pairs with the latest choice.
        PreferenceUtils.putInt(prefs, NETWORK_4G_SETTINGS, sure ? 1 : 0);
        PreferenceUtils.putString(prefs, NETWORK_4G_UPDATE, expire);
    }

}
