/*
 * Shows the user's saved addresses in a list and returns the tapped one to the activity that
 * launched this screen. onCreate builds the views and an adapter bound to mAddresses. onResume
 * fetches the list from PersonalClient each time the screen comes to the front, including after
 * returning from the management screen opened by the admin button. A tap puts the chosen Address
 * into the launching intent and finishes with SELECT_FLAG_YES, while onBack finishes with
 * SELECT_FLAG_NO and no data.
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

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectAddressActivity extends Activity {

    /**
     * Extra key under which the chosen Address is put on the result intent; the caller must read
     * it back with this same key.
     */
    public static final String INTENT_EXTRA_ADDRESS = "select_address";
    /**
     * These are passed to setResult as the result code, so the caller compares resultCode against
     * them rather than against the platform's OK and cancelled codes.
     */
    public static final int SELECT_FLAG_YES = 1; // 选择了地址项
    public static final int SELECT_FLAG_NO = 2; // 没选择

    private Context mContext;
    private ListView listView;
    private View mLoadView;

    /**
     * Shared with mAdapter, so it is only ever changed in place, never replaced, or the list view
     * would keep showing the old data.
     */
    private ArrayList<Address> mAddresses;
    private AddressAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        initView();
    }

    private void initView() {
        mContext = this;
        TextView titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText(R.string.pe_select_address);
        listView = (ListView) findViewById(R.id.list_address);
        mLoadView = findViewById(R.id.pb_loading);
        mAddresses = new ArrayList<Address>();
        mAdapter = new AddressAdapter(mContext, mAddresses);
        // Edit buttons are hidden because this screen only picks an address.
        mAdapter.setShowEditButton(false);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The click position indexes mAddresses directly, which holds because the adapter
                // was built on this same list.
                Address address = mAddresses.get(position);
                if (address != null) {
                    // Reusing the launching intent sends back any extras the caller put on it,
                    // along with the address.
                    Intent intent = getIntent();
                    intent.putExtra(INTENT_EXTRA_ADDRESS, address);
                    SelectAddressActivity.this.setResult(SELECT_FLAG_YES, intent);
                    SelectAddressActivity.this.finish();
                }

            }
        });
        View adminBtn = findViewById(R.id.btn_admin);
        adminBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyAddressActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the list is fetched again every time the
        // screen resumes.
        getAddressList();
    }

    private void getAddressList() {
        PersonalClient.getInstance(mContext).requestGetAddressList(new OnRequestListener() {

            @Override
            public void onError(int statusCode, String msg) {
                mLoadView.setVisibility(View.GONE);
            }

            @Override
            public void onDataFinish(Object jsonObject) {
                // Cleared only on success; on error the previous entries stay on screen and only
                // the loading view is hidden.
                mAddresses.clear();
                // The cast assumes the client delivers a JSONObject for this request.
                mAddresses.addAll(Address.resolveJsonList((JSONObject) jsonObject));
                mAdapter.notifyDataSetChanged();
                mLoadView.setVisibility(View.GONE);
            }
        });
    }

    public void onBack(View view) {
        // No intent is set, so the caller gets SELECT_FLAG_NO with null data.
        this.setResult(SELECT_FLAG_NO);
        finish();
    }
}
