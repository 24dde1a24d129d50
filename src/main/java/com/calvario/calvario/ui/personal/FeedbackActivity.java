/*
 * Collects a free-text feedback message and sends it through PersonalClient, opening the keyboard
 * shortly after the screen appears. The title button checks the length, then uses isClickBtn to
 * block repeat taps while a request is out, and closes the screen on success. onResume and onPause
 * report page start and end to the MobclickAgent analytics library.
 */
package com.calvario.calvario.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvario.calvario.R;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.client.PersonalClient;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户意见反馈类
 */
public class FeedbackActivity extends Activity {

	private static final String TAG = "FeedbackActivity";
	/**
	 * True while a request is pending. Taps during that time do nothing.
	 */
	private Boolean isClickBtn = false;
	private EditText contentEditText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		contentEditText = (EditText) findViewById(R.id.et_content);

		// The keyboard is requested 998 ms after creation, from the Timer's own thread, which then
		// ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager =
						(InputMethodManager)contentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(contentEditText, 0);
				timer.cancel();
			}
		}, 998);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.pe_setting_feedback);
		TextView btn = (TextView) findViewById(R.id.tv_title_next);
		btn.setText(R.string.pe_card_confirm);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isClickBtn) {
					// 获取输入框里面的数据
					final String contentString = contentEditText.getText().toString();
					// Text shorter than 10 characters gets a toast and no request. The length is
					// counted before any trimming, so spaces count.
					if (contentString.length() < 10) {
						QToast.show(FeedbackActivity.this, R.string.pe_feedback_too_less, Toast.LENGTH_SHORT);
						return;
					}
					// Set only after the length check passes, so a too-short attempt does not
					// block the next tap.
					isClickBtn = true;
					PersonalClient.getInstance(FeedbackActivity.this)
							.requestAddFeedback(contentString,
									new OnRequestListener() {
										@Override
										public void onDataFinish(Object object) {
											QToast.show(FeedbackActivity.this, R.string.pe_feedback_tks, Toast.LENGTH_LONG);
											isClickBtn = false;
											// The screen closes once the feedback has arrived; after a
											// failure it stays, with the text, for another try.
											FeedbackActivity.this.finish();
										}

										@Override
										public void onError(int errorCode,
												String errorString) {
											QLog.e(TAG, "errorCode:" + errorCode
													+ ",errorString:"
													+ errorString);
											// Cleared on failure so the same text can be sent
											// again.
											isClickBtn = false;
										}

									});
				}
			}
		});
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TAG is the page name. These start calls pair with the end calls in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
