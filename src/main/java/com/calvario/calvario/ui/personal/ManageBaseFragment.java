/*
 * Shows one category of orders as a paged, pull-to-refresh list and lets the user pay for, cancel,
 * confirm or delete each order. The category comes from the fragment arguments under
 * INTENT_EXTRA_TYPE. Every page request to BookClient starts at mCurEndIndex and asks for
 * LOAD_ITEM_NUM rows. After each successful order action the offset is reset to zero and the list
 * is reloaded from the first page. The loading spinner is hidden by onLoaded after a list
 * response, or by an action's failure callback.
 */
package com.calvario.calvario.ui.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvario.calvario.R;
import com.calvario.calvario.adapter.BookAdapter;
import com.calvario.calvario.bean.BookInfo;
import com.calvario.calvario.client.BookClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.ui.pay.PayUtils;
import com.calvario.publiclib.utils.QToast;
import com.handmark.pulltorefresh.library.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 订单管理中的订单列表
 */
public class ManageBaseFragment extends Fragment {

	public static final String INTENT_EXTRA_TYPE="type";

	/**
	 * Page size: a response that adds exactly this many rows is taken to mean more may follow, so
	 * pull-to-load-more stays enabled.
	 */
	private static final int LOAD_ITEM_NUM = 19;
	private BookManageActivity mBookManageActivity;
	private View mLayout;
	private XListView mListView;
	private View mLoadingView;
	private BookAdapter mAdapter;
	private ArrayList<BookInfo> mBooks;
	/**
	 * Offset of the next page, equal to the number of orders already held; zero means the next
	 * response replaces the list instead of extending it.
	 */
	private int mCurEndIndex = 0;
	private BookClient mBookClient;
	/**
	 * Each flag blocks a second tap on the same action while its request is still running, and it
	 * is cleared in both the success and the failure callbacks.
	 */
	private boolean bIsPaying=false;
	private boolean bIsCanceling=false;
	private boolean bIsCompleteing=false;
	private boolean bIsDeleteing=false;
	private int mType;

	public static ManageBaseFragment newInstance(Bundle args){
		ManageBaseFragment f=new ManageBaseFragment();
		f.setArguments(args);
		return f;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The layout is built once and kept when the view is recreated; a kept layout must be
		// detached from its old parent before it is returned, because a view can have only one
		// parent.
		if (mLayout != null) {
			ViewGroup parent = (ViewGroup) mLayout.getParent();
			if (parent != null) {
				parent.removeView(mLayout);
			}
		} else {
			mLayout = inflater.inflate(R.layout.fragment_book_manage, container, false);
			initView();
			initData();
		}

		return mLayout;
	}

	private void initView() {
		mListView = (XListView) mLayout.findViewById(R.id.list_book);
		mLoadingView=mLayout.findViewById(R.id.pb_loading);
		mLoadingView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		// Both pull gestures start enabled; loadMoreList turns load-more off once a short page
		// shows the list is used up.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				mCurEndIndex = 0;
				loadMoreList();
			}

