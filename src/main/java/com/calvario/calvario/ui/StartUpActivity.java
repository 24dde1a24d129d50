/*
 * Runs the launch screen: it shows the app version and a progress animation, then opens
 * MainActivity after at least MIN_SHOW_TIME milliseconds. Before the timer starts,
 * checkLocalUpdate reads the stored update data from Setting. If a newer numeric version code is
 * recorded and not ignored, it shows UpdateDialog, and the timed move is not scheduled. The
 * delayed move goes through the handler, whose message calls enterLogin, which starts MainActivity
 * and finishes this activity. onStop clears pending messages and onRestart schedules the move
 * again, so leaving and returning restarts the wait.
 */
package com.calvario.calvario.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.view.UpdateDialog;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.Setting;
import com.calvario.publiclib.utils.Utils;

import org.json.JSONObject;

public class StartUpActivity extends Activity {
	private final static String TAG = "StartUpActivity";
	/**
	 * Minimum time, in milliseconds, that the launch screen stays visible, counted from startTime
	 * in onCreate.
	 */
	private final static long MIN_SHOW_TIME = 2000;
	private Context mContext;
	private Handler handler;
	private long startTime;
	private Setting setting;
	private UpdateDialog updateDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		startTime = System.currentTimeMillis();

		// The message's content is ignored; any message delivered here moves on to the main
		// screen.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				enterLogin();
			}
		};
		init();
	}

	private void init() {
		mContext = this;
		TextView appVersion = (TextView) findViewById(R.id.tv_version);
		appVersion.setText("Version " + Utils.getSoftVersion(this));

		View progressPoint = findViewById(R.id.view_progress_point);
		Animation progressAnimation = AnimationUtils.loadAnimation(mContext, R.anim
				.progress_translate);
		progressPoint.startAnimation(progressAnimation);

		setting = new Setting(this);

		// The timer is scheduled only when no update dialog was shown. Otherwise the dialog's
		// second button leads to the main screen.
		if (!checkLocalUpdate()) {
			enterLoginDelay();
		}
	}

	/**
	 * Builds a JSON string with "mac" and "device_id". An empty device id falls back to the MAC
	 * address, then to ANDROID_ID. Any exception while gathering these prints its stack trace and
	 * returns null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context.getSystemService(Context
					.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context
						.getContentResolver(), Settings.Secure
						.ANDROID_ID);
			}

			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private boolean checkLocalUpdate() {
		boolean hasUpdate = false;

		String version = setting.getLastCheckVersion();
		String currentVersion = Utils.getSoftVersion(mContext);
		// Stored update data is used only if the last check was recorded by the version now
		// installed. Otherwise no dialog is shown.
		if (version.equals(currentVersion)) {
			String updateVer = setting.getUpdateDownloadVersion();
			if (!TextUtils.isEmpty(updateVer)) {
				// A stored value that is not all digits is cleared, so the next start does not
				// read it again.
				if (!TextUtils.isDigitsOnly(updateVer)) {
					setting.setUpdateDownloadVersion("");
					hasUpdate = false;
				} else {
					String ignoreVersion = setting.getIgnoreVersion();
					// The user earlier chose to skip this exact version, so no dialog is shown.
					if (ignoreVersion.equals(updateVer)) {
						QLog.i(TAG, "跳过此版本："+updateVer);
						hasUpdate = false;
					} else {
						int serverVersion = Integer.valueOf(updateVer);
						int softVersion = Utils.getSoftVersionCode(mContext);
						// For example, a stored "15" against an installed version code of 14 shows
						// the dialog. A stored "14" or lower is cleared as already up to date.
						if (serverVersion <= softVersion) {
							QLog.i(TAG, "已经是最新版本");
							setting.setUpdateDownloadVersion("");
							hasUpdate = false;
						} else {
							hasUpdate = true;

							boolean forceUpdate = setting.getForceUpdate();

							updateDialog = new UpdateDialog(mContext);
							updateDialog.setTextContent(updateVer, setting
									.getUpdateSummary());
							// The first button opens the download URL and leaves both the dialog
							// and this screen in place. The second button closes the dialog and
							// goes straight to the main screen.
							updateDialog.setBtnOnClickListener(new View
									.OnClickListener() {
								@Override
								public void onClick(View v) {
									downloadApkByWeb();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									updateDialog.cancel();
									enterLogin();
								}
							});
							if (forceUpdate) {
								updateDialog.setForceUpdate(true);
							} else {
								updateDialog.setForceUpdate(false);
							}
							updateDialog.show();
						}
					}
				}
			}
		}

		return hasUpdate;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the splash screen, by back or home, drops the pending move to the main screen.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back waits out the rest of the time again, unless the update dialog leads on.
		if (updateDialog == null) {
			enterLoginDelay();
		}
	}

	private void downloadApkByWeb() {
		Intent it=new Intent();
		it.setAction("android.intent.action.VIEW");
		// The VIEW intent hands the stored download URL to whatever app handles it, such as a
		// browser.
		Uri content_url= Uri.parse(setting.getDownloadUrl());
		it.setData(content_url);
		mContext.startActivity(it);
	}

	/**
	 * Schedules the move for the remaining part of MIN_SHOW_TIME, or moves at once if that time
	 * has already passed.
	 */
	private void enterLoginDelay() {
		long nowTime = System.currentTimeMillis();
		long useTime = nowTime - startTime;
		if (useTime < MIN_SHOW_TIME) {
			// For example, with startTime 1000 and now 1500, useTime is 500, so sleepTime = 1000 +
			// 2000 - 1500 + 10 = 1510. The message fires at 3010, 10 ms after the minimum.
			long sleepTime = startTime + MIN_SHOW_TIME - nowTime + 10;
			handler.sendEmptyMessageDelayed(0, sleepTime);
		} else {
			enterLogin();
		}
	}

	private void enterLogin() {
		enterMainActivity();
	}

	private void enterMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing this activity means Back from MainActivity does not return to the launch
		// screen.
		finish();
	}

	private void enterEntryActivity() {
		// Follows the same start-then-finish pattern as enterMainActivity, with EntryActivity as
		// the target.
		Intent intent = new Intent(this, EntryActivity.class);
		startActivity(intent);
		finish();
	}

	private void enterIndexActivity() {
		// Follows the same pattern again, with GuideActivity as the target.
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
}
