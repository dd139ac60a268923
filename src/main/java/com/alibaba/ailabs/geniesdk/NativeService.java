/*
 * Runs as a sticky background service that holds a partial wake lock, listens for system
 * broadcasts and turns them into status updates on the AguiCtx status manager, UI notifications or
 * AiLabsCore system events. onCreate registers one receiver under three filters (general system
 * actions, media mounts with a file scheme, package changes with a package scheme), then reports
 * the current network state. While a network check still needs retrying, it reschedules itself
 * every 30 seconds through a main-looper Handler. onStartCommand runs autotest and test commands
 * only when an adb-root system property is "1", and onBind returns the ASR binder for one action.
 */
package com.alibaba.ailabs.geniesdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.StatusModel;
import com.alibaba.ailabs.geniesdk.status.SystemStatusUtis;
import com.alibaba.ailabs.geniesdk.ui.IBaseView;
import com.alibaba.ailabs.geniesdk.util.SdkUtil;

import org.json.JSONObject;

public class NativeService extends Service implements Handler.Callback{
	static final String TAG = "NativeService";
	private static final String ASR_SERVER_ACTION = "com.yunos.tv.alitvasr.service";
	/**
	 * Delay in milliseconds before notifyWifiStatus runs again after a check that still needs a
	 * retry; 30000 ms is 30 seconds.
	 */
	private static final int RETRY_NETWORK_TIMEOUT   = 30000;
	/**
	 * Message code for the retry; notifyWifiStatus removes all messages with this code before
	 * posting one, so at most one retry is ever pending.
	 */
	private static final int MSG_RETRY_NETWORK_STATUS = 0;

	static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
	/**
	 * Extra key for the level on LOW_BATTERY_ACTION intents; a missing extra is read as 1.
	 */
	public static final String LOW_BATTERY_LEVEL = "low_level_key";
	public static final String LOW_BATTERY_ACTION = "com.alibab.ailabs.genie.assist.BATTERY_LOW";
	private static final String MUTE_CHANGE_ACTION = "android.media.STREAM_MUTE_CHANGED_ACTION";
	private static final String MUTE_CHANGE_KEY = "android.media.EXTRA_STREAM_VOLUME_MUTED";

	private static final String ACTION_AUTOTEST = "com.alibaba.ailabs.genie.assistant.autotest";
	private static final String ACTION_TEST = "com.alibaba.ailabs.genie.assistant.test";

	/**
	 * Acquired in onCreate and released in onDestroy; null means not held, so acquiring or
	 * releasing again in the same state does nothing.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Bound to the main looper with this service as callback, so delayed retry messages reach
	 * handleMessage on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper(), this);
	/**
	 * Last network status sent to the status manager; isSame against it suppresses duplicate
	 * reports, and it is reset to null when no status can be read.
	 */
	private StatusModel.WifiStatusData mWifiStatusData;

	/**
	 * True when either adb-root property equals exactly "1"; a missing or empty property counts as
	 * not root, and both command actions in onStartCommand depend on this.
	 */
	private boolean isAdbRoot() {
		String adbRoot = SdkUtil.getSystemProperties("persist.adb.root");
		String sysAdbRoot = SdkUtil.getSystemProperties("persist.sys.adb.root");
		return TextUtils.equals(adbRoot, "1") || TextUtils.equals(sysAdbRoot, "1");
	}

