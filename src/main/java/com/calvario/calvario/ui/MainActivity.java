/*
 * Main tabbed screen of the app. It builds five fragment tabs from parallel arrays, copies the
 * stored account into the shared Account, asks once for a network location fix, starts area and
 * shop-type syncs, and tags the JPush push registration with the account uin. A touch listener on
 * each tab can hold the user on the current tab when switching to tab 3 or 4 and
 * UserUtils.checkLogin fails. onResume returns to tab 0 if no uin is stored while tab 3 or 4 is
 * showing. Pressing back twice within two seconds finishes the activity.
 */
package com.calvario.calvario.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.calvario.calvario.R;
import com.calvario.calvario.bean.Account;
import com.calvario.calvario.client.AreaClient;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.ShopClient;
import com.calvario.calvario.ui.personal.BookManageActivity;
import com.calvario.calvario.ui.shoppingcart.ShoppingCartFragment;
import com.calvario.calvario.utils.LocationUtil;
import com.calvario.calvario.utils.UserUtils;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;
import com.calvario.publiclib.utils.Setting;
import com.calvario.publiclib.utils.Utils;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements AMapLocationListener {
    private static final String TAG = "MainActivity";
    /**
     * Intent extra holding the tab index to open at start; absent or 0 leaves the first tab
     * selected.
     */
    public static final String INTENT_FLAG_JUMP_INDEX = "intent_flag_jump_index";

    private Context mContext;

    // 高德定位服务
    private LocationManagerProxy mLocationManagerProxy;

    // 退出控制
    private static Boolean isExit = false;
    private static Timer tExit = null;

    //Tab
    private String mUin;
    private LayoutInflater layoutInflater;
    private FragmentTabHost mTabHost;

    /**
     * The four arrays are parallel and indexed by tab position, so they must keep the same order.
     * The loop length comes from fragmentArray, so a shorter sibling array would throw
     * ArrayIndexOutOfBoundsException in initView or getTabItemView.
     */
    private Class<?> fragmentArray[] = {
            HomeFragment.class,
            NearbyFragment.class,
            ProductFragment.class,
            ShoppingCartFragment.class,
            PersonalFragment.class
    };
    /**
     * Tab-spec tags given to FragmentTabHost, separate from the visible labels in textViewArray;
     * index 3 uses "from_main" here.
     */
    private String fragmentTagArray[] = {
            "首页",
            "附近商家",
            "商品分类",
            "from_main",
            "个人中心"
    };

    private int mImageViewArray[] = {
            R.drawable.tab_btn_home,
            R.drawable.tab_btn_nearby,
            R.drawable.tab_btn_product,
            R.drawable.tab_btn_shopping_cart,
            R.drawable.tab_btn_personal
    };
    private String textViewArray[] = {
            "首页",
            "附近商家",
            "商品分类",
            "购物车",
            "个人中心"
    };
    /**
     * Index last chosen by the touch listener; only the listener reads it.
     */
    private int mCurrentTab = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        // Creates mTabHost; onResume and goHome dereference it, so this must run first.
        initView();
        getLocalUserInfo();
        initLocation();
        AreaClient.getInstance(mContext).syncAllAreas(null);
        ShopClient.getInstance(mContext).syncAllShopType(null);

        initJPush();
        test();
    }

    private void testBookInfo() {
        Intent i = new Intent(mContext, BookManageActivity.class);
        this.startActivity(i);
    }

    private void test() {
    }
    /**
     * 初始化坐标定位信息
     */
    private void initLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Uses the "lbs" provider with at least 60 s and 15 m between updates, reported to this
        // activity. GPS is then turned off, so only network positioning is used.
        mLocationManagerProxy.requestLocationData(
                "lbs",
                60*1000, 15 ,this);
        mLocationManagerProxy.setGpsEnable(false);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the proxy that initLocation created in onCreate.
        mLocationManagerProxy.destroy();
    }


    private void getLocalUserInfo() {
        mUin = Utils.getAccountUin(this);
        Setting setting = new Setting(this);
        // Only a stored uin fills the shared Account; with none, the Account is left as it was.
        if (!TextUtils.isEmpty(mUin)) {
            //设置全局账户信息
            Account account = LoginClient.getInstance(this).getAccountInfo();
            account.setUin(mUin);
            account.setName(setting.getAccountName());
            account.setSex(setting.getAccountSex());
        }
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(this);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Binds the host to the R.id.realtabcontent container; addTab below needs this first.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        int count = fragmentArray.length;
        for(int i = 0; i < count; i++){
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(fragmentTagArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }

        mTabHost.getTabWidget().setDividerDrawable(R.color.white);
        // Each tab view is tagged with its index as a string, "0" to "4", for the touch listener
        // to read.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(new OnMainTabTouchListener());
            mTabHost.getTabWidget().getChildAt(i).setTag(i+"");
        }

        // Any non-zero jump index selects that tab directly.
        int i = getIntent().getIntExtra(INTENT_FLAG_JUMP_INDEX, 0);
        if (i != 0) {
            mTabHost.setCurrentTab(i);
        }
    }

    @SuppressLint("InflateParams")
    private View getTabItemView(int index){
        // Inflated with no parent because the TabWidget attaches the view as the tab indicator.
        View view = layoutInflater.inflate(R.layout.main_tab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(textViewArray[index]);

        return view;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 counts as success. On the first such fix the location is saved and updates
        // stop, so one fix is stored per activity creation.
        if (aMapLocation != null
                && aMapLocation.getAMapException().getErrorCode() == 0) {
            LocationUtil.saveLocation(mContext, aMapLocation);
            mLocationManagerProxy.removeUpdates(this);
        }
    }
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private class OnMainTabTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP is inspected. Returning true consumes the release so the tab does not
            // switch. Example: touching the view tagged "4" with checkLogin false sets mCurrentTab
            // to 4 and returns true, and the current tab stays. Returning false lets the normal
            // switch go ahead.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    String currentTag = mTabHost.getCurrentTabTag();
                    String touchedTab = (String)v.getTag();
                    // Compares the current tab-spec tag with the touched view's index tag before
                    // mapping the digit to an index.
                    if (!currentTag.equals(touchedTab)) {
                        if (touchedTab.equals("1")) {
                            mCurrentTab = 1;
                        } else if (touchedTab.equals("2")) {
                            mCurrentTab = 2;
                        } else if (touchedTab.equals("0")) {
                            mCurrentTab = 0;
                        } else if (touchedTab.equals("3")) {
                            mCurrentTab = 3;
                        } else if (touchedTab.equals("4")) {
                            mCurrentTab = 4;
                        }
                        if (mCurrentTab == 3 || mCurrentTab == 4) {
                            if (!UserUtils.checkLogin(mContext)) {
                                return true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(getApplicationContext());
        // Covers coming back from another screen while tab 3 or 4 is selected but no uin is
        // stored.
        if (TextUtils.isEmpty(Utils.getAccountUin(this)) && (mTabHost.getCurrentTab() == 3 || mTabHost.getCurrentTab() == 4)) {
            goHome();
        }
    }

    public void goHome() {
        mTabHost.setCurrentTab(0);
    }

    /**
     * 双击返回退出程序
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // True consumes the back key here; every other key goes to the superclass.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press: set the flag, cancel any pending timer, and schedule a reset after 2000
            // ms. A second press while the flag is still set finishes the activity.
            if (isExit == false) {
                isExit = true;
                if (tExit != null) {
                    tExit.cancel();
                }
                tExit = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                };
                QToast.showShortTime(mContext, "再按一次退出程序");
                tExit.schedule(task, 2000);
            } else {

                finish();
                QLog.q("退出 EntryActivity");
            }
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getApplicationContext());
    }

    /****************************************************JPush**************************************************************************/

    private void initJPush() {
        // JPush is initialised before tags are set.
        JPushInterface.init(getApplicationContext());
        HashSet<String> tags = new HashSet<String>();
        String tag = Utils.getAccountUin(mContext);
        // A null uin becomes an empty tag, so a set of exactly one tag is always sent.
        if (tag == null) {
            tag = "";
        }
        QLog.i(TAG, "JPush TAG: " + tag);
        tags.add(tag);
        JPushInterface.setTags(getApplicationContext(), tags, null);
    }
}
