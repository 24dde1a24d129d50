/*
 * Adds a new shipping address, or edits and deletes an existing one, depending on the edit_mode
 * extra. In edit mode the Address from the intent fills the form, the bottom button deletes it and
 * the title button saves it. Otherwise the bottom button saves a new Address. The area comes from
 * a dialog built from AreaTable and the detail text from DetailAddressActivity, and onSave checks
 * the fields before sending the object through PersonalClient. A successful request returns
 * ACTIVITY_RESULT_EDIT_SUCCESS and closes the screen, while leaving by back returns
 * ACTIVITY_RESULT_EDIT_FAIL.
 */
package com.calvario.calvario.ui.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvario.calvario.AreaInfo;
import com.calvario.calvario.R;
import com.calvario.calvario.bean.Address;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.client.PersonalClient;
import com.calvario.calvario.db.AreaTable;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;

import java.util.List;

/***
 * 添加和编辑地址类
 * 
 */
public class EditAddressActivity extends Activity {

	public static final int ACTIVITY_RESULT_EDIT_SUCCESS = 1;
	public static final int ACTIVITY_RESULT_EDIT_FAIL = 2;
	private EditText mReceiverView, mPhoneView, mZipView;
	private TextView mInfoView, mDetailView;
	private View mLoadingView;
	private Button mAddressButton;
	private Context mContext;
	/**
	 * Null in add mode until onSave creates it. In edit mode it is the object from the intent,
	 * which onSave updates in place and sends whole.
	 */
	private Address mAddressInfo;

