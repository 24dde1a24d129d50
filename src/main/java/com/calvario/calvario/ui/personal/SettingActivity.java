/*
 * Wires four controls of the settings screen. Binding asks LoginClient for the member's partner
 * types and opens BindingActivity with boolean extras. Feedback opens FeedbackActivity. Update
 * asks UpdateClient for the newest version; when it is newer than the installed version code, its
 * details are stored in Setting and UpdateVersionService is started with them. Logout calls
 * LoginClient and closes the screen. Request errors are only logged, so a failed request shows the
 * user nothing.
 */
package com.calvario.calvario.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.client.UpdateClient;
import com.calvario.calvario.update.UpdateVersionService;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;
import com.calvario.publiclib.utils.Setting;
import com.calvario.publiclib.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Settings: account binding, feedback, the update check and logging out.
 */
public class SettingActivity extends Activity {
    private static final String TAG = "SettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.title)).setText("设置");
        findViewById(R.id.tv_setting_binding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is read as a JSON object whose Data.PartnerTypes array lists the
                // member's type names.
                LoginClient.getInstance(SettingActivity.this).requestGetAllPartner(new OnRequestListener() {
                    @Override
                    public void onError(int code, String info) {
                        QLog.e(TAG, "get all partner: " + info);
                    }

                    @Override
                    public void onDataFinish(Object data) {
                        onPartnersGot(((JSONObject) data).optJSONObject("Data").optJSONArray("PartnerTypes"));
                    }
                });
            }
        });
        findViewById(R.id.tv_setting_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
            }
        });
        findViewById(R.id.tv_setting_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateClient.getInstance(SettingActivity.this).requestCheckUpdate(new OnRequestListener() {
                    @Override
                    public void onError(int code, String info) {
                        QLog.e(TAG, "check update: " + info);
                    }

                    @Override
                    public void onDataFinish(Object data) {
                        onUpdateChecked(((JSONObject) data).optJSONObject("Data"));
                    }
                }, false);
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestLogout takes no listener, so the toast and finish run straight after the
                // call.
                LoginClient.getInstance(SettingActivity.this).requestLogout();
                QToast.showShortTime(SettingActivity.this, "已退出登录");
                finish();
            }
        });
    }

    /**
     * Opens the binding screen with one extra per partner type, true for each type the member has.
     */
    private void onPartnersGot(JSONArray types) {
        Intent intent = new Intent(this, BindingActivity.class);
        // The three keys start false, so BindingActivity gets an explicit value for each one. The
        // loop then sets true for every name in the array; for example, ["mobile","5"] leaves only
        // "3" false.
        intent.putExtra("mobile", false);
        intent.putExtra("3", false);
        intent.putExtra("5", false);
        for (int i = 0; i < types.length(); i++) {
            // A name outside the three preset keys is still added as its own true extra.
            intent.putExtra(types.optString(i), true);
        }
        startActivity(intent);
    }

    /**
     * A newer version is kept for the next start, which offers it, and its package is fetched
     * meanwhile.
     */
    private void onUpdateChecked(JSONObject update) {
        // A reply without Data, or with a VersionCode not above the installed code, counts as up
        // to date. With installed code 12 and reply 12, the up-to-date toast shows and nothing is
        // stored.
        if (update == null || update.optInt("VersionCode") <= Utils.getSoftVersionCode(this)) {
            QToast.showShortTime(this, "已是最新版本");
            return;
        }
        // The new version code is passed on as a string in the service's version extra.
        String version = String.valueOf(update.optInt("VersionCode"));
        Setting setting = new Setting(this);
        // Stores the installed version name as the last checked version, followed by the summary,
        // the download URL and the force flag from the reply.
        setting.setLastCheckVersion(Utils.getSoftVersion(this));
        setting.setUpdateSummary(update.optString("Summary"));
        setting.setDownloadUrl(update.optString("DownloadUrl"));
        setting.setForceUpdate(update.optBoolean("ForceUpdate"));
        // The service gets the same download URL as Setting, the new version code and
        // SilentDownload set to true.
        Intent download = new Intent(this, UpdateVersionService.class);
        download.putExtra("downloadUrl", update.optString("DownloadUrl"));
        download.putExtra("version", version);
        download.putExtra("SilentDownload", true);
        startService(download);
        QToast.showShortTime(this, "发现新版本，下次启动时更新");
    }

    public void onBack(View view) {
        finish();
    }
}
