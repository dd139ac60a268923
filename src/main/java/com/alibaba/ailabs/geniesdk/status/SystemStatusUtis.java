/*
 * Reads device state (network, Bluetooth, notification volume, screen brightness, battery and
 * installed packages) and turns each reading into a StatusModel object or a JSON string.
 * reportAllStatus and reportAppInfo collect some of these readings and hand each one to
 * StatusManager.statusChange, and updateCallStatus does the same for call state through AguiCtx.
 * getNetWorkStatus depends on isNetworkConnected, getMacAddr and getLocalIpAddress, while
 * getBluetoothStatus depends on getConnectedDevicesList. Most getters catch their own exceptions
 * and return null, an empty value or a fallback instead of throwing. App entries stored through
 * setExtraApps in a static map are appended to the installed-package JSON.
 */
package com.alibaba.ailabs.geniesdk.status;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AguiCtx;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能简述: 获取状态的工具类
 */

public class SystemStatusUtis {

    /**
     * 通过 setExtraApps 设置的额外应用信息，会与已安装应用一起放入应用列表
     */
    private static Map<String, AppInfo> mExtraApps;

    /**
     * Indexed directly by the CALL_STAUS_* constants below, so the order here must match their
     * values 0 to 3.
     */
    private static final String[] CALL_STATUS_ARRAY = new String[]{"idle", "calling", "incoming", "established"};
    public static final int CALL_STAUS_IDLE = 0;
    public static final int CALL_STAUS_CALLING = 1;
    public static final int CALL_STAUS_INCOMING = 2;
    public static final int CALL_STAUS_ESTABLISHED = 3;

    public final int WALN = 0;
    public final int LAN = 1;

