package com.calvario.calvario.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The suggested places for a typed address, one a row.
 */
public class DetailAddressAdapter extends ArrayAdapter<String> {

    public DetailAddressAdapter(Context context, List<String> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }
}
