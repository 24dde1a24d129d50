/*
 * Shows whether phone, QQ and Weibo are already linked to the account and lets the user link the
 * ones that are not. The starting flags come from the launching intent. Tapping QQ or Weibo runs a
 * ShareSDK authorization. When it completes, the platform user id goes to the server through
 * LoginClient, and a successful reply disables that button and stores the flag in Setting. Phone
 * binding and password setting both open LoginActivity for a result, and onActivityResult marks
 * the phone bound. The tap, the authorization callback and the bind request share entryType and
 * platform.
 */
package com.calvario.calvario.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.calvario.calvario.R;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.ui.EntryActivity;
import com.calvario.calvario.ui.login.LoginActivity;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;
import com.calvario.publiclib.utils.Setting;

import java.util.HashMap;

/**
 * 绑定页显示
 */
public class BindingActivity extends Activity {

	private static final String TAG = "BindingActivity";
	/**
	 * Result codes for the phone-binding screen. onActivityResult acts only on BIND_PHONE_SUCCESS.
	 */
	public static final int BIND_PHONE_SUCCESS = 1;
	public static final int BIND_PHONE_FAIL = 2;

	private Button sinaButton, qqButton, phoneButton;
	private View setPwdView;
	private TextView titleTextView;
	private Platform platform;
	/**
	 * The partner chosen by the latest tap. It is read back after authorization completes to pick
	 * the partner type sent to the server.
	 */
	private int entryType;
	private Boolean isBindPhone, isBindQQ, isBindWeiBo;
	private Setting mSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		initView();
		// 获得用户绑定状况
		Intent intent = getIntent();
		// A missing extra defaults to true, so that button starts disabled and labelled as bound.
		// The keys "3" and "5" are the same strings sendUserIdToNet sends as partner types for QQ
		// and Weibo.
		isBindPhone = intent.getBooleanExtra("mobile", true);
		isBindQQ = intent.getBooleanExtra("3", true);
		isBindWeiBo = intent.getBooleanExtra("5", true);
		mSetting = new Setting(this);
		if (isBindPhone) {
			phoneButton.setEnabled(false);
			phoneButton.setText(R.string.pe_btn_binded);
		}
		if (isBindQQ) {
			qqButton.setEnabled(false);
			qqButton.setText(R.string.pe_btn_binded);
		}
		if (isBindWeiBo) {
			sinaButton.setEnabled(false);
			sinaButton.setText(R.string.pe_btn_binded);
		}

	}

	private void initView() {
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(R.string.pe_title_binding);
		sinaButton = (Button) findViewById(R.id.btn_binding_weibo);
		qqButton = (Button) findViewById(R.id.btn_binding_qq);
		phoneButton = (Button) findViewById(R.id.btn_binding_phone);
		setPwdView = findViewById(R.id.layout_setpwd);

		sinaButton.setOnClickListener(new onClickBindingBtnListener());
		qqButton.setOnClickListener(new onClickBindingBtnListener());
		phoneButton.setOnClickListener(new onClickBindingBtnListener());
		setPwdView.setOnClickListener(new onClickBindingBtnListener());
		// Started here and stopped in onDestroy, so ShareSDK stays live for as long as the screen
		// does.
		ShareSDK.initSDK(this);

	}

	/**
	 * 绑定其他第三方账号
	 */
	private void entryOtherLogin(int entry) {
		// QQ signs in through QZone.
		String plat = "";
		if (entry == EntryActivity.ENTRY_BY_WEIBO) {
			plat = SinaWeibo.NAME;
		} else if (entry == EntryActivity.ENTRY_BY_QQ) {
			plat = QZone.NAME;
		}
		entryType = entry;
		// The listener is set before authorize, so a completed authorization reaches
		// sendUserIdToNet.
		platform = ShareSDK.getPlatform(this, plat);
		platform.setPlatformActionListener(new onPlatformAuthorizeListener());
		platform.authorize();
	}

	/**
	 * 第三方授权回调
	 */
	class onPlatformAuthorizeListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform platform, int action) {
			QLog.q("onCancel Platform:" + platform);
		}

		/**
		 * 授权成功
		 */
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
			// Only a completed authorization contacts the server. Cancel and error are just
			// logged, and the button stays enabled.
			QLog.q("onComplete Platform:" + action + ",data:" + data);
			// 发送UserId到后台服务器
			sendUserIdToNet();
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			throwable.printStackTrace();
		}

	}

	private void sendUserIdToNet() {
		String partnerType;
		// Only QQ maps to "3". Any other entry, in practice Weibo, is sent as "5".
		if (entryType == EntryActivity.ENTRY_BY_QQ) {// qq类型为3
			partnerType = "3";
		} else {// 新浪微博是5
			partnerType = "5";
		}
		// The user id is read from the platform's stored data after authorization, which is why
		// this method runs only from onComplete.
		String openId = platform.getDb().getUserId();// 获得用于登陆的openId
		// The reply marks the partner this request binds, even if another button was tapped since.
		final int entry = entryType;
		LoginClient.getInstance(this).requestBindPartner(partnerType, openId,
				new OnRequestListener() {
					/**
					 * 请求成功获得回调
					 * 
					 * @param object
					 *            为请求成功后的结果
					 */
					@Override
					public void onDataFinish(Object object) {
						QLog.q("onDataFinish " + object);
						if (entry == EntryActivity.ENTRY_BY_QQ) {
							qqButton.setEnabled(false);
							qqButton.setText(R.string.pe_btn_binded);
							mSetting.saveIsBindQQ(true);
						} else if (entry == EntryActivity.ENTRY_BY_WEIBO) {
							sinaButton.setEnabled(false);
							sinaButton.setText(R.string.pe_btn_binded);
							mSetting.saveIsBindWeiBo(true);
						}
					}

					/**
					 * 请求数据失败获得回调
					 * 
					 * @param errorCode
					 *            错误码
					 * @param errorString
					 *            错误信息
					 */
					@Override
					public void onError(int errorCode, String errorString) {
						// Only code 301 is shown to the user. Every other failure is only logged,
						// and the button stays enabled for another try.
						if (errorCode == 301) {// 已被注册
							QToast.show(BindingActivity.this,
									R.string.lr_tips_bind_fail_registed,
									Toast.LENGTH_SHORT);
						} else {
							QLog.e(TAG, "onError " + errorString);
						}
					}
				});
	}

	/**
	 * 设置按钮监听
	 */
	class onClickBindingBtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 新浪微博
			case R.id.btn_binding_weibo:
				entryOtherLogin(EntryActivity.ENTRY_BY_WEIBO);
				break;
			// QQ
			case R.id.btn_binding_qq:
				entryOtherLogin(EntryActivity.ENTRY_BY_QQ);
				break;
			// 绑定手机
			case R.id.btn_binding_phone:
			// The password row opens the same screen as phone binding, with the same extra.
			case R.id.layout_setpwd:
				// 进入登陆界面
				Intent loginIntent = new Intent(BindingActivity.this,
						LoginActivity.class);
				// 更换手机号
				if (isBindPhone) {
					loginIntent.putExtra("change", true);
				} else {
					loginIntent.putExtra("binding", true);
				}
				startActivityForResult(loginIntent, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 处理返回结果 （为BIND_PHONE_SUCCESS，修改按钮）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored. Any result of BIND_PHONE_SUCCESS (1) marks the phone bound,
		// so the next tap sends "change".
		if (resultCode == BIND_PHONE_SUCCESS) {
			phoneButton.setEnabled(false);
			phoneButton.setText(R.string.pe_btn_binded);
			isBindPhone = true;
		}
	}

	/** 关闭第三方SDK */
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	public void onBack(View view) {
		finish();
	}
}