    /**
     * Sends five readings in a fixed order with the flag false, all inside one try block, so an
     * exception thrown by one call skips every later call. A getter that returns null, such as
     * getNetWorkStatus when offline, still has that null passed to statusChange.
     */
    public  static void reportAllStatus(StatusManager mgr, Context mContext) {
        try {
            mgr.statusChange(StatusManager.NOTIFY_WIFI_STATUS, SystemStatusUtis.getNetWorkStatus(mContext), false);
            mgr.statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, SystemStatusUtis.getBluetoothStatus(), false);
            mgr.statusChange(StatusManager.NOTIFY_SPEAKER_STATUS, SystemStatusUtis.getSpeakerStatus(mContext), false);
            mgr.statusChange(StatusManager.NOTIFY_BRIGTHNESS_STATUS, SystemStatusUtis.getScreenStatus(mContext), false);
            mgr.statusChange(StatusManager.NOTIFY_SOFTWAREINFO_STATUS, SystemStatusUtis.getInstalledApp(mContext), false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the installed-app JSON, and with the flag true rather than the false used by
     * reportAllStatus.
     */
    public static void reportAppInfo(StatusManager mgr, Context mContext) {
        try {
            mgr.statusChange(StatusManager.NOTIFY_SOFTWAREINFO_STATUS, SystemStatusUtis.getInstalledApp(mContext), true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取蓝牙状态
     *
     * @return
     */
    public static StatusModel.BluetoothStatusData getBluetoothStatus() {
        // If the adapter is missing or disabled, the object comes back with its fields unset.
        StatusModel.BluetoothStatusData blueData = new StatusModel.BluetoothStatusData();
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            if (mBluetoothAdapter.getAddress() != null)
                blueData.macAddress = mBluetoothAdapter.getAddress();
            if (mBluetoothAdapter.getName() != null)
                blueData.name = mBluetoothAdapter.getName();
            // Status 2 means enabled with no connected device and 1 means at least one device is
            // connected. Only the first connected device's name is reported.
            blueData.status = 2;
            ArrayList<BluetoothDevice> deviceList = getConnectedDevicesList();
            if (deviceList.size() > 0) {
                blueData.status = 1;
                blueData.pairName = deviceList.get(0).getName();
                Log.e("SystemStatusUtis", "pairName = " + blueData.pairName);
            }
        }
        return blueData;
    }

    public static void updateCallStatus(int state) {
        try {
            // A state outside 0 to 3 throws ArrayIndexOutOfBoundsException, which is caught, so
            // nothing is sent. For example, CALL_STAUS_INCOMING (2) sends "incoming".
            String callStatus = CALL_STATUS_ARRAY[state];
            AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_CALL_STATUS, callStatus, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取扬声器状态
     *
     * @param context
     * @return
     */
    public static StatusModel.SpeakerStatusData getSpeakerStatus(Context context) {
        try {
            StatusModel.SpeakerStatusData speakerStatusData = new StatusModel.SpeakerStatusData();
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Multiplies before dividing so integer division keeps the percentage: volume 5 of max
            // 7 gives 500 / 7 = 71. A max of 0 throws ArithmeticException, and the method then
            // returns null.
            speakerStatusData.volume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) * 100
                    / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
            // Mute is always reported as false, whatever the volume.
            speakerStatusData.isMute = false;
            if (speakerStatusData.volume > 100) {
                speakerStatusData.volume = 100;
            }
            Log.e("SystemStatusUtis", "volume=" + speakerStatusData.volume);
            return speakerStatusData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取电量和充电状态
     *
     * @param batteryIntent
     * @return
     */
    public static StatusModel.PowerStatusData getPowerStatus(Intent batteryIntent) {
        try {
            StatusModel.PowerStatusData powerStatusData = new StatusModel.PowerStatusData();
            boolean ischarge = false;
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Only CHARGING or FULL counts as charging. In the output, status 0 means charging or
            // full and 1 means any other state.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL

                    ) {
                ischarge = true;
            }
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Float division keeps the fraction: level 45 with scale 100 gives 0.45, reported as
            // 45. If both extras are missing, -1 / -1 gives 100. A null intent throws
            // NullPointerException, and the method returns null.
            float count = ((float) level) / scale;
            float currentPower = count * 100;
            powerStatusData.status = ischarge ? 0 : 1;
            powerStatusData.quantity = (int) currentPower;
            return powerStatusData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String int2ip(int ipInt) {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

    //获取内网ip地址
    public static String getLocalIpAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            return int2ip(ipAddress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取网络状态
     *
     * @param context
     * @return
     */
    public static StatusModel.WifiStatusData getNetWorkStatus(Context context) {
        // Returns null before building anything when there is no connected active network, so
        // callers receive null rather than a status object.
        if (!isNetworkConnected(context)) {
            return null;
        }
        try {
            StatusModel.WifiStatusData wifiStatusData = new StatusModel.WifiStatusData();
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // The active network's type chooses which interface getMacAddr reads, wlan0 for Wi-Fi
            // and eth0 otherwise.
            wifiStatusData.macAddress = getMacAddr(mNetworkInfo.getType());
            wifiStatusData.ip = getLocalIpAddress(context);

            // 网络已连接,但不代表当前连接的网络可以上网
            if (SystemStatusUtis.isNetworkConnected(context)) {// 已连接
                wifiStatusData.status = 0;
            } else {//未连接
                wifiStatusData.status = 1;
            }

            // Ethernet gets a fixed name and a full strength of 100. Any other type is treated as
            // Wi-Fi.
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                wifiStatusData.name = "有线网络";
                wifiStatusData.quantity = 100;
            } else {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                wifiStatusData.name = wifiMgr.getConnectionInfo().getSSID();
                if (wifiStatusData.name != null) {
                    // getSSID returns the name wrapped in double quotes, and they are stripped
                    // here.
                    wifiStatusData.name = wifiStatusData.name.replaceAll("\"", "");
                }
                // RSSI is a negative dBm value, so -55 dBm gives 45.
                wifiStatusData.quantity = 100 + wifiMgr.getConnectionInfo().getRssi();
            }
            Log.e("getNetWorkStatus", "name=" + wifiStatusData.name + "    quantity=" + wifiStatusData.quantity + "   macAddress=" + wifiStatusData.macAddress + "   ip=" + wifiStatusData.ip);
            return wifiStatusData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取屏幕状态
     *
     * @param context
     * @return
     */
    public static String getScreenStatus(Context context) {
        String result = null;
        try {
            JSONObject object = new JSONObject();
            // Reads the 0 to 255 system brightness. A missing setting throws, and the method then
            // returns null.
            int lightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // The 0 passed to divide is the ROUND_UP mode at scale 0, so 128 gives 12800 / 255 =
            // 50.19, rounded up to 51.
            int lightness_percent = new BigDecimal(lightness)
                    .multiply(new BigDecimal(100))
                    .divide(new BigDecimal(255), 0)
                    .intValue();
            object.put("brightness", lightness_percent);
            result = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取设备所有已安装应用及额外应用的信息
     */
    public static String getInstalledApp(Context context) {
        // On any exception the JSON built so far is returned, so the list may be partial or empty
        // but the result is never null.
        JSONObject packageInfo = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            List<PackageInfo> localSupportAppList = context.getPackageManager().getInstalledPackages(0);//获取本地应用列表
            // The array is added before it is filled. The object keeps a reference to the array,
            // so entries added later still appear in the output.
            packageInfo.put("appList", array);
            if (localSupportAppList != null) {
                for (PackageInfo localAppInfo : localSupportAppList) {
                    JSONObject appEntry = new JSONObject();
                    // Besides the fixed keys, each entry also maps its own package name to the
                    // version code as a string.
                    appEntry.put(localAppInfo.packageName, String.valueOf(localAppInfo.versionCode));
                    appEntry.put("packageName", localAppInfo.packageName);
                    appEntry.put("appName", localAppInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                    appEntry.put("versionName", localAppInfo.versionName);
                    appEntry.put("versionCode", localAppInfo.versionCode);
                    array.put(appEntry);
                }
            }

            Map<String, AppInfo> extraApps = getExtraApps();
            if (null != extraApps) {
                // Extra apps are appended after the installed ones, and nothing is merged, so a
                // package present in both lists appears twice.
                for (AppInfo appInfo : extraApps.values()) {
                    JSONObject appEntry = new JSONObject();
                    appEntry.put(appInfo.packageName, String.valueOf(appInfo.versionCode));
                    appEntry.put("packageName", appInfo.packageName);
                    appEntry.put("appName", appInfo.name);
                    appEntry.put("versionName", appInfo.versionName);
                    appEntry.put("versionCode", appInfo.versionCode);
                    array.put(appEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo.toString();
    }

    public static void softWareUpLoad(Context context) {

    }


    /**
     * 获取mac地址
     *
     * @param type 1 wifi;其他 有线
     * @return
     */
    public static String getMacAddr(int type) {
        try {
            String name = "eth0";
            // Any type other than TYPE_WIFI selects eth0. Interface names are compared
            // case-insensitively.
            if (type == ConnectivityManager.TYPE_WIFI) {
                name = "wlan0";
            }

            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase(name)) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // An interface that is found but has no hardware address yields an empty string,
                // not the fallback address.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is printed as two uppercase hex digits followed by a colon. A
                    // negative byte prints unsigned, so 0xFF gives "FF". The trailing colon is
                    // then removed, so bytes 0A and 1B give "0A:1B".
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
        }
        // Returned when no interface has the wanted name, or when enumeration throws.
        return "02:00:00:00:00:00";
    }

    /**
     * 获取已经连接的蓝牙设备
     *
     * @return
     */
    public static ArrayList<BluetoothDevice> getConnectedDevicesList() {
        ArrayList<BluetoothDevice> device_list = new ArrayList<BluetoothDevice>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Calls BluetoothAdapter's non-public getConnectionState through reflection. If the
            // method is absent or the adapter is null, the exception is caught and an empty list
            // is returned.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(adapter, (Object[]) null);

            if (state == BluetoothAdapter.STATE_CONNECTED) {
                // Bonded devices are only candidates. Each one is kept only if the non-public
                // isConnected check returns true.
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                Log.i("SystemStatusUtis", "getConnectedDevicesList, device number=" + devices.size());

                if (devices.size() > 0) {
                    device_list.clear();

                    for (BluetoothDevice device : devices) {
                        Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                        method.setAccessible(true);
                        boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                        if (isConnected) {
                            Log.i("SystemStatusUtis", "getConnectedDevicesList: bluetooth device connected, NAME=" + device.getName() + "; BTMAC=" + device.getAddress());
                            device_list.add(device);
                        }
                    }
                }

            } else {
                Log.i("SystemStatusUtis", "getConnectedDevicesList, no bluetooth device connected");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_list;
    }

    /**
     * 检查网络是否连接
     *
     * @param context Context context
     * @return boolean：true-已连网；false-没连网
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context, when there is no active network, or when the state is
        // anything other than CONNECTED, including CONNECTING.
        if (context != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Plain holder for one app's details, used for the extra apps merged by getInstalledApp. The
     * constructor leaves fingerPrint null, and it appears only in toString, not in the app-list
     * JSON.
     */
    public static class AppInfo {
        public String packageName;
        public String name;
        public int versionCode;
        public String versionName;
        public String fingerPrint;

        public AppInfo(String pkg, String name, int code, String vn) {
            packageName = pkg;
            this.name = name;
            versionCode = code;
            versionName = vn;
        }

        @Override
        public String toString() {
            return "AppInfo{" +
                    "packageName='" + packageName + '\'' +
                    ", name='" + name + '\'' +
                    ", versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", fingerPrint='" + fingerPrint + '\'' +
                    '}';
        }
    }

    public static void setExtraApps(Map<String, AppInfo> apps) {
        // Stores the caller's map reference, so later changes to that map show up in the next
        // getInstalledApp. Passing null removes all extra apps.
        mExtraApps = apps;
    }

    public static Map<String, AppInfo> getExtraApps() {
        return mExtraApps;
    }
}
