/*
 * Runs a login screen with two panels: a phone-and-password login panel, and a verification-code
 * panel used to recover a password, change it, or bind a phone number. Intent extras choose the
 * starting panel and the mode, and a missing phone extra falls back to the number saved after a
 * past login. Callbacks from LoginClient and VerifyCodeTool post integer codes to MyHandler, which
 * applies them on its looper: it hides the spinner, shows toasts, saves settings, sets the result
 * and finishes. The page field tracks the visible panel, and hideCurPage relies on it, so panels
 * should only be switched through enterNowPage and enterFindPwdPage.
 */
package com.calvario.calvario.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvario.calvario.R;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.ui.personal.BindingActivity;
import com.calvario.calvario.utils.VerifyCodeTool;
import com.calvario.publiclib.utils.QDialog;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;
import com.calvario.publiclib.utils.Setting;
import com.calvario.publiclib.utils.Utils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";

	/**
	 * Boolean extra that opens directly on the code panel; like the change and binding extras, it
	 * also makes back from that panel close the activity.
	 */
	public static final String EXTRA_DATA_FIND = "find";

	public static final String EXTRA_DATA_CHANGE = "change";

	/**
	 * String extra that prefills both phone fields; onCreate falls back to Setting when it is
	 * absent.
	 */
	public static final String EXTRA_DATA_PHONE = "phone";

	public static final String EXTRA_DATA_BINDING = "binding";

	// page flag
	private static final int LOGINPAGE_NOW = 0;

	/**
	 * Value of page while the code panel is showing; LOGINPAGE_NOW marks the login panel.
	 */
	private static final int LOGINPAGE_FIND = 1;

	// page flag
	private int page = LOGINPAGE_NOW;

	/**
	 * Set from the intent; selects the change title and locks a prefilled phone field on the code
	 * panel.
	 */
	private Boolean isChangePwdBoolean = false;

	private Boolean isFindPwdBoolean = false;

	/**
	 * Set from the intent; adds a bind request before the password change, sets the register flag
	 * on VerifyCodeTool, and finishes with BindingActivity result codes.
	 */
	private Boolean isBindingBoolean = false;

	private String phoneString;

	private View nowLayout;

	private View findLayout;

	private TextView titleTextView;

	private EditText userEditText;

	private EditText pwdEditText;

	private Button loginButton;

	private Button deleteButton;

	private Toast pwdWrongToast;

	/**
	 * Rebuilt on every enterFindPwdPage call, so it exists before any check-code callback can show
	 * it.
	 */
	private Toast codeWrongToast;

	// 登录错误
	private static final int LOGIN_MSG_LOGIN_ERROR = -1;

	// 密码错误
	private static final int LOGIN_MSG_LOGIN_PWD_ERROR = -2;

	// 登录成功
	private static final int LOGIN_MSG_LOGIN_SUCCESS = 0;

	// 获取验证码成功
	private static final int LOGIN_MSG_GET_SUCCESS = 1;

	// 获取验证码失败
	private static final int LOGIN_MSG_GET_ERROR = 2;

	// 获取验证码太频繁
	private static final int LOGIN_MSG_GET_TOO_FREQUENCY = 3;

	// 修改密码成功
	private static final int LOGIN_MSG_CHANGE_SUCCESS = 5;

	// 修改密码失败
	private static final int LOGIN_MSG_CHANGE_ERROR = 6;

	/**
	 * Static, so it is shared by all instances: true from onCreate until onDestroy, and any
	 * instance's onDestroy clears it.
	 */
	public static boolean isCreate = false;

	/**
	 * Shown locally when the code is shorter than 6 characters, before any request is sent.
	 */
	private QDialog codeWrongDialog;

	private Setting sp;

	private Context mContext;

	private Toast pwdSetSuccessToast;

	private MyHandler handler;

	private ProgressBar loadingProgressBar;

	// find password page
	private VerifyCodeTool verifyCodeTool;

	// 找回密码，获取验证码
	private Button getcodeButton;

	// 找回密码，手机号
	private EditText phoneEditText;

	// 找回密码，验证码
	private EditText codeEditText;

	// 找回密码，新密码
	private EditText newpwdEditText;

	/**
	 * Setting must exist before the phone fallback, and the handler before initView, because
	 * callbacks set up later post to it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		isCreate = true;
		setContentView(R.layout.activity_login);
		// 获取标志
		Intent intent = getIntent();
		isChangePwdBoolean = intent.getBooleanExtra(EXTRA_DATA_CHANGE, false);
		isFindPwdBoolean = intent.getBooleanExtra(EXTRA_DATA_FIND, false);
		isBindingBoolean = intent.getBooleanExtra(EXTRA_DATA_BINDING, false);
		phoneString = intent.getStringExtra(EXTRA_DATA_PHONE);
		sp = new Setting(this);
		if (phoneString == null) {
			phoneString = sp.getPhoneNum();
		}
		handler = new MyHandler(LoginActivity.this);
		initView();
		// initView has already shown the login panel, so enterFindPwdPage hides it through
		// hideCurPage before revealing the code panel.
		if (isChangePwdBoolean || isFindPwdBoolean || isBindingBoolean) {
			enterFindPwdPage();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// current login
		if (nowLayout == null) {
			// Both panels start hidden so that enterNowPage reveals only the login one.
			nowLayout = findViewById(R.id.layout_loginnow);
			nowLayout.setVisibility(View.GONE);
		}
		// find password
		if (findLayout == null) {
			findLayout = findViewById(R.id.layout_findpwd);
			findLayout.setVisibility(View.GONE);
		}
		titleTextView = (TextView) findViewById(R.id.title);
		// 默认登录页面
		enterNowPage();
		userEditText = (EditText) findViewById(R.id.et_username);
		if (phoneString != null) {
			userEditText.setText(phoneString);
		}
		pwdEditText = (EditText) findViewById(R.id.et_passswd);
		pwdEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					login();
					result = true;
				}
				return result;
			}
		});
		// login button
		loginButton = (Button) findViewById(R.id.btn_loginnow);
		loginButton.setOnClickListener(new LoginBtnOnClickListen());
		// 忘记密码
		View forgeTextView = findViewById(R.id.tv_find_pwd);
		forgeTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Carries a typed number to the code panel, but the phone field there is filled
				// only the first time that panel is built.
				if (!TextUtils.isEmpty(userEditText.getText().toString())) {
					phoneString = userEditText.getText().toString();
				}
				enterFindPwdPage();
			}
		});
		CheckBox showPwdCheckBox = (CheckBox) findViewById(R.id.btn_show);
		showPwdCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Switches between visible and masked password input without clearing the
						// typed text.
						if (isChecked) {
							pwdEditText
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							pwdEditText
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});

		// delete button
		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (userEditText != null) {
					userEditText.setText("");
				}
			}
		});
		pwdWrongToast = getPasswordWrongToast();
		pwdSetSuccessToast = getSetPwdSuccessToast();
		// The dialog is built once here and reused by every short-code check in findPwdEnterNext.
		codeWrongDialog = new QDialog(this);
		codeWrongDialog.setData(R.string.dialog_codewrong_title,
				R.string.dialog_codewrong_content1,
				R.string.dialog_codewrong_content2);
		if (loadingProgressBar == null) {
			loadingProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
		}
	}

	/**
	 * 密码错误提示
	 */
	private Toast getPasswordWrongToast() {
		return Toast.makeText(mContext, R.string.lr_toast_pwd_wrong,
				Toast.LENGTH_SHORT);
	}

	/**
	 * 验证码错误提示toast
	 */
	private Toast getCodeErrorToast() {
		return Toast.makeText(mContext, R.string.lr_toast_code_wrong,
				Toast.LENGTH_SHORT);
	}

	/**
	 * 设置密码成功提示
	 */
	private Toast getSetPwdSuccessToast() {
		return Toast.makeText(mContext, R.string.lr_toast_set_pwd_success,
				Toast.LENGTH_SHORT);
	}

	/**
	 * 隐藏当前页面
	 */
	private void hideCurPage() {
		// Hides whichever panel page names; the switch methods call this before changing page.
		if (page == LOGINPAGE_NOW) {
			if (nowLayout != null) {
				nowLayout.setVisibility(View.GONE);
			}
		} else if (page == LOGINPAGE_FIND) {
			if (findLayout != null) {
				findLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 立即登录
	 */
	private void enterNowPage() {
		// Hiding must come before page is reassigned, or hideCurPage would hide the wrong panel.
		hideCurPage();
		page = LOGINPAGE_NOW;
		nowLayout.setVisibility(View.VISIBLE);
		titleTextView.setText(R.string.lr_title_login);
	}

	/**
	 * 找回密码下一步
	 */
	private void findPwdEnterNext() {
		// Code shorter than 6 characters, e.g. "12345", shows the dialog and sends nothing;
		// otherwise the server checks the code, then the new password needs at least 6 characters,
		// then binding (if set) runs before chagePassword.
		phoneString = phoneEditText.getText().toString();
		String codeString = codeEditText.getText().toString();
		// 如果验证码不正确
		if (codeString.length() < 6) {
			codeWrongDialog.show();
			return;
		}
		// 验证码由服务器校验，通过后才绑定或修改密码
		LoginClient.getInstance(this).requestCheckCode(phoneString, codeString, new OnRequestListener() {

			// Only logs; the spinner has not been shown yet at this point, so there is nothing to
			// hide.
			public void onError(int errorcode, String errorString) {
				QLog.e(TAG, "校验验证码失败：" + errorString);
			}

			public void onDataFinish(Object object) {
				// The reply is read as a Data object holding an IsCurrent flag; a false value
				// stops the flow with a toast.
				if (!((JSONObject) object).optJSONObject("Data").optBoolean("IsCurrent")) {
					QLog.i(TAG, "codeString mismatch");
					codeWrongToast.show();
					return;
				}

				String newpwdString = newpwdEditText.getText().toString();
				// 如果新密码格式不正确
				if (newpwdString.length() < 6) {
					QToast.show(getApplicationContext(), R.string.lr_tips_password,
							Toast.LENGTH_SHORT);
					return;
				}
				phoneString = phoneEditText.getText().toString();
				// Shown here and hidden by the change callbacks or by a bind error.
				loadingProgressBar.setVisibility(View.VISIBLE);
				if (isBindingBoolean) {
					LoginClient.getInstance(LoginActivity.this).requestBindPartner("mobile",
							phoneString, new OnRequestListener() {

								public void onError(int errorcode, String errorString) {
									QLog.e(TAG, "绑定手机号失败：" + errorString);
									loadingProgressBar.setVisibility(View.GONE);
								}

								public void onDataFinish(Object object) {
									QLog.q("绑定手机号成功：" + object);
									// The password change runs only after the bind succeeds, using
									// the same phone and code.
									chagePassword();
								}
							});
				} else {
					chagePassword();
				}
			}
		});
	}

	/**
	 * 找回密码，或者修改密码页面
	 */
	private void enterFindPwdPage() {
		// Title priority is binding, then change, then find; later calls reuse the views already
		// looked up.
		hideCurPage();
		page = LOGINPAGE_FIND;
		if (isBindingBoolean) {
			titleTextView.setText(R.string.lr_title_binding);
		} else if (isChangePwdBoolean) {
			titleTextView.setText(R.string.lr_title_change);
		} else {
			titleTextView.setText(R.string.lr_title_find);
		}
		Button resetBtn = (Button) findViewById(R.id.btn_next);
		resetBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				findPwdEnterNext();
			}
		});
		// get code button
		if (getcodeButton == null) {
			getcodeButton = (Button) findViewById(R.id.btn_getcode);
		}
		if (phoneEditText == null) {
			phoneEditText = (EditText) findViewById(R.id.et_phone);
			// 如果电话号码存在，则无需输入
			if (phoneString != null) {
				phoneEditText.setText(phoneString);
				// The phone field is locked only in change mode, and only when a number was
				// prefilled.
				if (isChangePwdBoolean) {
					phoneEditText.setEnabled(false);
				}
			}
		}
		if (codeEditText == null) {
			codeEditText = (EditText) findViewById(R.id.et_code);
			codeEditText.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean result = false;
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						findPwdEnterNext();
						result = true;
					}
					return result;
				}
			});
		}
		if (verifyCodeTool == null) {
			verifyCodeTool = new VerifyCodeTool(this, this, phoneEditText,
					getcodeButton, getResources().getString(
							R.string.lr_getcode), new OnRequestListener() {

						@Override
						public void onError(int errorcode, String errorString) {
							// retCode stays 0 when errorString is not JSON. For example
							// {"Code":200} posts the too-frequent message, while plain text fails
							// to parse and posts the generic error.
							int retCode = 0;
							try {
								retCode = new JSONObject(errorString)
										.optInt("Code");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							if (retCode == 200) {
								handler.sendEmptyMessage(LOGIN_MSG_GET_TOO_FREQUENCY);
								QLog.i(TAG, "errorcode:" + retCode
										+ ",LOGIN_MSG_GET_TOO_FREQUENCY");
							} else {
								handler.sendEmptyMessage(LOGIN_MSG_GET_ERROR);
								QLog.i(TAG, "errorcode:" + retCode
										+ ",LOGIN_MSG_GET_ERROR");
							}
						}

						@Override
						public void onDataFinish(Object object) {
							Message msg = handler.obtainMessage();
							msg.what = LOGIN_MSG_GET_SUCCESS;
							handler.sendMessage(msg);
						}
					});
			// The binding flag is fixed from the intent, so the register flag is set once, when
			// the tool is created.
			if (isBindingBoolean) {
				verifyCodeTool.setRegisterFlag();
			}
		}
		if (newpwdEditText == null) {
			newpwdEditText = (EditText) findViewById(R.id.et_password_new);
			CheckBox showPwdCheckBox = (CheckBox) findViewById(R.id.btn_show_new);
			showPwdCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								newpwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							} else {
								newpwdEditText.setInputType(InputType.TYPE_CLASS_TEXT
														| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							}
						}
					});
		}
		codeWrongToast = getCodeErrorToast();
		findLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 修改密码
	 */
	private void chagePassword() {
		// Reads the code and new password at call time; phoneString was set from the phone field
		// by findPwdEnterNext.
		String codeString = codeEditText.getText().toString();
		String passwordString = newpwdEditText.getText().toString();
		LoginClient.getInstance(this).requestChangePwd(phoneString,
				passwordString, codeString, new OnRequestListener() {

					@Override
					public void onError(int errorcode, String errorString) {
						Message msg = handler.obtainMessage();
						msg.what = LOGIN_MSG_CHANGE_ERROR;
						handler.sendMessage(msg);
						// Both callbacks post a message to the handler and also hide the spinner
						// directly.
						loadingProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onDataFinish(Object object) {
						Message msg = handler.obtainMessage();
						msg.what = LOGIN_MSG_CHANGE_SUCCESS;
						handler.sendMessage(msg);
						loadingProgressBar.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 返回
	 */
	public void onBack(View view) {
		// In change, binding or find mode, back from the code panel closes the activity; otherwise
		// back from the code panel returns to login, and back from login closes the activity.
		if ((isChangePwdBoolean || isBindingBoolean || isFindPwdBoolean)
				&& page == LOGINPAGE_FIND) {
			finish();
		} else {
			if (page == LOGINPAGE_NOW) {
				finish();
			} else if (page == LOGINPAGE_FIND) {
				enterNowPage();
			}
		}
	}

	/**
	 * 登录事件
	 */
	private class LoginBtnOnClickListen implements View.OnClickListener {

		public void onClick(View v) {
			login();
		}
	}

	/**
	 * 登录事件线程
	 */
	class LoginThread implements Runnable {

		/**
		 * Runs on a worker thread started by login(); results reach the UI only as handler
		 * messages.
		 */
		public void run() {
			String username = userEditText.getText().toString();
			String password = pwdEditText.getText().toString();
			LoginClient.getInstance(LoginActivity.this).doRequest(username,
					password, new OnRequestListener() {

						public void onError(int errorcode, String errorString) {
							Message msg = handler.obtainMessage();
							// Error 301 maps to the wrong-password toast; other errors just hide
							// the spinner.
							if (errorcode == 301) {
								msg.what = LOGIN_MSG_LOGIN_PWD_ERROR;
							} else {
								msg.what = LOGIN_MSG_LOGIN_ERROR;
							}
							handler.sendMessage(msg);
							QLog.e(TAG, "errorString:" + errorString);
						}

						public void onDataFinish(Object object) {
							Message msg = handler.obtainMessage();
							msg.what = LOGIN_MSG_LOGIN_SUCCESS;
							handler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * 登录事件
	 */
	private void login() {
		// The trimmed username must be exactly 11 characters and the trimmed password 6 to 16. A
		// 10-character username or a 5-character password both show the same wrong-password toast.
		String usernameString = userEditText.getText().toString();
		String passwordString = pwdEditText.getText().toString();
		if (usernameString.trim().length() != 11) {
			pwdWrongToast.show();
			return;
		} else {
			if ("".equals(passwordString.trim()) || passwordString.trim().length() > 16 || passwordString.trim().length() < 6) {
				pwdWrongToast.show();
				return;
			}
		}
		// The spinner appears only when the request thread actually starts; with no network, only
		// a toast is shown.
		Boolean netWorkAvailable = Utils.GetNetWorkStatus(this);
		if (!netWorkAvailable) {
			QToast.show(this, R.string.network_error, Toast.LENGTH_SHORT);

		} else {
			loadingProgressBar.setVisibility(View.VISIBLE);
			Thread loginThread = new Thread(new LoginThread());
			loginThread.start();
		}
	}

	/**
	 * handle message
	 */
	static class MyHandler extends Handler {
		/**
		 * The weak reference keeps queued messages from holding a destroyed activity; messages
		 * arriving after it is collected are dropped.
		 */
		WeakReference<LoginActivity> mReference;

		public MyHandler(LoginActivity activity) {
			mReference = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final LoginActivity activity = mReference.get();
			if (activity != null) {
				QLog.i(TAG, "handleMessage :msg.what:" + msg.what);
				switch (msg.what) {
					case LOGIN_MSG_LOGIN_SUCCESS:
						QLog.i(TAG, "正常登录成功");
						// Saves the typed username as the phone number and returns result 4, which
						// onActivityResult also passes upward.
						activity.loadingProgressBar.setVisibility(View.GONE);
						activity.sp.savePhoneNum(activity.userEditText.getText()
								.toString());
						activity.setResult(4);
						activity.finish();
						break;
					case LOGIN_MSG_LOGIN_PWD_ERROR:
						activity.pwdWrongToast.show();
						activity.loadingProgressBar.setVisibility(View.GONE);
						break;
					case LOGIN_MSG_LOGIN_ERROR:
						activity.loadingProgressBar.setVisibility(View.GONE);
						break;
					case LOGIN_MSG_GET_ERROR:
						QToast.show(activity, R.string.network_error,
								Toast.LENGTH_SHORT);
						break;
					case LOGIN_MSG_GET_TOO_FREQUENCY:
						QToast.show(activity,
								R.string.network_get_code_too_frequency,
								Toast.LENGTH_LONG);
						break;
					case LOGIN_MSG_GET_SUCCESS:
						break;
					// In binding mode, success records the bound phone and closes with
					// BIND_PHONE_SUCCESS; otherwise it toasts and returns to the login panel.
					case LOGIN_MSG_CHANGE_SUCCESS:
						// 修改密码，跳转至登录界面
						if (activity.isBindingBoolean) {
							QToast.show(activity,
									R.string.lr_tips_bind_success,
									Toast.LENGTH_SHORT);
							activity.setResult(BindingActivity.BIND_PHONE_SUCCESS);
							activity.sp.saveIsBindPhone(true);
							activity.finish();
						} else {
							activity.pwdSetSuccessToast.show();
							activity.enterNowPage();
						}
						break;
					// A failed change closes the activity in every mode; BIND_PHONE_FAIL is set
					// only in binding mode.
					case LOGIN_MSG_CHANGE_ERROR:
						if(activity.isBindingBoolean){
							activity.setResult(BindingActivity.BIND_PHONE_FAIL);
						}
						activity.finish();
						break;
					default:
						break;
				}
			}
		}
	}
	// ********** inner class end *********

	// ********** override system method begin **********
	@Override
	protected void onDestroy() {
		// Cleared before the superclass call, so the flag is already false when destruction
		// proceeds.
		isCreate = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QLog.i(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode);
		// A child activity returning 4, the same code this activity uses for a successful login,
		// is passed upward and this activity finishes.
		if (resultCode == 4) {
			setResult(resultCode);
			finish();
		}
	}
	// ********** override system method end **********
}
