/*
 * Builds the list when the screen is created. The title comes from the intent's portfolio name
 * extra. The portfolio_id extra, which is 0 when absent, picks the group that
 * PortfolioMsgTableTool reads for the adapter. The data is read at once, so the loading spinner is
 * hidden straight away, and an empty result shows the tv_empty view.
 */
package com.calvario.calvario.ui.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvario.calvario.R;
import com.calvario.calvario.adapter.PortfolioMsgAdapter;
import com.calvario.calvario.db.message.PortfolioMsgTableTool;

/**
 * The stored messages of one portfolio, newest first, titled by the name it is opened with.
 */
public class PortfolioMsgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_page);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("intent_flag_portfolio_name"));
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.list_address);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        long portfolioID = getIntent().getLongExtra("portfolio_id", 0);
        listView.setAdapter(new PortfolioMsgAdapter(this, new PortfolioMsgTableTool(this, portfolioID).getPortfolioGroup()));
    }

    /**
     * Has the public void (View) signature that a layout's onClick attribute requires.
     */
    public void onBack(View view) {
        finish();
    }
}
