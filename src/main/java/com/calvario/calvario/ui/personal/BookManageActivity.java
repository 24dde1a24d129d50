/*
 * Builds one equal-width tab for each entry of TAB_TITLES and shows the matching
 * ManageBaseFragment in fragment_container, starting with type 0. A fragment is created only the
 * first time its tab is chosen, and it gets its type through INTENT_EXTRA_TYPE. After that a
 * fragment is only hidden and shown, so it keeps its views while the activity lives. mCurrentType
 * and mFragments together record which fragment is visible.
 */
package com.calvario.calvario.ui.personal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvario.calvario.R;

/**
 * My orders: one tab an order type, each a ManageBaseFragment of that type.
 */
public class BookManageActivity extends FragmentActivity {
    /**
     * Titles by order type: 0 all, 1 to pay, 2 to send, 3 to receive, 4 done.
     */
    private static final String[] TAB_TITLES = {"全部", "待付款", "待发货", "待收货", "已完成"};

    /**
     * The index is the order type; an entry stays null until its tab is first chosen.
     */
    private final ManageBaseFragment[] mFragments = new ManageBaseFragment[TAB_TITLES.length];
    private final TextView[] mTabs = new TextView[TAB_TITLES.length];
    /**
     * -1 means nothing is shown yet, so the first showType has nothing to hide.
     */
    private int mCurrentType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_manage);
        ((TextView) findViewById(R.id.title)).setText("我的订单");
        LinearLayout tabs = (LinearLayout) findViewById(R.id.layout_tabs);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int type = i;
            mTabs[i] = new TextView(this);
            mTabs[i].setText(TAB_TITLES[i]);
            mTabs[i].setGravity(Gravity.CENTER);
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showType(type);
                }
            });
            // A width of 0 with weight 1 splits the row evenly among the tabs.
            tabs.addView(mTabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        showType(0);
    }

    private void showType(int type) {
        // Choosing the visible tab again returns early, so no transaction hides and re-shows the
        // same fragment.
        if (type == mCurrentType) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentType >= 0) {
            transaction.hide(mFragments[mCurrentType]);
        }
        // On the first visit the fragment is created and added; later visits only show it. For
        // example, tabs 0, then 2, then 0 add fragments 0 and 2 once each and then show 0 again.
        if (mFragments[type] == null) {
            Bundle args = new Bundle();
            args.putInt(ManageBaseFragment.INTENT_EXTRA_TYPE, type);
            mFragments[type] = ManageBaseFragment.newInstance(args);
            transaction.add(R.id.fragment_container, mFragments[type]);
        } else {
            transaction.show(mFragments[type]);
        }
        transaction.commit();
        mCurrentType = type;
        // Every tab is recoloured: the chosen tab red, the rest black.
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(getResources().getColor(i == type ? R.color.tv_red : R.color.tv_black));
        }
    }

    public void onBack(View view) {
        finish();
    }
}