	private boolean isEditMode;
	public static final String INTENT_EXTRA_ADDRESS = "address";
	public static final String INTENT_EXTRA_EDIT_MODE = "edit_mode";
	private static final String TAG = "EditAddressActivity";
	private AlertDialog mDialog;
	private String[] mData;
	private List<AreaInfo> mAreaInfoData;
	/**
	 * -1 means no area has been picked in this session.
	 */
	private int mCurAreaNo = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();
		// The dialog is built right after initView, before any tap on the area field can try to
		// show it.
		initSelectAreaDialog();
	}

	private void initView() {
		mContext = this;
		TextView title = (TextView) findViewById(R.id.title);
		mLoadingView = findViewById(R.id.pb_loading);
		mReceiverView = (EditText) findViewById(R.id.et_address_receiver);
		mPhoneView = (EditText) findViewById(R.id.et_address_phone);
		mInfoView = (TextView) findViewById(R.id.et_address_info);
		mInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check keeps a repeated tap from calling show on a dialog that is already
				// open.
				if (!mDialog.isShowing()) {
					mDialog.show();
				}
			}
		});

		mDetailView = (TextView) findViewById(R.id.et_address_detail);
		mDetailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detail = new Intent(mContext, DetailAddressActivity.class);
				detail.putExtra(DetailAddressActivity.INTENT_EXTRA_DETAIL, mDetailView.getText().toString());
				// The current text is passed along so the detail screen starts from it. The edited
				// text comes back in onActivityResult.
				startActivityForResult(detail, 0);
			}
		});
		mZipView = (EditText) findViewById(R.id.et_address_zip_code);
		mAddressButton = (Button) findViewById(R.id.btn_address);
		isEditMode = getIntent().getBooleanExtra(INTENT_EXTRA_EDIT_MODE,
				false);
		if (isEditMode) {
			mAddressInfo = (Address) getIntent().getSerializableExtra(
					INTENT_EXTRA_ADDRESS);
			setData();
			mAddressButton.setText(R.string.pe_address_delete);
			mAddressButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeleteAddress();
				}
			});
			TextView titleNext = (TextView) findViewById(R.id.tv_title_next);
			titleNext.setVisibility(View.VISIBLE);
			titleNext.setText(R.string.pe_address_save);
			titleNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSave(v);
				}
			});
			title.setText(R.string.pe_edit_address);
		} else {
			mAddressButton.setText(R.string.pe_address_save);
			mAddressButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSave(v);
				}
			});
			title.setText(R.string.pe_add_address);
		}

	}

	/**
	 * 显示选择地区的Dialog
	 */
	private void initSelectAreaDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		mAreaInfoData = AreaTable.getInstance(mContext).getAllData();
		// mData and mAreaInfoData share positions, so the index chosen in the dialog selects the
		// matching AreaInfo.
		mData = new String[mAreaInfoData.size()];
		for (int i = 0; i < mAreaInfoData.size(); i++) {
			mData[i] = mAreaInfoData.get(i).getName();
		}
		builder.setTitle("请选择地区");
		builder.setItems(mData, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mInfoView.setText(mData[which]);
				// This index into mAreaInfoData starts at 0. It is set only by picking in the
				// dialog, never from a loaded address, which otherwise keeps its own area.
				mCurAreaNo = which;// 记录下
			}
		});
		mDialog = builder.create();
	}

	/**
	 * 删除地址
	 */
	private void onDeleteAddress() {
		// The loading view stays visible until one of the two callbacks hides it.
		mLoadingView.setVisibility(View.VISIBLE);
		PersonalClient.getInstance(mContext).requestDeleteAddress(
				mAddressInfo.getId(), new OnRequestListener() {
					@Override
					public void onError(int errorCode, String errorString) {
						QLog.e(TAG, "" + errorString);
						QToast.showShortTime(mContext, "系统繁忙，请稍后再试");
						mLoadingView.setVisibility(View.GONE);
					}

					@Override
					public void onDataFinish(Object object) {
						QLog.i(TAG, "object:" + object);
						QToast.showShortTime(mContext, "删除成功");
						// The result is set before finish so that the caller receives it.
						setResult(ACTIVITY_RESULT_EDIT_SUCCESS);// 通知数据成功改变
						mLoadingView.setVisibility(View.GONE);
						finish();

					}
				});
	}

	/***
	 * 设置数据
	 */
	private void setData() {
		// The form is filled from the loaded Address. The area appears by name only.
		mReceiverView.setText(mAddressInfo.getName());
		mPhoneView.setText(mAddressInfo.getPhone());
		mInfoView.setText(mAddressInfo.getAreaName());
		mDetailView.setText(mAddressInfo.getDetail());
		mZipView.setText(mAddressInfo.getZip());
	}

	/**
	 * 确认保存数据
	 * 
	 * @param v
	 */
	public void onSave(View v) {
		// The checks run in order and stop at the first failure with a toast: receiver, then
		// phone, then area, then detail. The zip code is optional and sent as typed, even when
		// empty.
		String receiver = mReceiverView.getText().toString();
		if (TextUtils.isEmpty(receiver)) {
			QToast.showShortTime(mContext, "请输入收件人");
			return;
		}

		String phone = mPhoneView.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			QToast.showShortTime(mContext, "请输入手机号");
			return;
		}
		// This check counts characters only. Eleven are accepted, while 10 or 12 are refused.
		if (phone.length() != 11) {
			QToast.showShortTime(mContext, "请正确输入手机号");
			return;
		}

		String info = mInfoView.getText().toString();
		if (TextUtils.isEmpty(info)) {
			QToast.showShortTime(mContext, "请选择地区");
			return;
		}

		String detail = mDetailView.getText().toString();
		if (TextUtils.isEmpty(detail)) {
			QToast.showShortTime(mContext, "请输入详细地址");
			return;
		}

		// In edit mode mAddressInfo is already set, so the loaded object is updated instead of a
		// new one.
		if (mAddressInfo == null) {// 新加地址
			mAddressInfo = new Address();
		}

		mAddressInfo.setName(receiver);
		mAddressInfo.setPhone(phone);
		mAddressInfo.setAreaName(info);
		// The area id comes from mCurAreaNo, not from the text shown. If no area is picked, an
		// edited address keeps its own.
		if (mCurAreaNo >= 0) {
			mAddressInfo.setAreaId(mAreaInfoData.get(mCurAreaNo).getAreaId());
		}
		mAddressInfo.setDetail(detail);
		mAddressInfo.setZip(mZipView.getText().toString());
		mLoadingView.setVisibility(View.VISIBLE);
		// New and edited addresses both go through the same add request.
		PersonalClient.getInstance(mContext).requestAddAddress(mAddressInfo,
				new OnRequestListener() {
					@Override
					public void onError(int errorCode, String errorString) {
						QLog.e(TAG, "" + errorString);
						QToast.showShortTime(mContext, "系统繁忙，请稍后再试");
						mLoadingView.setVisibility(View.GONE);
					}

					@Override
					public void onDataFinish(Object object) {
						QLog.i(TAG, "object:" + object);
						QToast.showShortTime(mContext, "保存成功");
						setResult(ACTIVITY_RESULT_EDIT_SUCCESS);// 通知数据成功改变
						mLoadingView.setVisibility(View.GONE);
						finish();
					}
				});

	}

	@Override
	public void onBackPressed() {
		// Both the back key and onBack report EDIT_FAIL (2), so the caller learns that nothing was
		// saved.
		setResult(ACTIVITY_RESULT_EDIT_FAIL);// 编辑失败
		super.onBackPressed();
	}

	public void onBack(View view) {
		onBackPressed();
	}

	/** 返回详细地址 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored. The key matches DetailAddressActivity.INTENT_EXTRA_DETAIL,
		// and that screen's finish always sets it.
		String detail = data.getStringExtra("detail");
		mDetailView.setText(detail);
	}
}
