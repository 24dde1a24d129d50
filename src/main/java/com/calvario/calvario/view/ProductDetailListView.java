package com.calvario.calvario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The product page's list: the picture pager as its header, then the product and its shop.
 */
public class ProductDetailListView extends ListView {

    public ProductDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
