/*
 * Lets the user type a detail address, shows AMap input tips for it, and returns whatever text is
 * in the box. Each text change sends a new Inputtips request. Its callback rebuilds mData and sets
 * a fresh adapter, and tapping a tip copies it into the box. finish always puts the text into the
 * result, so every way out, the back key included, hands the text to the caller.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.calvario.calvario.R;
import com.calvario.calvario.adapter.DetailAddressAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示地址，返回输入地址
 * 
 */
public class DetailAddressActivity extends Activity implements TextWatcher {

	private EditText mDetailView;
	private ListView mListView;
	private View mTipsView;

	/**
	 * Tip names from the latest accepted reply. List positions index into it.
	 */
	private List<String> mData;
	private Context mContext;
	public static final String INTENT_EXTRA_DETAIL = "detail";
	/** 昆明 */
	private static final String KUN_MING = "0871";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_address);
		initView();
	}

	private void initView() {
		mContext = this;
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.pe_edit_address);
		mDetailView = (EditText) findViewById(R.id.tv_detail);
		String detail = getIntent().getStringExtra(INTENT_EXTRA_DETAIL);
		// The caller's text is prefilled with the cursor at its end. Empty or missing text leaves
		// the box empty.
		if (!TextUtils.isEmpty(detail)) {
			mDetailView.setText(detail);
			mDetailView.setSelection(detail.length());
		}

		mDetailView.addTextChangedListener(this);
		mListView = (ListView) findViewById(R.id.list_address);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获得点击的字段
				mDetailView.setText(mData.get(position));
				mDetailView.setSelection(mData.get(position).length());
			}
		});
		mTipsView = findViewById(R.id.tv_tips);
		mTipsView.setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String newText = s.toString().trim();
		Inputtips.InputtipsListener listener = new Inputtips.InputtipsListener() {
			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				// When rCode is non-zero, or the text has changed since, the previous list and
				// mData are left in place.
				if (rCode == 0 && newText.equals(mDetailView.getText().toString().trim())) {// 正确返回
					mData = new ArrayList<String>();
					for (int i = 0; i < tipList.size(); i++) {
						mData.add(tipList.get(i).getName());
					}

					DetailAddressAdapter adapter = new DetailAddressAdapter(
							mContext, mData);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		};

		Inputtips inputtips = new Inputtips(mContext, listener);

		try {
			// KUN_MING is passed as the city argument. If the request cannot be sent, the error is
			// only printed and the list keeps its previous contents.
			inputtips.requestInputtips(newText, KUN_MING);

		} catch (AMapException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra(INTENT_EXTRA_DETAIL, mDetailView.getText().toString());
		// Result code 0 carries the text. EditAddressActivity reads only the extra and ignores the
		// code.
		setResult(0, data);
		super.finish();
	}

}
