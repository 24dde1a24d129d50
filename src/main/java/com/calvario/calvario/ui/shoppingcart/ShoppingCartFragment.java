/*
 * Shows the signed-in user's shopping cart as a list of shops, each holding products, with a
 * select-all box, a pay bar with the selected count and total, and an edit mode that turns the pay
 * button into a delete button. onCreateView inflates the layout once and reuses it afterwards, but
 * reloads the cart through ShoppingCartClient on every call. The reply replaces mListData in
 * place, then the select-all box and the pay bar are brought in line with it. CartItemAdapter
 * reports per-product changes back through itemNumChanged and itemCheckChanged. The checkMark flag
 * lets code set the select-all box without its listener overwriting every product's check.
 */
package com.calvario.calvario.ui.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.adapter.CartItemAdapter;
import com.calvario.calvario.bean.BookInfo;
import com.calvario.calvario.bean.CartItem;
import com.calvario.calvario.bean.CartProduct;
import com.calvario.calvario.bean.Shop;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.client.ShoppingCartClient;
import com.calvario.calvario.ui.BaseFragment;
import com.calvario.calvario.ui.MainActivity;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShoppingCartFragment extends BaseFragment implements CartProductItemChangedListener {
	private static final String TAG = "FragmentCart";
	/***
	 * 进入购物车有两种情况, 一种是从主页点击购物车来的, 这种情况下 mIntentTag = INTENT_TAG_FROM_MAIN
	 * 另一种是点击商品后加入购物车后点击购物车进入的, 这种情况下 mIntentTag = INTENT_TAG_FORM_NORMAL
	 */
	public static final String INTENT_TAG_FROM_MAIN = "from_main";
	public static final String INTENT_TAG_FORM_NORMAL = "from_normal";
	/**
	 * Replaced by getTag() in onCreateView, so the tag the fragment was added with decides whether
	 * the go-home button does anything.
	 */
	private String mIntentTag = INTENT_TAG_FROM_MAIN;
	private Context mContext;
	// 购物车数据
	private View mLayout;
	private ListView mCartListView = null;
	private CartItemAdapter cartItemAdapter;
	/**
	 * The same list instance is handed to the adapter, so it is only ever changed in place (clear,
	 * addAll, remove) and followed by notifyDataSetChanged, never reassigned.
	 */
	private List<CartItem> mListData = new ArrayList<CartItem>();
	private CheckBox allCheck;// 全选
	private TextView allSum;
	/**
	 * False only while code sets allCheck itself; the select-all listener skips its work when it
	 * is false.
	 */
	private boolean checkMark = true;// 是否触发全选按钮事件

	private Button mEditCartBtn;
	private TextView mGoPayBtn;
	/**
	 * While true, the pay button deletes checked products instead of ordering them, and
	 * updatePayBar does nothing.
	 */
	private boolean mIsEditStatus = false;
	// 支付数量显示
	private int mPayCount = 0;
	private ShoppingCartClient mShoppingCartClient;
	private ProgressBar mProgressBar;
	private View mBtnGoHome;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cart_edit:
				changeEditStatus();
				break;
			case R.id.btn_go_pay:
				if (mIsEditStatus) {
					// The local list is pruned first and the collected cart IDs are then sent to
					// the server in one request.
					List<Long> deleteIDs = new ArrayList<Long>();
					for (int i = 0; i < mListData.size(); i++) {
						CartItem cartItem = mListData.get(i);
						List<CartProduct> products = cartItem.getProducts();
						for (int j = 0; j < products.size(); j++) {
							CartProduct cProduct = products.get(j);
							if (cProduct.isCheck()) {
								deleteIDs.add(cProduct.getCartID());
								//删除客户端上的数据
								products.remove(j);
								// Steps back after a removal so the product that shifted into slot
								// j is not skipped, e.g. [A✓, B✓, C]: A goes, j returns to 0, B
								// goes, C stays.
								j--;
							}
						}

						// 删除没有商品的商铺
						if (products.size() == 0) {
							// A shop whose products were all deleted is dropped, with the same
							// index step-back.
							mListData.remove(i);
							i--;
						}
					}
					// 执行删除操作
					cartItemAdapter.notifyDataSetChanged();
					//删除服务器上的数据
					mShoppingCartClient.requestDelete(deleteIDs,null);
				} else {
					onBuyNow();
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On a later view creation the cached layout may still belong to the old container; a View
		// can have only one parent, so it is detached before being returned.
		if (mLayout != null) {
			ViewGroup parent = (ViewGroup) mLayout.getParent();
			if (parent != null) {
				parent.removeView(mLayout);
			}
			requestData();
			return mLayout;
		}
		mLayout = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
		mContext = getActivity();
		mIntentTag = getTag();
		initView(mLayout);
		initData();
		requestData();
		return mLayout;
	}

	private void initView(View view) {
		mProgressBar = (ProgressBar) view.findViewById(R.id.content_loading);
		allCheck = (CheckBox) view.findViewById(R.id.cart_select_all);
		allSum = (TextView) view.findViewById(R.id.cart_all_price);
		mGoPayBtn = (TextView) view.findViewById(R.id.btn_go_pay);
		View emptyView = view.findViewById(R.id.empty_view);
		mCartListView = (ListView) view.findViewById(R.id.lv_cart_list);
		mBtnGoHome = view.findViewById(R.id.go_to_shopping);
		mBtnGoHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the from-main entry casts the context to MainActivity; any other tag leaves
				// the button without effect.
				if (TextUtils.equals(mIntentTag, INTENT_TAG_FROM_MAIN)) {
					((MainActivity) mContext).goHome();
				}
			}
		});
		// The ListView shows emptyView by itself whenever the adapter has no rows.
		mCartListView.setEmptyView(emptyView);

		mEditCartBtn = (Button) view.findViewById(R.id.btn_cart_edit);
		mEditCartBtn.setOnClickListener(clickListener);
		// 立即购买/删除
		mGoPayBtn.setOnClickListener(clickListener);
		// 全选
		allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Skipped when code called setChecked with checkMark false, so unchecking one
				// product does not clear all the others.
				if (checkMark) {
					// 改变所有的宝贝checkBox状态
					Iterator<CartItem> iterator = mListData.iterator();
					while (iterator.hasNext()) {
						CartItem cartItem = iterator.next();
						List<CartProduct> products = cartItem.getProducts();
						Iterator<CartProduct> productIterator = products.iterator();
						while (productIterator.hasNext()) {
							CartProduct cProduct = productIterator.next();
							cProduct.setCheck(isChecked);
						}

					}
					cartItemAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initData() {
		mShoppingCartClient = ShoppingCartClient.getInstance(mContext);
		// The adapter is created once and keeps listening to this fragment; it wraps mListData,
		// not a copy.
		if (cartItemAdapter == null) {
			cartItemAdapter = new CartItemAdapter(getActivity(), mListData);
			cartItemAdapter.setCartProductItemChangedListener(ShoppingCartFragment.this);
		}
		mCartListView.setAdapter(cartItemAdapter);
	}

	private void requestData() {
		mProgressBar.setVisibility(View.VISIBLE);
		String userID = Utils.getAccountUin(mContext);
		// With no account ID the spinner is hidden and whatever list is already shown stays
		// unchanged.
		if (TextUtils.isEmpty(userID)) {
			// 未登录
			mProgressBar.setVisibility(View.GONE);
		} else {
			// 已登录
			mShoppingCartClient.requestGetList(Long.valueOf(userID), new OnRequestListener() {
				
				@Override
				public void onError(int errorCode, String errorString) {
					// A failed request only hides the spinner; the previous cart contents stay on
					// screen.
					mProgressBar.setVisibility(View.GONE);
				}
				
				@SuppressWarnings("unchecked")
				@Override
				public void onDataFinish(Object object) {
					// A cart screen left before the reply has nothing to show it on.
					if (getActivity() == null) {
						return;
					}
					mProgressBar.setVisibility(View.GONE);
					// Clearing and refilling keeps the adapter's list reference valid; the reply
					// object is cast to List<CartItem>.
					mListData.clear();
					mListData.addAll((List<CartItem>)object);
					// Selection state comes from the server data, so the select-all box and totals
					// are recomputed before the list is redrawn.
					checkAllIsSelected();
					updatePayBar();
					cartItemAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	// 编辑和完成
	private void changeEditStatus() {
		mIsEditStatus = !mIsEditStatus;
		if (mIsEditStatus) {
			mEditCartBtn.setText(getString(R.string.cart_edit_completed));
			mGoPayBtn.setBackgroundResource(R.drawable.btn_shopping_cart_delete);
			mGoPayBtn.setText(R.string.cart_edit_delete);
			mGoPayBtn.setTextColor(getResources().getColor(R.color.tv_red));
			// The total is hidden while deleting because updatePayBar is skipped in edit mode.
			allSum.setVisibility(View.INVISIBLE);
		} else {
			mEditCartBtn.setText(getString(R.string.cart_edit));
			mGoPayBtn.setBackgroundResource(R.drawable.btn_shopping_cart_pay);
			mGoPayBtn.setTextColor(getResources().getColor(R.color.tv_white));
			allSum.setVisibility(View.VISIBLE);
			// Leaving edit mode recomputes the bar, which also restores the "pay (n)" label;
			// deletions and checks made while editing never refreshed it.
			updatePayBar();
		}

	}

	/**
	 * 更新支付BAR
	 */
	private void updatePayBar() {
		if (!mIsEditStatus) {
			// Sums only checked products: checked lines priced 12.5 (count 2) and 3 (count 1) give
			// "(3)" and a total of "15.50".
			float totalPrice = 0.00f;
			mPayCount = 0;
			for (CartItem cartItem : mListData) {
				List<CartProduct> products = cartItem.getProducts();
				for (CartProduct cProduct : products) {
					if (cProduct.isCheck()) {
						float price = cProduct.getTotalPrice();
						totalPrice += price;
						mPayCount += cProduct.getCount();
					}
				}
			}
			mGoPayBtn.setText(getString(R.string.go_to_pay) + "(" + mPayCount + ")");
			// DecimalFormat "0.00" always prints two decimals, so 15.5 becomes 15.50.
			allSum.setText(getString(R.string.cart_all_price) + new DecimalFormat("0.00").format(totalPrice));
		}
	}

	@Override
	public void itemNumChanged(int position, int num) {
		// 更新支付条目
		updatePayBar();
	}

	@Override
	public void itemCheckChanged(int position, boolean isCheck) {
		// 查看所有条目是否都选中了
		if (!isCheck) {
			// Any single uncheck clears select-all, guarded so the listener does not uncheck every
			// product.
			checkMark = false;
			allCheck.setChecked(false);// 将全选按钮取消掉
			checkMark = true;
		} else {
			// A new check may complete the set, so every product is scanned again.
			checkAllIsSelected();
		}
		QLog.i(TAG, "updatePayBar");
		updatePayBar();
	}

	/**
	 * 检查所有的条目是否都被选中, 如果是,选中全选按钮
	 */
	private void checkAllIsSelected() {
		boolean isAllChecked = true;

		Iterator<CartItem> iterator = mListData.iterator();
		while (iterator.hasNext()) {
			CartItem cartItem = iterator.next();
			List<CartProduct> products = cartItem.getProducts();
			Iterator<CartProduct> productIterator = products.iterator();
			while (productIterator.hasNext()) {
				CartProduct cProduct = productIterator.next();
				if (!cProduct.isCheck()) {
					isAllChecked = false;
					// Stops at the first unchecked product; the outer break below ends the shop
					// loop too.
					break;
				}
			}
			if (!isAllChecked) {
				break;
			}
		}

		// An empty cart has nothing selected.
		checkMark = false;
		// The guard around setChecked keeps the listener from rewriting product checks just to
		// match the box.
		allCheck.setChecked(isAllChecked && !mListData.isEmpty());
		checkMark = true;
	}

	private void onBuyNow() {
		// Nothing happens for an empty cart.
		if (mListData.size() == 0) {
			// 购物车为空
			return;
		}

		// 每个店铺的选中商品各成一单
		ArrayList<BookInfo> bookInfos = new ArrayList<BookInfo>();
		// Each shop with checked products becomes one BookInfo awaiting payment: shop X with two
		// checked and shop Y with none give a single order holding two products.
		for (CartItem cartItem : mListData) {
			List<CartProduct> products = cartItem.getProducts();

			List<CartProduct> productsPay = new ArrayList<CartProduct>();
			for (int j = 0; j < products.size(); j++) {
				CartProduct cProduct = products.get(j);
				if (cProduct.isCheck()) {
					productsPay.add(cProduct);
				}
			}
			if (productsPay.isEmpty()) {
				continue;
			}

			// The new Shop copies only the name and ID from the cart's shop.
			Shop shop = new Shop();
			shop.setName(cartItem.getShop().getName());
			shop.setShopID(cartItem.getShop().getShopID());
			BookInfo waitPayInfo = new BookInfo(shop, productsPay, BookInfo.BOOK_STATE_WAIT_PAY);
			bookInfos.add(waitPayInfo);
		}
		// 没有选中的商品
		if (bookInfos.isEmpty()) {
			return;
		}

		Intent intent = new Intent(mContext, OrderActivity.class);
		intent.putExtra("book_list", bookInfos);
		startActivity(intent);
	}

}
