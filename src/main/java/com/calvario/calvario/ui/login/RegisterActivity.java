/*
 * Runs phone-number sign-up: it collects phone, SMS code, optional invite code, password and
 * (without an open id) a user name, then sends them through LoginClient on a worker thread.
 * Registration callbacks either show server errors directly as toasts or post message codes to
 * MyHandler, which on success stores the phone number and replaces the task with MainActivity. The
 * isRegisterIng flag stops repeated submits while a request is in flight. Account data returned by
 * the server is merged into the shared Account and saved before the success message is posted.
 */
package com.calvario.calvario.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvario.calvario.R;
import com.calvario.calvario.bean.Account;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.utils.VerifyCodeTool;
import com.calvario.calvario.view.QWebViewActivity;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;
import com.calvario.publiclib.utils.Setting;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	private static final String TAG = "RegisterActivity";

	private Context mContext;

	private EditText phonenumEditText;

	private EditText nameEditText;

	private EditText codeEditText;

	private EditText businessCodeEditText;

	private Button getcodeButton;

	private Button phoneConfirmButton;

	private ProgressBar loadingProgressBar;

	private Account mAccount;

	/**
	 * Sent to the server as the sex string; nothing here changes it, so every request sends "1".
	 */
	private int sexType = 1;

	private TextView titleTextView;

	private EditText pwdEditText;

	private EditText inviteEditText;

	private VerifyCodeTool verifyCodeTool;

	private Toast mRegSuccessToast;

	private Setting sp;

	/**
	 * Set when a request starts and cleared in both registration callbacks, so the confirm button
	 * ignores taps in between.
	 */
	private boolean isRegisterIng = false;

	/**
	 * Static so other code can check whether a register page is alive; true from onCreate until
	 * onDestroy.
	 */
	public static boolean isCreate = false;

	private String mPhoneString;

	private String mPasswordString;

	private MyHandler handler;

	public static final String INTENT_EXTRA_OPENID = "open_id";

	/**
	 * Replaced in initView by the intent extra, which may be null; TextUtils.isEmpty treats null
	 * and "" the same way.
	 */
	private String mOpenId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		QLog.i(TAG, "onCreate");
		isCreate = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		mContext = this;

		// Created before initView because the verify-code listener built there posts to this
		// handler.
		handler = new MyHandler(this);

		initView();
	}

	private View mNameLayout;

	private void initView() {

		// 带 openId 注册时不需要填写用户名
		mOpenId = getIntent().getStringExtra(INTENT_EXTRA_OPENID);

		mNameLayout = findViewById(R.id.layout_name);
		// With an open id the name row is hidden, and that visibility is what makes the confirm
		// check skip name validation.
		if (TextUtils.isEmpty(mOpenId)) {
			mNameLayout.setVisibility(View.VISIBLE);
		} else {
			mNameLayout.setVisibility(View.GONE);
		}

		// 协议
		TextView userAgreement = (TextView) findViewById(R.id.user_agreement);
		// Wraps the agreement label in an HTML underline so it reads as a link; onWebView opens
		// the page.
		userAgreement.setText(Html.fromHtml("<u>"
				+ getString(R.string.pe_about_protocol) + "</u>"));

		if (titleTextView == null) {
			titleTextView = (TextView) findViewById(R.id.title);
		}

		// Reuses the client's current Account object, which registerSuccess later fills with
		// server data and saves.
		if (mAccount == null) {
			mAccount = LoginClient.getInstance(RegisterActivity.this)
					.getAccountInfo();
		}
		if (sp == null) {
			sp = new Setting(this);
		}

		// Toast
		mRegSuccessToast = getRegSuccessToast();

		// Views are bound there rather than in initView, each only once thanks to the null checks.
		enterPhonePage();
	}

	// 进入输入手机号页面
	private void enterPhonePage() {

		titleTextView.setText(R.string.lr_title_reg);

		if (phonenumEditText == null) {
			phonenumEditText = (EditText) findViewById(R.id.et_phonenum);
		}
		if (codeEditText == null) {
			codeEditText = (EditText) findViewById(R.id.et_code);
			businessCodeEditText = (EditText) findViewById(R.id.et_business_code);
		}
		if (getcodeButton == null) {
			getcodeButton = (Button) findViewById(R.id.btn_getcode);
		}
		if (phoneConfirmButton == null) {
			phoneConfirmButton = (Button) findViewById(R.id.btn_phone_confirm);
			phoneConfirmButton.setOnClickListener(new infoConfirmBtnOnClickListener());
		}
		if (verifyCodeTool == null) {
			// The tool reads the phone field and drives the get-code button; its results are only
			// posted to the handler as GET_SUCCESS or GET_ERROR.
			verifyCodeTool = new VerifyCodeTool(this, this,
					phonenumEditText, getcodeButton, getResources().getString(
							R.string.lr_getcode2), new OnRequestListener() {

						@Override
						public void onError(int errorCode, String errorString) {
							Message msg = handler.obtainMessage();
							msg.what = REGISTER_MSG_GET_ERROR;
							handler.sendMessage(msg);// in UI Thread
						}

						@Override
						public void onDataFinish(Object object) {
							// 验证码只发到手机上，注册时由服务器校验
							Message msg = handler.obtainMessage();
							msg.what = REGISTER_MSG_GET_SUCCESS;
							handler.sendMessage(msg);// in UI Thread
						}
					});
			verifyCodeTool.setRegisterFlag();
		}

		if (nameEditText == null) {
			nameEditText = (EditText) findViewById(R.id.et_name);
		}

		if (pwdEditText == null) {
			pwdEditText = (EditText) findViewById(R.id.et_setpwd);
		}

	}

	private void showLoadingDialog() {
		if (loadingProgressBar == null) {
			loadingProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
		}
		loadingProgressBar.setVisibility(View.VISIBLE);
	}

	private void cancelLoadingDialog() {
		if (loadingProgressBar != null) {
			loadingProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Validation order is: no request running, code legal per VerifyCodeTool, name length if
	 * shown, then password length.
	 */
	private class infoConfirmBtnOnClickListener implements
			View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 验证码随注册请求发给服务器校验（101/102/103）
			if (isRegisterIng == false && verifyCodeTool.isLegal(codeEditText)) {
				if (mNameLayout.getVisibility() == View.VISIBLE) {
					String name = nameEditText.getText().toString();
					// Accepts 2 to 10 characters inclusive; "A" or an 11-character name shows the
					// username tip and stops.
					if (name.length() < 2 || name.length() > 10) {
						QToast.show(getApplicationContext(),
								R.string.lr_tips_username,
								Toast.LENGTH_SHORT);
						return;
					}
				}

				String password = pwdEditText.getText().toString();
				// Only a minimum of 6 characters is checked, so "12345" is rejected and "123456"
				// goes through.
				if (password.length() < 6) {
					QToast.show(getApplicationContext(),
							R.string.lr_tips_password, Toast.LENGTH_SHORT);
				} else {
					showLoadingDialog();
					// Set on the UI thread before the worker starts, so a second tap sees the flag
					// at once.
					isRegisterIng = true;
					Thread setPwdThread = new Thread(new setPasswordThread());
					setPwdThread.start();
				}
			}
		}
	}

	/**
	 * Gathers field values and calls requestRegister; the result arrives through the listener
	 * below.
	 */
	class setPasswordThread implements Runnable {
		@Override
		public void run() {
			mPhoneString = phonenumEditText.getText().toString();
			mPasswordString = pwdEditText.getText().toString();
			String name = nameEditText.getText().toString();
			// With the default sexType of 1 this yields "1".
			String sex = Integer.toString(sexType);
			mAccount.setName(name);
			mAccount.setSex(sex);
			// Stores the phone number before the server answers, so it is kept even if
			// registration fails.
			sp.savePhoneNum(mPhoneString);
			String codeString = codeEditText.getEditableText().toString();
			String businessCodeString = businessCodeEditText.getEditableText()
					.toString();// 邀请码
			LoginClient.getInstance(RegisterActivity.this).requestRegister(
					mOpenId, name, mPhoneString, mPasswordString, codeString,
					businessCodeString, new OnRequestListener() {

						@Override
						public void onError(int errorCode, String errorString) {
							// Reset first so the user can retry after any error, including a parse
							// failure below.
							isRegisterIng = false;
							loadingProgressBar.setVisibility(View.GONE);
							try {
								// The error string is parsed as JSON with "Msg" and "Code"; a
								// missing key or non-JSON text throws, lands in the catch, and
								// shows nothing.
								JSONObject jsonObject = new JSONObject(errorString);
								String returnMsg = jsonObject.getString("Msg");
								String code = jsonObject.getString("Code");
								// Code "0" with a non-empty Msg shows Msg; with an empty Msg it
								// falls through to the generic error message.
								if (code.equals("0")) {
									if (!TextUtils.isEmpty(returnMsg)) {
										QToast.showShortTime(mContext,
												returnMsg);
										return;
									}
								} else if (code.equals("101")) {
									QToast.showShortTime(mContext,
											"验证码错误，请重新获取或输入");
									return;
								} else if (code.equals("102")) {
									QToast.showShortTime(mContext,
											"请先获取验证码");
									return;
								} else if (code.equals("103")) {
									QToast.showShortTime(mContext, "验证码超时");
									return;
								} else if (code.equals("104")) {
									QToast.showShortTime(mContext, "用户名已存在");
									return;
								}

								// Codes not listed above, e.g. "105" with Msg "taken", toast the
								// server text; an empty Msg posts REGISTER_MSG_REGISTER_ERROR
								// instead.
								if (TextUtils.isEmpty(returnMsg)) {
									Message msg = handler.obtainMessage();
									msg.what = REGISTER_MSG_REGISTER_ERROR;
									handler.sendMessage(msg);// in UI Thread
								} else {
									QToast.showShortTime(mContext, returnMsg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onDataFinish(Object object) {
							isRegisterIng = false;
							loadingProgressBar.setVisibility(View.GONE);
							registerSuccess(object);

						}
					});
		}

	}

	/**
	 * The response is expected to be a JSONObject carrying a "Data" object; a missing "Data"
	 * throws JSONException and is reported as a register error.
	 */
	private void registerSuccess(Object obj) {
		try {
			JSONObject dataObject = ((JSONObject) obj).getJSONObject("Data");
			Account.resolveJsonObject(mAccount, dataObject);
			// The account must be saved and its uin copied to Setting before the success message,
			// because the handler immediately opens MainActivity.
			mAccount.saveAccountToSetting(mContext, "1");
			sp.setUin(mAccount.getUin());
			Message msg = handler.obtainMessage();
			msg.what = REGISTER_MSG_REGISTER_SUCCESS;
			handler.sendMessage(msg);// in UI Thread
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.what = REGISTER_MSG_REGISTER_ERROR;
			handler.sendMessage(msg);// in UI Thread
		}
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * Opens the user agreement in QWebViewActivity, passing the title and URL as extras.
	 */
	public void onWebView(View v) {
		Intent intent = new Intent(this, QWebViewActivity.class);
		intent.putExtra("title",
				getResources().getString(R.string.pe_about_protocol));
		String url = "http://www.store.example/UserAgreement";
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Clears the static flag so it reflects only a live instance.
		isCreate = false;
		super.onDestroy();
	}

	/**
	 * Logs in with the phone and password captured during registration, then finishes with result
	 * 3 on failure or 4 on success.
	 */
	private void exitAndLogin() {
		LoginClient.getInstance(RegisterActivity.this).doRequest(mPhoneString,
				mPasswordString, new OnRequestListener() {

					@Override
					public void onError(int errorCode, String errorString) {
						setResult(3);
						finish();
					}

					@Override
					public void onDataFinish(Object object) {
						setResult(4);
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		QLog.i(TAG, "requestCode=" + requestCode + ",resultCode = "
				+ resultCode);
		// 保证子页面finish时能有一个返回的
		if (requestCode == 1 && resultCode == 4) {
			// A child started with request code 1 that finishes with 4 makes this page pass 4 back
			// up and close too.
			setResult(4);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Built once in initView and shown by the handler on success.
	 */
	private Toast getRegSuccessToast() {
		return Toast.makeText(mContext,
				R.string.lr_toast_register_success, Toast.LENGTH_SHORT);
	}

	// 获取验证码返回；
	private static final int REGISTER_MSG_GET_SUCCESS = 0;
	/**
	 * GET_SUCCESS and GET_ERROR come from the verify-code listener; REGISTER_SUCCESS and
	 * REGISTER_ERROR drive the switch in MyHandler.
	 */
	private static final int REGISTER_MSG_GET_ERROR = 1;
	// 注册结果
	private static final int REGISTER_MSG_REGISTER_SUCCESS = 4;
	private static final int REGISTER_MSG_REGISTER_ERROR = 5;
	private static final int REGISTER_MSG_INFO_ERROR = 7;

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep a destroyed
	 * activity in memory.
	 */
	static class MyHandler extends Handler {

		WeakReference<RegisterActivity> mReference;

		public MyHandler(RegisterActivity act) {
			mReference = new WeakReference<RegisterActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been collected, the message is dropped.
			final RegisterActivity theAct = mReference.get();
			if (theAct != null) {
				switch (msg.what) {
				case REGISTER_MSG_REGISTER_SUCCESS:
					theAct.cancelLoadingDialog();
					theAct.mRegSuccessToast.show();
					// Saves the phone number a second time, read from the field after the server
					// has accepted it.
					Setting sp = new Setting(theAct);
					sp.savePhoneNum(theAct.phonenumEditText.getText()
							.toString());// 注册成功保存登录手机号
					// 直接进入主页面
					Intent intent = new Intent(theAct, MainActivity.class);
					// NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
					// MainActivity cannot return to sign-up.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					theAct.startActivity(intent);
					theAct.finish();
					break;
				// Shows the generic failure text for error responses with no Msg and for success
				// replies that cannot be parsed.
				case REGISTER_MSG_REGISTER_ERROR:
					theAct.cancelLoadingDialog();

					QToast.showShortTime(theAct, R.string.lr_fail_register);
					break;
				// The verify-code results and INFO_ERROR have no case here, so posting them
				// changes nothing on screen.
				default:
					break;
				}
			}
		}
	}
}