			@Override
			public void onLoadMore() {
				loadMoreList();
			}
		});
	}

	private void initData() {
		// Read before the first load at the end of initData, since every page request is filtered
		// by this type.
		mType=getArguments().getInt(INTENT_EXTRA_TYPE);
		mBookManageActivity=(BookManageActivity)getActivity();
		mBooks = new ArrayList<BookInfo>();
		mAdapter = new BookAdapter(mBookManageActivity, mBooks);
		mListView.setAdapter(mAdapter);
		mBookClient = BookClient.getInstance(mBookManageActivity);
		mAdapter.setOnBookItemClickListener(new BookAdapter.OnBookItemClickListener() {

			@Override
			public void onPay(BookInfo info) {
				if(!bIsPaying){
					bIsPaying=true;
					mLoadingView.setVisibility(View.VISIBLE);
					// The amount is formatted with two decimals, e.g. 12.5 becomes "12.50".
					PayUtils payUtils=new PayUtils(mBookManageActivity, info.getBookPayId(), String.format("%.2f",info.getPayMoney()));
					payUtils.setOnPayListener(new PayUtils.OnPayListener() {
						
						@Override
						public void onSuccess() {
							bIsPaying=false;
							// The spinner stays visible here; the reload hides it through onLoaded
							// when the list arrives.
							refreshList();
						}
						
						@Override
						public void onFail() {
							bIsPaying=false;
							mLoadingView.setVisibility(View.GONE);
						}
					});
					payUtils.pay();
				}
			}

			@Override
			public void onCancel(BookInfo info) {
				if(!bIsCanceling){
					bIsCanceling=true;
					mLoadingView.setVisibility(View.VISIBLE);
					mBookClient.cancelBook(info.getId(), new OnRequestListener() {
						
						@Override
						public void onError(int errorCode, String errorString) {
							bIsCanceling=false;
							mLoadingView.setVisibility(View.GONE);
						}
						
						@Override
						public void onDataFinish(Object object) {
							QToast.showShortTime(mBookManageActivity, "成功取消订单");
							bIsCanceling=false;
							refreshList();
						}
					});
				}
			}

			@Override
			public void onComplete(BookInfo info) {
				if(!bIsCompleteing){
					bIsCompleteing=true;
					mLoadingView.setVisibility(View.VISIBLE);
					mBookClient.completeBook(info.getId(), new OnRequestListener() {
						
						@Override
						public void onError(int errorCode, String errorString) {
							mLoadingView.setVisibility(View.GONE);
							bIsCompleteing=false;
						}
						
						@Override
						public void onDataFinish(Object object) {
							bIsCompleteing=false;
							refreshList();
							QToast.showShortTime(mBookManageActivity, "已确认");
						}
					});
				}
			}

			@Override
			public void onRemind(BookInfo info) {
			}

			@Override
			public void onDelete(BookInfo info) {
				if(!bIsDeleteing){
					bIsDeleteing=true;
					mLoadingView.setVisibility(View.VISIBLE);
					mBookClient.deleteBook(info.getId(), new OnRequestListener() {
						
						@Override
						public void onError(int errorCode, String errorString) {
							mLoadingView.setVisibility(View.GONE);
							bIsDeleteing=false;
						}
						
						@Override
						public void onDataFinish(Object object) {
							bIsDeleteing=false;
							refreshList();
							QToast.showShortTime(mBookManageActivity, "删除成功");
						}
					});
				}
			}
		});
		loadMoreList();
	}

	private void refreshList() {
		mCurEndIndex = 0;
		loadMoreList();
	}

	private void loadMoreList() {
		BookClient.getInstance(mBookManageActivity).getBookListByType(mType, mCurEndIndex, LOAD_ITEM_NUM,
				new OnRequestListener() {

			@Override
			public void onError(int errorCode, String errorString) {
				mListView.setVisibility(View.VISIBLE);
				onLoaded();
				// On failure the list is made visible with the empty layout as its empty view, so
				// an empty list shows that layout rather than a blank screen.
				mListView.setEmptyView(mLayout.findViewById(R.id.layout_empty));
			}

			@Override
			public void onDataFinish(Object object) {
				// Offset zero means a refresh or first load, so the old rows are dropped before
				// the new ones are appended.
				if (mCurEndIndex == 0) {
					mBooks.clear();
				}
				mBooks.addAll(BookInfo.resolveBookList(((JSONObject) object).optJSONObject("Data")));
				mAdapter.notifyDataSetChanged();

				if (mBooks.size() > 0) {
					mListView.setVisibility(View.VISIBLE);
					// This is the number of rows the response added; e.g. with 19 held and 7
					// returned, 26 - 19 = 7 is less than 19, so load-more is switched off.
					if ((mBooks.size() - mCurEndIndex) == LOAD_ITEM_NUM) {
						mListView.setPullLoadEnable(true);
					} else {
						mListView.setPullLoadEnable(false);
					}
				} else {
					mListView.setVisibility(View.GONE);
				}
				// The next request continues after the last held row, 26 in the example above.
				mCurEndIndex = mBooks.size();
				onLoaded();
			}
		});
	}

	/**
	 * Called after every list response, success or error, to end whichever pull gesture started
	 * the request.
	 */
	private void onLoaded() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mLoadingView.setVisibility(View.GONE);
	}
}
