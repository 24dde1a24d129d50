/*
 * Lists the user's delivery addresses and opens EditAddressActivity to add a new one or to edit a
 * tapped one. The list is fetched from PersonalClient in onResume, so it loads on first show and
 * again each time the user comes back from the editor. Each response replaces the whole list.
 */
package com.calvario.calvario.ui.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.adapter.AddressAdapter;
import com.calvario.calvario.bean.Address;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.client.PersonalClient;
import com.calvario.calvario.view.DrawableCenterButton;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的收货地址
 */
public class MyAddressActivity extends Activity{

	private Context mContext;
	private ListView listView;
	private AddressAdapter mAdapter;
	private ArrayList<Address> mAddresses;
	private View mLoadView;
	private DrawableCenterButton mActionAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress);
		initView();
	}

	private void initView() {
		mContext=this;
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(R.string.pe_my_address);
		mActionAdd=(DrawableCenterButton)findViewById(R.id.title_bar_click_II);
		mActionAdd.setIcon(R.drawable.btn_actionbar_add);
		mActionAdd.setVisibility(View.VISIBLE);
		mActionAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, EditAddressActivity.class);
				// Request code 0 is used, but onActivityResult does nothing, so a new address
				// appears through the reload in onResume, not through the result.
				startActivityForResult(intent, 0);
			}
		});
		listView=(ListView)findViewById(R.id.list_address);
		mLoadView=findViewById(R.id.pb_loading);
		mAddresses=new ArrayList<Address>();
		mAdapter=new AddressAdapter(mContext, mAddresses);
		listView.setAdapter(mAdapter);
		View emptyView=findViewById(R.id.tv_empty);
		// The ListView shows this view whenever the adapter has no rows, including before the
		// first response arrives.
		listView.setEmptyView(emptyView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Address address=mAddresses.get(position);
				if(address!=null){
					Intent intent=new Intent(mContext, EditAddressActivity.class);
					// The tapped address goes with edit_mode set to true, while the add button
					// starts the editor with no extras.
					intent.putExtra("address", address);
					intent.putExtra("edit_mode", true);
					mContext.startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on each return to this screen, so changes made in the editor
		// show up here.
		getAddressList();
	}

	/**
	 * 获取地址列表
	 */
	private void getAddressList(){
		PersonalClient.getInstance(mContext).requestGetAddressList(new OnRequestListener() {

			@Override
			public void onError(int errorCode, String errorString) {
				// Only the spinner is hidden on failure; the list keeps whatever it held before.
				mLoadView.setVisibility(View.GONE);
			}

			@Override
			public void onDataFinish(Object object) {
				// The list is cleared before adding, so repeated resumes don't duplicate entries.
				mAddresses.clear();
				mAddresses.addAll(Address.resolveJsonList((JSONObject)object));
				mAdapter.notifyDataSetChanged();
				mLoadView.setVisibility(View.GONE);
			}
		});
	}


	public void onBack(View view) {
		finish();
	}

}
