/*
 * Drives a "get verification code" button for the login and register screens. On click it checks
 * that the typed phone number has 11 characters, starts a 60-second countdown that disables the
 * button, and asks LoginClient whether the number is registered. The network callback and the
 * countdown thread never touch views directly: they post Message codes to a Handler built on the
 * constructing thread, and handlerMsg does the UI work there. handlerMsg combines the registered
 * or unregistered answer with the register flag, either requesting the code through the caller's
 * listener or showing a dialog that points the user to login, password recovery or registration.
 */
package com.calvario.calvario.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvario.calvario.R;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.ui.login.LoginActivity;
import com.calvario.calvario.ui.login.RegisterActivity;
import com.calvario.calvario.view.TipsDialog;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class VerifyCodeTool {
	
	/**
	 * Message codes sent to mHandler: the first two report the registration lookup, the third is a
	 * countdown tick.
	 */
	private static final int HANDLER_MSG_PHONE_EXIST = 0;
	private static final int HANDLER_MSG_PHONE_NO_EXIST = 1;
	private static final int HANDLER_MSG_COUNTDOWN = 2;
	
	/**
	 * Seconds left, written by the countdown thread and read by handlerMsg; startCountdown sets it
	 * back to 60.
	 */
	private int counter = 60;
	/**
	 * Button label put back when the countdown reaches 0.
	 */
	private String mTextString;
	/**
	 * Number captured at click time, reused by requestGetCode and as the "phone" extra of the
	 * login dialog.
	 */
	private String phoneString;
	/**
	 * False means the login flow; setRegisterFlag switches to the register flow, and nothing here
	 * switches back.
	 */
	private Boolean isRegisterBoolean = false;
	private Context mContext;
	private Activity mActivity;
	private EditText phonenumEditText;
	private Button getcodeButton;
	private Handler mHandler;
	private OnRequestListener mRequestListener;
	
	private TipsDialog tipsDialog;
	
	/**
	 * The click listener is attached here, so the button works as soon as the tool exists; the
	 * listener given here is used only by requestGetCode, not by the registration lookup.
	 */
	public VerifyCodeTool(Context context, Activity activity,EditText phoneText,Button codeButton,String textString,OnRequestListener listener){
		mContext = context;
		mActivity = activity;
		mTextString = textString;
		mRequestListener = listener;
		phonenumEditText = phoneText;
		getcodeButton = codeButton;
		getcodeButton.setOnClickListener(new GetCodeBtnOnClickListener());
		mHandler = new MyHandler(this);
	}
	
	/**
	 * Static with a weak reference so queued messages do not keep the tool, and with it the
	 * activity and views, alive; messages that arrive after the tool is collected are dropped.
	 */
	static class MyHandler extends Handler{
		WeakReference<VerifyCodeTool> mReference;
        public MyHandler(VerifyCodeTool tool){
        	mReference = new WeakReference<VerifyCodeTool>(tool);
        }

        @Override
        public void handleMessage(Message msg) {
        	VerifyCodeTool tool = mReference.get();
        	if (tool != null) {
        		tool.handlerMsg(msg.what);
        	}
        }
    }
	
	/**
	 * Trace: in the register flow a PHONE_EXIST result opens the "already registered" dialog,
	 * while PHONE_NO_EXIST requests the code; the login flow does the reverse.
	 */
	private void handlerMsg(int what){
		switch (what) {
		case HANDLER_MSG_PHONE_EXIST:
			if(isRegisterBoolean) showPhoneRegisterDialog();
			else{
				LoginClient.getInstance(mContext).requestGetCode(phoneString, mRequestListener);
			}
			break;
		case HANDLER_MSG_PHONE_NO_EXIST:
			if(isRegisterBoolean) LoginClient.getInstance(mContext).requestGetCode(phoneString, mRequestListener);
			else showPhoneNotRegisterDialog();
			break;
		case HANDLER_MSG_COUNTDOWN:
			// The handler reads counter when it runs, after the tick that sent the message has
			// already counted down, so the last tick's message always finds 0. At 0 the
			// original label, colour and click are restored. Otherwise the button shows the
			// seconds left, e.g. "(42)".
			if(counter == 0){
				getcodeButton.setEnabled(true);
				getcodeButton.setText(mTextString);
				getcodeButton.setTextColor(Color.RED);
			}
			else{
				String txtString = "("+counter+")";
				getcodeButton.setText(txtString);
				getcodeButton.setTextColor(Color.GRAY);
			}
			break;
		default:
			break;
		}
	}
	
	public void setRegisterFlag(){
		isRegisterBoolean = true;
	}
	
	/**
	 * Both buttons open LoginActivity with request code 1, so the host activity's onActivityResult
	 * sees them; the left one pre-fills the number, and the right one sets "find" to true.
	 */
	private void showPhoneRegisterDialog() {
		tipsDialog = new TipsDialog(mContext);
		tipsDialog.setContentText(R.string.lr_error_phoneregister);
		tipsDialog.setLeftBtn(R.string.lr_direct_login, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsDialog.cancel();
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("phone", phoneString);
				QLog.q("phoneString="+phoneString);
				mActivity.startActivityForResult(intent, 1);
			}
		});
		tipsDialog.setRightbtn(R.string.lr_find_pwd,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsDialog.cancel();
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("find", true);
				mActivity.startActivityForResult(intent, 1);
			}
		});
		tipsDialog.show();
	}
	
	/**
	 * The left button only closes the dialog; the right one opens RegisterActivity for a result
	 * with code 1.
	 */
	private void showPhoneNotRegisterDialog() {
		tipsDialog = new TipsDialog(mContext);
		tipsDialog.setContentText(R.string.lr_error_phonenotregister);
		tipsDialog.setLeftBtn(R.string.lr_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsDialog.cancel();
			}
		});
		tipsDialog.setRightbtn(R.string.lr_again_register,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsDialog.cancel();
				Intent intent = new Intent(mContext, RegisterActivity.class);
				mActivity.startActivityForResult(intent, 1);
			}
		});
		tipsDialog.show();
	}
	
	/**
	 * Each tick sleeps one second, decrements, then posts an update. The thread ends once counter
	 * reaches 0, about 60 seconds after start.
	 */
	public void startCountdown(){
		// Setting this before the thread starts makes the first tick show "(59)".
		counter = 60;
		getcodeButton.setEnabled(false);
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				// The condition is checked after each decrement, so a start from 60 runs 60 ticks;
				// an interrupt skips that tick's decrement and the loop sleeps again.
				while(counter>0){
					try {
						Thread.sleep(1000);
						counter--;
						Message msg = mHandler.obtainMessage();
						msg.what = HANDLER_MSG_COUNTDOWN;
						mHandler.sendMessage(msg);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Re-reads the phone field instead of using phoneString, so edits made after the code request
	 * are checked too; only lengths are checked, phone first, so at most one toast appears.
	 */
	public Boolean isLegal(EditText codeText){
		String phone = phonenumEditText.getText().toString();
		String code = codeText.getText().toString();
		if(phone.length()!= 11){
			QToast.show(mContext, R.string.lr_tips_phone, Toast.LENGTH_SHORT);
			return false;
		}
		if(code.length()!= 6){
			QToast.show(mContext, R.string.lr_tips_code, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
	
	private class GetCodeBtnOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			phoneString = phonenumEditText.getText().toString();
			if(phoneString.length()!= 11){
				QToast.show(mContext, R.string.lr_tips_phone, Toast.LENGTH_SHORT);
			}
			else{
				// The countdown starts before the lookup, so the button stays disabled for the
				// full minute whatever the lookup returns.
				startCountdown();
				boolean isTest = false;
				if(isTest){
					Message msg = mHandler.obtainMessage();
					msg.what = HANDLER_MSG_PHONE_NO_EXIST;
					mHandler.sendMessage(msg);
				}
				else{
					// A successful reply means the number exists; on error, errmsg is parsed as
					// JSON and only Code 104 counts as existing.
					LoginClient.getInstance(mContext).requestGetUin(phoneString, new OnRequestListener() {
						@Override
						public void onError(int errcode, String errmsg) {
							try {
								JSONObject response = new JSONObject(errmsg);
								int code = response.optInt("Code");
								if(code == 104){//手机已注册
									Message msg = mHandler.obtainMessage();
									msg.what = HANDLER_MSG_PHONE_EXIST;
									mHandler.sendMessage(msg);
								}else{//手机未注册
									Message msg = mHandler.obtainMessage();
									msg.what = HANDLER_MSG_PHONE_NO_EXIST;
									mHandler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Message msg = mHandler.obtainMessage();
								msg.what = HANDLER_MSG_PHONE_NO_EXIST;
								mHandler.sendMessage(msg);
							}
						}
						@Override
						public void onDataFinish(Object data) {
							Message msg = mHandler.obtainMessage();
							msg.what = HANDLER_MSG_PHONE_EXIST;
							mHandler.sendMessage(msg);
						}
					});
				}
			}
		}
		
	}

}
