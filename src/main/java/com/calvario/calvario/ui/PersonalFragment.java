package com.calvario.calvario.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.bean.Account;
import com.calvario.calvario.bean.RecentItem;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.db.message.RecentTableTool;
import com.calvario.calvario.db.user.UserDB;
import com.calvario.calvario.ui.message.PortfolioMsgActivity;
import com.calvario.calvario.ui.personal.BookManageActivity;
import com.calvario.calvario.ui.personal.PersonalInfoActivity;
import com.calvario.calvario.ui.personal.SettingActivity;
import com.calvario.calvario.view.HeadImageView;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.Utils;

import org.json.JSONObject;

/**
 * 首页个人界面
 * 
 * 
 */
public class PersonalFragment extends BaseFragment {
	private View mLayout;
	private MainActivity mMainActivity;
	private TextView mNameView;
	private TextView mScoreView;
	private HeadImageView mHeadImgView;
	private TextView mUnReadMsgView;
	private Account mAccount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		QLog.q("PersonalFragment onCreateView ");
		// The cached layout is reused. It is detached from its old parent first, because a View
		// can have only one parent.
		if (mLayout != null) {
			ViewGroup parent = (ViewGroup) mLayout.getParent();
			if (parent != null) {
				parent.removeView(mLayout);
			}
			return mLayout;
		}
		mLayout = inflater.inflate(R.layout.fragment_personal, container,
				false);
		mMainActivity = (MainActivity) getActivity();
		initView(mLayout);
		return mLayout;
	}

	private void initView(View v) {
		View personalView = v.findViewById(R.id.layout_personal);
		personalView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mMainActivity,
						PersonalInfoActivity.class);
				startActivity(intent);
			}
		});

		View bookView = v.findViewById(R.id.layout_book);
		bookView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mMainActivity,
						BookManageActivity.class);
				startActivity(intent);
			}
		});
		View msgView = v.findViewById(R.id.layout_msg);
		mUnReadMsgView = (TextView) v.findViewById(R.id.unreadmsg);
		// The badge starts from the stored count; onResume and MessageReceiver count again.
		updateMsgUnreadNum();
		msgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mMainActivity,
						PortfolioMsgActivity.class);
				intent.putExtra("portfolio_id",
						0l);
				intent.putExtra(
						"intent_flag_portfolio_name", "消息中心");
				startActivity(intent);
				// The badge is hidden right away instead of waiting for a recount.
				mUnReadMsgView.setVisibility(View.GONE);
				new RecentTableTool(mMainActivity).clearUnReadNum(0,
						"0", RecentItem.TYPE_STOCK_PORTFOLIO); // 清除系统消息的未读数
			}
		});
		View setView = v.findViewById(R.id.layout_set);
		setView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mMainActivity, SettingActivity.class);
				startActivity(intent);
			}
		});

		mNameView = (TextView) v.findViewById(R.id.tv_pe_name);
		mScoreView = (TextView) v.findViewById(R.id.tv_pe_score);
		mHeadImgView = (HeadImageView) v.findViewById(R.id.iv_pe_head);
	}

	/**
	 * Called from every onResume, so profile changes made in other screens show on return. The
	 * null check covers the case where the views are not yet created.
	 */
	private void initData() {
		mAccount = new UserDB(mMainActivity).getUserInfoByUin(Utils
				.getAccountUin(mMainActivity));
		if (mAccount != null && mNameView != null) {
			mNameView.setText(mAccount.getMemberName());
			mScoreView.setText(mAccount.getIntegralFormat());
			mHeadImgView.setImageUrl(mAccount.getHeadImgUrl());
		}
	}

	private void initTest() {
		Button loginBtn = (Button) mLayout.findViewById(R.id.btn_test_login);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTestLogin();
			}
		});
	}

	public void onTestLogin() {
		Intent intent = new Intent(mMainActivity, EntryActivity.class);
		startActivity(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with registerMessageReceiver in onResume, which registers a receiver only when none
		// is registered.
		mMainActivity.unregisterReceiver(mMessageReceiver);
		mMessageReceiver = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
		updateMsgUnreadNum();
		// Account info is requested from the server only when a stored account uin exists.
		if (!TextUtils.isEmpty(Utils.getAccountUin(mMainActivity))) {
			LoginClient.getInstance(mMainActivity).requestInfo(
					new OnRequestListener() {

						@Override
						public void onError(int result, String errorMessage) {
						}

						@Override
						public void onDataFinish(Object object) {
							// A logout before the reply leaves no account to merge into.
							if (mAccount == null) {
								return;
							}
							JSONObject response = (JSONObject) object;
							// Server data is merged into the cached account and saved locally.
							// Only the score view is refreshed here.
							Account.resolveJsonObject(mAccount,
									response.optJSONObject("Data"));
							mAccount.saveAccountToSetting(mMainActivity,
									"1");
							/**
							 * 修改积分的时候，刷新界面
							 */
							mScoreView
									.setText(mAccount.getIntegralFormat());
						}
					});
		}
		if (mMessageReceiver == null) {
			registerMessageReceiver();
		}
	}

	private MessageReceiver mMessageReceiver;

	private void updateMsgUnreadNum() {
		int unreadNum = new RecentTableTool(mMainActivity).getUnReadNum(
				RecentItem.TYPE_STOCK_PORTFOLIO, 0, "0");
		// A count of zero hides the badge instead of showing "0".
		if (unreadNum != 0) {
			mUnReadMsgView.setVisibility(View.VISIBLE);
			mUnReadMsgView.setText(String.valueOf(unreadNum));
		} else {
			mUnReadMsgView.setVisibility(View.GONE);
		}
	}

	public static final String MESSAGE_RECEIVED_ACTION = "com.calvario.calvario.ui.MESSAGE_RECEIVED_ACTION";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only matters for ordered broadcasts, where it places this receiver early.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		mMainActivity.registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the message action triggers a recount.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				updateMsgUnreadNum();
			}
		}

	}
}