	/**
	 * Returns the "cmd" extra as normalized JSON text, trying plain JSON first and, if that parse
	 * throws, Base64 text that decodes to JSON. Returns null for a missing or empty extra or when
	 * both attempts fail; for example a JSON object string parses directly, while its Base64
	 * encoding takes the fallback path.
	 */
	private String parserAutoTestCmd(Intent intent) {
		String cmd = intent.getStringExtra("cmd");
		Log.e(TAG, "onStartCommand cmd = " + cmd);
		if (TextUtils.isEmpty(cmd)) {
			return null;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(cmd);
			Log.e(TAG, "onStartCommand success cmd = " + jsonObject.toString());
			return jsonObject.toString();
		} catch (Exception e) {
			try {
				// The decoded bytes become a String in the platform default charset; malformed
				// Base64 throws and lands in the inner catch, giving null.
				String sourCmd = new String(Base64.decode(cmd, Base64.DEFAULT));
				jsonObject = new JSONObject(sourCmd);
				Log.e(TAG, "onStartCommand success cmd = " + jsonObject.toString());
				return jsonObject.toString();
			} catch (Exception e1) {
				return null;
			}

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}

		Log.e(TAG, "onStartCommand action = " + action);
		if (TextUtils.equals(ACTION_AUTOTEST, action)) {
			boolean isRoot = isAdbRoot();
			if (isRoot) {
				try {
					// Sends the normalized JSON unchanged to the core; nothing is sent when
					// parsing gives null or the core instance is null.
					String cmd = parserAutoTestCmd(intent);
					AiLabsCore core = AiLabsCore.getInstance();
					if (core != null && cmd != null) {
						core.executeAutoTestCmd(cmd);
						Log.e(TAG, "onStartCommand cmd = " + cmd);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (TextUtils.equals(ACTION_TEST, action) && isAdbRoot()) {
			try {
				// A null or unparseable command, or a missing "cmd" or "code" field, throws here
				// or below and is caught and printed at the end of the block.
				String cmd = parserAutoTestCmd(intent);
				JSONObject jsonObject = new JSONObject(cmd);

				String cmdCategory = jsonObject.getString("cmd");
				// "code" is required while x and y default to 0.5; for example
				// {"cmd":"simulateEvent","code":5} dispatches an event with code 5 and data
				// {"x":0.5,"y":0.5}.
				if (TextUtils.equals(cmdCategory, "simulateEvent")) {
					int code = jsonObject.getInt("code");
					double x = jsonObject.optDouble("x", 0.5);
					double y = jsonObject.optDouble("y", 0.5);
					AiLabsCore aiLabsCore = AiLabsCore.getInstance();
					OnMmiEventCallback callback = aiLabsCore.getSystemEventProcessor();
					if (callback != null) {
						MmiEvent event = new MmiEvent();
						event.setCode(code);
						JSONObject data = new JSONObject();
						data.put("x", x);
						data.put("y", y);
						event.setData(data.toString());
						callback.onDispatchEvent(event);
					}
				} else if (TextUtils.equals(cmdCategory, "mouseEvent")) {
					JSONObject apiObj = new JSONObject();
					apiObj.put("business","gesture");
					apiObj.put("mode",1);
					apiObj.put("gesture_type","static_gesture");

					JSONObject gestureData = new JSONObject();
					gestureData.put("type",1);
					apiObj.put("data",gestureData);

					MmiEvent mmi = new MmiEvent();
					mmi.setCode(MmiEvent.EVENT_CODE_GESTURE_RESULT);
					mmi.setData(apiObj.toString());
					AiLabsCore.getInstance().sendEvent(mmi);
				}

				Log.e(TAG, "onStartCommand cmd = " + cmd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return Service.START_STICKY;
	}

	/**
	 * A single receiver serves all three filters from onCreate and dispatches on the action
	 * string; any Throwable from a branch is caught and printed, so one failing broadcast does not
	 * stop the service.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG,"action"+intent.getAction());
			String action = intent.getAction();
			try {
				if (action != null) {
					if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
							|| intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
							|| intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
						// All three network actions lead to the same re-check, which also
						// reschedules or cancels the pending retry.
						notifyWifiStatus();

					} else if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
						// volume changes are ignored

					} else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
						if (AguiCtx.getInstance() != null){
							// The power status is built from the extras of the battery intent.
							AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_POWER_STATUS,SystemStatusUtis.getPowerStatus(intent),true);
						}

					} else if ("ACTION_BT_PAIR_CHANGED".equalsIgnoreCase(intent.getAction())) {
						String param = intent.getStringExtra("param");
						boolean isBlueToothOpen = intent.getBooleanExtra("status", false);
						String reason = intent.getStringExtra("reason");
						Log.e("ACTION_BOND", "param:" + param + " status:" + isBlueToothOpen + " reason:" + reason);
						// Fresh snapshot; its status is overwritten only when param is
						// "discoverable": 0 when the status extra is true, 3 when closed with
						// reason "timeout", otherwise 2, including for "user" or a missing reason.
						// The snapshot is posted in every case.
						StatusModel.BluetoothStatusData bluetoothStatusData = SystemStatusUtis.getBluetoothStatus();

						if ("discoverable".equalsIgnoreCase(param)) {
							if (isBlueToothOpen) {
								Log.e("ACTION_BOND", "blue tooth open");
								bluetoothStatusData.status = 0;
							} else {
								if ("user".equalsIgnoreCase(reason)) {
									Log.e("ACTION_BOND", "blue tooth closed by user");
									bluetoothStatusData.status = 2;
								} else if ("timeout".equalsIgnoreCase(reason)) {
									Log.e("ACTION_BOND", "blue tooth closed timeout");
									bluetoothStatusData.status = 3;
								} else {
									Log.e("ACTION_BOND", "blue tooth closed reason:" + reason);
									bluetoothStatusData.status = 2;
								}
							}
						}
						AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, bluetoothStatusData, true);

					} else if (ACTION_HDMI_PLUGGED.equals(intent.getAction())) {
						// HDMI plug events are ignored

					} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
						// Both screen on and screen off re-read the screen status instead of
						// deriving it from the action.
						AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_BRIGTHNESS_STATUS, SystemStatusUtis.getScreenStatus(getApplicationContext()), true);

					} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
						AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_BRIGTHNESS_STATUS, SystemStatusUtis.getScreenStatus(getApplicationContext()), true);

					} else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
						// DISCONNECTED maps to 2 and CONNECTED to 1; intermediate states or a
						// missing extra (-1) leave status at -1 and the broadcast is dropped,
						// otherwise the status goes to both the status manager and the UI.
						int connectionState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
						int status = -1;
						if (connectionState == BluetoothAdapter.STATE_DISCONNECTED) {
							status = 2;
						} else if (connectionState == BluetoothAdapter.STATE_CONNECTED) {
							status = 1;
						}

						if (status == -1) {
							return;
						}
						StatusModel.BluetoothStatusData bluetoothStatusData = SystemStatusUtis.getBluetoothStatus();
						bluetoothStatusData.status = status;
						AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, bluetoothStatusData, true);
						AguiCtx.getInstance().getUiManager().onNotify(IBaseView.NotifyType.NOTIFY_BLUETOOTH_STATUS, null, bluetoothStatusData.status, 0);

					} else if ("android.bluetooth.a2dp-sink.profile.action.CONNECTION_STATE_CHANGED".equalsIgnoreCase(intent.getAction())) {
						int connectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
						// Only a connected A2DP sink is reported, as status 1; other states are
						// ignored.
						if (connectionState == BluetoothProfile.STATE_CONNECTED) {
							StatusModel.BluetoothStatusData bluetoothStatusData = SystemStatusUtis.getBluetoothStatus();
							bluetoothStatusData.status = 1;
							AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, bluetoothStatusData,true);
						}
					} else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equalsIgnoreCase(intent.getAction())) {
						int scan_mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);
						// Any scan mode other than connectable-discoverable, including a missing
						// extra read as -1, sends UI value 3.
						if (scan_mode != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
							AguiCtx.getInstance().getUiManager().onNotify(IBaseView.NotifyType.NOTIFY_BLUETOOTH_STATUS, null, 3, 0);
						}
					} else if (MUTE_CHANGE_ACTION.equals(intent.getAction())) {
						boolean mute_value = intent.getBooleanExtra(MUTE_CHANGE_KEY, false);
						// Wakeup is enabled exactly when the stream is not muted; the mute extra
						// defaults to false.
						AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_MIC_STATUS, mute_value ? "mute" : "unmute", true);
						AiLabsCore core = AiLabsCore.getInstance();
						if (core != null) {
							core.enableWakeup(!mute_value);
						}
					} else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
						KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
						Log.i(TAG, "  KeyEvent----->" + event.toString());
						// Only key-up events act: MEDIA_PAUSE stops TTS and counts as mute,
						// MEDIA_PLAY counts as unmute, and any other key returns with no status
						// change.
						int keyAction = event.getAction();
						boolean isMute = false;
						if (KeyEvent.ACTION_UP == keyAction) {
							switch (event.getKeyCode()) {
								case KeyEvent.KEYCODE_MEDIA_PAUSE:
									AiLabsCore.getInstance().stopTts(-1);
									isMute = true;
									break;
								case KeyEvent.KEYCODE_MEDIA_PLAY:
									break;
								default:
									return;
							}

							AguiCtx.getInstance().getStatusManager().statusChange(StatusManager.NOTIFY_MIC_STATUS, isMute ? "mute" : "unmute", true);
							AiLabsCore core = AiLabsCore.getInstance();
							if (core != null) {
								core.enableWakeup(!isMute);
							}
						}
					} else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
						// The core is notified of shutdown before the UI.
						AiLabsCore core = AiLabsCore.getInstance();
						if (core != null) {
							core.systemToNotify(AiLabsCore.SystemEvent.SYSTEM_EVENT_SHUTDOWN, 0, 0, null);
						}
						AguiCtx.getInstance().getUiManager().onNotify(IBaseView.NotifyType.NOTIFY_SHUT_DOWN, null, 0, 0);
					} else if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())
							|| Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction())
							|| Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(intent.getAction())
							|| Intent.ACTION_PACKAGE_FULLY_REMOVED.equalsIgnoreCase(intent.getAction())) {
						// These arrive through packageFilter; any of the four package actions
						// triggers the same upload.
						SystemStatusUtis.softWareUpLoad(context);

					} else if (LOW_BATTERY_ACTION.equalsIgnoreCase(intent.getAction())) {
						AiLabsCore core = AiLabsCore.getInstance();
						// Level 1 or a missing extra gives LOW_BATTERY_1; any other value gives
						// LOW_BATTERY_2.
						int level = intent.getIntExtra(LOW_BATTERY_LEVEL, 1);
						Log.i(TAG, "  LOW_BATTERY_LEVEL----->" + level);
						if (level == 1) {
							core.systemToNotify(AiLabsCore.SystemEvent.SYSTEM_LOW_BATTERY_1, 0, 1, null);
						} else {
							core.systemToNotify(AiLabsCore.SystemEvent.SYSTEM_LOW_BATTERY_2, 0, 1, null);
						}


					} else if (Intent.ACTION_POWER_CONNECTED.equalsIgnoreCase(intent.getAction())) {
						AiLabsCore core = AiLabsCore.getInstance();
						core.systemToNotify(AiLabsCore.SystemEvent.SYSTEM_CHARGING_ON, 0, 1, null);

					} else if (Intent.ACTION_POWER_DISCONNECTED.equalsIgnoreCase(intent.getAction())) {
						AiLabsCore core = AiLabsCore.getInstance();
						core.systemToNotify(AiLabsCore.SystemEvent.SYSTEM_CHARGING_OFF, 0, 1, null);
					}
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	private  ContentObserver mBrightnessObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SHUTDOWN);
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(Intent.ACTION_POWER_CONNECTED);
			filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			filter.addAction(LOW_BATTERY_ACTION);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			filter.addAction("android.bluetooth.a2dp-sink.profile.action.CONNECTION_STATE_CHANGED");
			filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			filter.addAction(Intent.ACTION_MEDIA_BUTTON);
			filter.addAction(MUTE_CHANGE_ACTION);

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Media-mount broadcasts carry a file URI, and an intent with data only matches a
			// filter that lists its scheme.
			intentFilter.addDataScheme("file");

			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			// Package broadcasts carry a package URI, so they need their own filter declaring that
			// scheme rather than sharing the plain action filter.
			packageFilter.addDataScheme("package");

			filter.addAction(Intent.ACTION_SHUTDOWN);
			registerReceiver(receiver, filter);
			registerReceiver(receiver, intentFilter);
			registerReceiver(receiver, packageFilter);
			acquirePartialWakeLock();

			getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, mBrightnessObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The first network report, which also starts the retry cycle when needed.
		notifyWifiStatus();
	}

	/**
	 * Creates and acquires the lock with no timeout, only when none is held.
	 */
	private void acquirePartialWakeLock() {
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "NativeService");
			if (mWakeLock != null) {
				mWakeLock.acquire();
				Log.d(TAG, "acquirePartialWakeLock");
			}
		}
	}
	/**
	 * Releases the lock and clears the field so a later acquire creates a new one.
	 */
	private void releasePartialWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			Log.d(TAG, "releasePartialWakeLock");
			mWakeLock = null;
		}
	}

	/**
	 * 查看wifi状态, 获取失败的时候，延迟30秒重试
	 */
	private void notifyWifiStatus() {
		StatusModel.WifiStatusData wifiStatusData = null;
		// Starts true so an exception during the check still schedules a retry. Afterwards: not
		// connected means no retry, connected with null data means retry, and connected with data
		// means retry only while it is not valid.
		boolean bNeedRetry = true;
		boolean bHasRequest = false;
		try {
			wifiStatusData = SystemStatusUtis.getNetWorkStatus(this);
			AguiCtx controller = AguiCtx.getInstance();
			if (wifiStatusData != null) {
				if (!wifiStatusData.isSame(mWifiStatusData)) {
					// Marks that a report was actually sent, which only happens when the status
					// differs from the last one reported.
					bHasRequest = true;
					mWifiStatusData = wifiStatusData;
					controller.getStatusManager().statusChange(StatusManager.NOTIFY_WIFI_STATUS,wifiStatusData ,true);
				}
			} else {
				mWifiStatusData = null;
			}
			// 检查IP结果有效
			bNeedRetry = SystemStatusUtis.isNetworkConnected(this);
			if (bNeedRetry && wifiStatusData != null) {
				bNeedRetry = !wifiStatusData.isValid();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cancelling first keeps bursts of broadcasts from stacking several delayed checks.
		mHandler.removeMessages(MSG_RETRY_NETWORK_STATUS);
		if (bNeedRetry) {
			mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_RETRY_NETWORK_STATUS), RETRY_NETWORK_TIMEOUT);
		}

		Log.d(TAG, "notifyWifiStatus: needRetry = " + bNeedRetry
				+ ", hasRequest = " + bHasRequest
				+ ", wifiData = " + (wifiStatusData != null ? wifiStatusData.toString() : ""));
	}

	@Override
	public IBinder onBind(Intent intent) {
		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}

		Log.e(TAG, "action = " + action);
		if (TextUtils.equals(action, ASR_SERVER_ACTION)) {
			AguiCtx controller = AguiCtx.getInstance();
			if (controller != null) {
				return controller.getClientManager().getIAliTVASR();
			}
		}

		return null;
	}

	@Override
	public void onDestroy(){
		try {
			// One call removes all three registrations of this receiver; if it throws, the wake
			// lock release and observer removal that follow in the same try are skipped.
			unregisterReceiver(receiver);
			releasePartialWakeLock();
			getContentResolver().unregisterContentObserver(mBrightnessObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each retry re-runs the full check, which decides again whether to post another delayed
		// retry.
		if (MSG_RETRY_NETWORK_STATUS == msg.what) {
			notifyWifiStatus();
		}
		return false;
	}
}
