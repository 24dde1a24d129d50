/*
 * Shows and edits the signed-in user's profile: head image, nickname and sex, with a link to the
 * address list. The Account is loaded from UserDB by the stored uin, refreshed from the server in
 * each onResume, and saved with saveAccountToSetting after each server reply. Name and sex are
 * shown as text views that swap to an EditText or a Spinner when tapped. hideCurEditText swaps
 * them back and copies their values, and onConfirm then sends them with LoginClient.requestEdit.
 * Head image selection runs through SelectPicDialog and HeadImgTool, whose activity results are
 * forwarded here, and the finished picture is uploaded at once.
 */
package com.calvario.calvario.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvario.calvario.R;
import com.calvario.calvario.bean.Account;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.db.user.UserDB;
import com.calvario.calvario.utils.HeadImgTool;
import com.calvario.calvario.view.HeadImageView;
import com.calvario.publiclib.utils.QToast;
import com.calvario.publiclib.utils.UrlConstants;
import com.calvario.publiclib.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends Activity{

	private Context mContext;
	private HeadImageView mHeadImgView;
	private HeadImgTool mHeadImgTool;
	private EditText mNameEditText;
	private TextView mNameTextView,mSexTextView;
	private UserDB mUserDB;
	private Account mAccount;
	private View mLoadingView;
	/**
	 * A new dialog is created on each tap of the head area; the select listener reads this field
	 * to cancel the current one.
	 */
	private SelectPicDialog mSelectPicDialog;
	/**
	 * The index in this list is the spinner position; hideCurEditText maps "男" to sex code "1" and
	 * anything else to "2".
	 */
	private ArrayList<String> sexData;
	private Spinner mSexSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		initView();
	}

	private void initView() {
		mContext=this;
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("个人信息");

		mHeadImgView=(HeadImageView)findViewById(R.id.iv_pe_head);
		View headView=findViewById(R.id.layout_head);
		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectPicDialog=new SelectPicDialog(mContext);
				mSelectPicDialog.setOnClickBtnListener(new OnHeadImgSelectListener());
				mSelectPicDialog.show();
			}
		});
		if(mHeadImgTool==null){
			mHeadImgTool=new HeadImgTool(this, mHeadImgView);
			mHeadImgTool.setOnSelectFinishListener(new HeadImgTool.OnSelectFinish() {

				@Override
				public void onFinish() {
					// A picture was picked but no bitmap came out, so nothing is uploaded and the
					// user is asked to pick again.
					if(mHeadImgTool.getHeadBitmap()==null){
						QToast.showShortTime(mContext, "没有获取到头像，请重新选取");
					}else{
						mLoadingView.setVisibility(View.VISIBLE);
						mHeadImgTool.uploadPic(new OnRequestListener() {

							@Override
							public void onError(int errorCode, String errorString) {
								mLoadingView.setVisibility(View.GONE);
							}

							@Override
							public void onDataFinish(Object object) {
								mLoadingView.setVisibility(View.GONE);
								JSONObject dataObject=((JSONObject)object).optJSONObject("Data");
								if(dataObject!=null){
									// The response holds a relative path, which is appended to the
									// picture base URL to form the stored head image URL.
									String url=UrlConstants.BasePictureURLString+dataObject.optString("HeadImagePath");
									mAccount.setHeadImgUrl(url);
									HeadImageView.clearCache(mContext);
									mAccount.saveAccountToSetting(mContext,"1");
									QToast.show(mContext, "头像上传成功", Toast.LENGTH_SHORT);
									updateViewByAccount();
								}
							}
						});
					}

				}
			});
		}

		mLoadingView=findViewById(R.id.pb_loading);

		mSexTextView=(TextView)findViewById(R.id.tv_info_sex_);
		mSexTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSexTextView.setVisibility(View.GONE);
				// The spinner opens on the sex shown, so finishing without a change keeps it.
				mSexSpinner.setSelection(sexData.indexOf(mSexTextView.getText().toString()));
				mSexSpinner.setVisibility(View.VISIBLE);
			}
		});
		mSexSpinner=(Spinner)findViewById(R.id.spinner_info_sex_);
		sexData=new ArrayList<String>();
		sexData.add("男");
		sexData.add("女");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, sexData);  
		mSexSpinner.setAdapter(adapter);

		mNameTextView=(TextView)findViewById(R.id.tv_info_name_);
		mNameTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEditText(mNameEditText, mNameTextView);
			}
		});

		mNameEditText=(EditText)findViewById(R.id.et_info_name_);

		mNameEditText.addTextChangedListener(new TextWatcher() {
			// Holds the text with its spaces removed.
			String nameString;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any space makes the watcher reset the field without spaces, e.g. "Li Ming"
				// becomes "LiMing". That setText call fires this method again, but the second pass
				// finds no space and stops.
				if(s.toString().contains(" ")){
					/*去除字符串中所有的空格*/
					nameString=s.toString().replace(" ","");
					mNameEditText.setText(nameString);
					QToast.showShortTime(mContext, "名字中不可包含空格");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		View myAddressView=findViewById(R.id.layout_my_address);
		myAddressView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, MyAddressActivity.class);
				startActivity(intent);
			}
		});


		TextView memberIdTextView=(TextView)findViewById(R.id.tv_member_id);
		// The same uin is the key for the UserDB lookup below.
		memberIdTextView.setText(Utils.getAccountUin(mContext));

		/*获取用户信息*/
		mUserDB=new UserDB(this);
		// mAccount must be set before updateViewByAccount and before any callback that writes to
		// it.
		mAccount=mUserDB.getUserInfoByUin(Utils.getAccountUin(mContext));
		updateViewByAccount();
		
		TextView nextTextView=(TextView)findViewById(R.id.tv_title_next);
		nextTextView.setText(R.string.lr_finish);
		nextTextView.setVisibility(View.VISIBLE);
		nextTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
	}

	class OnHeadImgSelectListener implements SelectPicDialog.onClickBtn {

		@Override
		public void onCameraBtnClick(View v) {
			mSelectPicDialog.cancel();
			mHeadImgTool.onSelectCamera();
		}

		@Override
		public void onPicBtnClick(View v) {
			mSelectPicDialog.cancel();
			mHeadImgTool.onSelectPic();			
		}
	}

	/*根据用户信息，刷新界面*/
	private void updateViewByAccount(){
		mNameTextView.setText(mAccount.getName());
		mSexTextView.setText(mAccount.getSexString());
		mHeadImgView.setImageUrl(mAccount.getHeadImgUrl());
	}

	private void onConfirm(){
		// The open editors are closed first, so their values reach the text view and the account
		// before they are read.
		hideCurEditText();
		// The name comes from the text view, which hideCurEditText has just refreshed from the
		// editor.
		String nameString = mNameTextView.getText().toString();
		// The sex comes from the account because hideCurEditText writes the code there, "1" or
		// "2", when the spinner was open.
		String sexString=mAccount.getSex();
		// An empty nickname is refused with a message and no request is sent.
		if (TextUtils.isEmpty(nameString)) {
			QToast.show(mContext, "昵称不能为空", Toast.LENGTH_SHORT);
		}else {
			/*这里需要更新 account*/
			mAccount.setName(nameString);
			// The account is saved and the screen closed only after the server accepts the edit.
			LoginClient.getInstance(mContext).requestEdit(nameString, sexString, new OnRequestListener() {

				@Override
				public void onError(int errorCode, String errorString) {
				}

				@Override
				public void onDataFinish(Object object) {
					mAccount.saveAccountToSetting(mContext, "1");
					finish();
				}
			});
		}
	}

	/**
	 * 在已显示的TextView位置显示出编辑框，获取焦点，光标移到文字末尾，并弹出输入法
	 */
	private void showEditText( EditText editText, TextView textView) {
		// This guard stops a second tap from overwriting text already typed with the old value
		// from the text view.
		if (editText.getVisibility() != View.VISIBLE) {
			textView.setVisibility(View.GONE);
			editText.setText(textView.getText());
			editText.requestFocus();
			editText.setSelection(editText.length());
			editText.setVisibility(View.VISIBLE);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
					editText, 0);
		}
	}

	private void hideCurEditText() {
		if (mNameEditText.getVisibility() == View.VISIBLE) {
			mNameEditText.setVisibility(View.GONE);
			mNameTextView.setText(mNameEditText.getText().toString());
			mNameTextView.setVisibility(View.VISIBLE);
		}
		if(mSexSpinner.getVisibility()==View.VISIBLE){
			mSexSpinner.setVisibility(View.GONE);
			// ArrayAdapter item IDs equal positions, so this is the index into sexData.
			int position=(int)mSexSpinner.getSelectedItemId();
			String sex=sexData.get(position);
			mSexTextView.setText(sex);
			mSexTextView.setVisibility(View.VISIBLE);
			if(sex.equals("男")){
				mAccount.setSex("1");
			}else{
				mAccount.setSex("2");
			}
			
			
		}
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of the camera or picture picker started through HeadImgTool are handed back to
		// it.
		mHeadImgTool.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume pulls the profile from the server, saves it and redraws the name, sex and
		// head image.
		LoginClient.getInstance(mContext).requestInfo(new OnRequestListener() {

			@Override
			public void onError(int errorCode, String errorString) {

				mLoadingView.setVisibility(View.GONE);

			}

			@Override
			public void onDataFinish(Object object) {
				mLoadingView.setVisibility(View.GONE);

				JSONObject response = (JSONObject) object;
				// The existing mAccount is passed in for resolveJsonObject to fill from the Data
				// object, so the fields shown and saved afterwards come from this response.
				Account.resolveJsonObject(mAccount,response.optJSONObject("Data"));
				mAccount.saveAccountToSetting(mContext, "1");

				updateViewByAccount();
			}
		});
	}
}
