/*
 * Login entry screen that switches between two views in one layout: a select page for phone login,
 * registration and QQ, Weibo or WeChat login, and a binding page for phone number plus SMS code. A
 * third-party login runs in two ShareSDK steps: authorize, then fetch the user, with listenStatus
 * telling the shared listener which step just finished. After the second step, checkAndLogin asks
 * the server about the platform user ID, then either saves the account and opens MainActivity or
 * opens RegisterActivity. Phone login and registration are started with request code 1, and their
 * result codes decide whether this screen goes on or closes.
 */
package com.calvario.calvario.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.calvario.calvario.R;
import com.calvario.calvario.bean.Account;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.client.OnRequestListener;
import com.calvario.calvario.ui.login.LoginActivity;
import com.calvario.calvario.ui.login.RegisterActivity;
import com.calvario.calvario.utils.VerifyCodeTool;
import com.calvario.publiclib.utils.QLog;
import com.calvario.publiclib.utils.QToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责用户登录的Activity
 */
public class EntryActivity extends Activity {
    private static final String TAG = "EntryActivity";

    /**
     * Public codes for the way the user entered; entryOtherLogin uses the QQ, Weibo and WeChat
     * values to pick the platform.
     */
    public static final int ENTRY_BY_PHONE = 0;
    public static final int ENTRY_BY_QQ = 1;
    public static final int ENTRY_BY_WEIBO = 2;
    public static final int ENTRY_BY_WECHAT = 3; 

    private static final int ENTRY_PAGE_SELECT = 0; 
    private static final int ENTRY_PAGE_BINDING = 1; 

    /**
     * Marks which ShareSDK step the listener is waiting on: authorization first, then the
     * user-info request started by uploadUserInfo.
     */
    private static final int LISTENER_STATUS_AUTHORIZE = 0;
    private static final int LISTENER_STATUS_SHOWUSER = 1;
    
    // 进入的类型
    private int entryType;
    // 当前的页面
    private int page;
    // 监听器的状态
    private int listenStatus;
    // 当前的Context
    private Context mContext;
    
    // 第二个页面——绑定登录
    private View bindingView;
    private EditText phonenumEditText;
    private EditText codeEditText;
    private Button getcodeButton;
    private Button phoneConfirmButton;
    private VerifyCodeTool verifyCodeTool;

    // 加载的进度条
    private ProgressBar loadingProgressBar;
    
    // 第一个页面，选择各种方式登录的页面
    private View selectView;
    private View loginButton;
    private View regButton;
    private View qqView;
    private View sinaView;
    private View wechatView;

    // 使用ShareSDK相关
    private Platform platform;
    /**
     * Filled in by checkAndLogin just before the server request, and later used as the key under
     * which the account is saved.
     */
    private String partnerType = "";
    private String partnerId;
    private HashMap<String, String> accessMap;
    
    /**
     * Created on the thread that builds the activity, so the listener's messages run their page
     * switch or user request through that thread's looper. Message 0 returns to the select page
     * and message 1 starts the user-info step.
     */
    private Handler mHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 0:
                enterSelectPage();
                break;
            case 1:
                uploadUserInfo();
                break;
            }
        }
    };
    
    // ------------------------------------------
    /**
     * 初始化一些Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        mContext = this;
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        initView();
    }
 
    /**
     * 初始化View
     */
    private void initView() {
        // 第一个显示的页面是选择页
        page = ENTRY_PAGE_SELECT;
        // 初始化选择界面
        selectView = findViewById(R.id.layout_select);
        selectView.setVisibility(View.VISIBLE);
        // 初始化绑定界面
        bindingView = findViewById(R.id.layout_binding);
        bindingView.setVisibility(View.GONE);
        // 注册按钮
        regButton = findViewById(R.id.btn_reg);
        regButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntryActivity.this, RegisterActivity.class);
                // Request code 1 is shared with phone login, and onActivityResult reads results
                // for both through it.
                startActivityForResult(intent, 1);
            }  
        });
        // 登录按钮
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 短信登录
                enterPhoneLogin();
            }
        });
        // QQ登录按钮
        qqView = findViewById(R.id.layout_qq_login);
        qqView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 第三方登录
                entryOtherLogin(ENTRY_BY_QQ);
            }
        });
        // 新浪登录按钮
        sinaView = findViewById(R.id.layout_sina_login);
        sinaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                entryOtherLogin(ENTRY_BY_WEIBO);
            }
        });
        // 微信登录按钮
        wechatView = findViewById(R.id.layout_wechat_login);
        wechatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QLog.i(TAG, "ENTRY_BY_WECHAT");
                entryOtherLogin(ENTRY_BY_WECHAT);
            }
        });
        // progressbar
        if(loadingProgressBar == null){
            loadingProgressBar = (ProgressBar)findViewById(R.id.pb_loading);
        }
        // 关闭按钮
        Button closeBtn = (Button)findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
    }
    
    /**
     * 进入短信登录
     */
    private void enterPhoneLogin(){
        Intent intent = new Intent(this, LoginActivity.class);        
        startActivityForResult(intent,1);
    }
    
    /**
     * 第三方登录
     */
    private void entryOtherLogin(int entry){
        // Shows the spinner before the platform is chosen, and cancleLoadingAndEnableBtn undoes it
        // on cancel or error.
        showLoadingAndDisableBtn();
        // 选择第三方平台
        String platformName = "";
        TextView titletTextView = (TextView)findViewById(R.id.title);
        if(entry == ENTRY_BY_WEIBO){
            platformName = SinaWeibo.NAME;
            titletTextView.setText(R.string.lr_title_sina);
        }else if(entry == ENTRY_BY_QQ){
            platformName = QZone.NAME;
            titletTextView.setText(R.string.lr_title_qq);
        }else if(entry == ENTRY_BY_WECHAT){
            platformName = Wechat.NAME;
            titletTextView.setText(R.string.lr_title_wechat);
        }
        
        // checkAndLogin reads this later to choose the partner type sent to the server.
        entryType = entry;
        
        // 执行开始尝试登录的方法
        platform = ShareSDK.getPlatform(this, platformName);
        // Each attempt gets a new listener instance, but they all share this activity's
        // listenStatus.
        platform.setPlatformActionListener(new onPlatformListener());
        platform.SSOSetting(false);
        platform.authorize();
        // Reset on every attempt, so the first onComplete is treated as authorization even if an
        // earlier attempt left the status at SHOWUSER.
        listenStatus = LISTENER_STATUS_AUTHORIZE;
    }
    
    /** 显示加载进度条，并把除微信外的按钮设置unenable */
    private void showLoadingAndDisableBtn(){
        loadingProgressBar.setVisibility(ProgressBar.VISIBLE);
        loginButton.setEnabled(false);
        regButton.setEnabled(false);
        qqView.setEnabled(false);
        sinaView.setEnabled(false);
        wechatView.setEnabled(true);
    }
    
    /** 取消加载进度条，并把所有按钮设置enable */
    private void cancleLoadingAndEnableBtn(){
        loadingProgressBar.setVisibility(ProgressBar.GONE);
        loginButton.setEnabled(true);
        regButton.setEnabled(true);
        qqView.setEnabled(true);
        sinaView.setEnabled(true);
        wechatView.setEnabled(true);
    }
    
    /**
     * 进入绑定登录界面
     */
    private void enterBindingPage(){
        // Views, listeners and the verify-code helper are looked up and created only once; later
        // calls just switch the visible page.
        selectView.setVisibility(View.GONE);
        bindingView.setVisibility(View.VISIBLE);
        page = ENTRY_PAGE_BINDING;
        if(phonenumEditText == null){
            phonenumEditText = (EditText)findViewById(R.id.et_phone);
        }
        if (codeEditText == null){
            codeEditText = (EditText)findViewById(R.id.et_code);
        }
        if (getcodeButton == null){
            getcodeButton = (Button)findViewById(R.id.btn_getcode);
        }
        if (phoneConfirmButton == null) {
            phoneConfirmButton = (Button)findViewById(R.id.btn_binding_login);
            phoneConfirmButton.setOnClickListener(new OnClickListener(){
                
                @Override
                public void onClick(View v) {
                    // The field values are read at click time, not when the page opens.
                    String phoneString = phonenumEditText.getText().toString();
                    String codeString = codeEditText.getText().toString();
                    
                    // 验证码由服务器校验
                    if (verifyCodeTool.isLegal(codeEditText)){
                        LoginClient.getInstance(getApplicationContext()).requestCheckCode(phoneString, codeString, new OnRequestListener(){

                            @Override
                            public void onError(int errorCode, String errorString) {
                                QLog.q("onError :"+errorString);
                            }

                            @Override
                            public void onDataFinish(Object object) {
                                JSONObject response = (JSONObject)object;
                                
                                try {
                                    // getBoolean throws if "Data" or "IsCurrent" is missing; the
                                    // catch below only logs it, and the user sees no message.
                                    Boolean isCheckBoolean = response.getJSONObject("Data").getBoolean("IsCurrent");
                                    if (isCheckBoolean){
                                        enterMainActivity();
                                    }else{
                                        QToast.show(EntryActivity.this, "验证码失效，请重新获取", Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            
                        });
                    }
                    
                }
            });
        }
        if (verifyCodeTool == null){
            // The helper is given the phone field and the get-code button and handles sending the
            // code. Its callbacks here only log whether sending worked.
            verifyCodeTool = new VerifyCodeTool(this, this, phonenumEditText,getcodeButton , getResources().getString(R.string.lr_getcode2),new OnRequestListener(){

                @Override
                public void onError(int errorCode, String errorString) {
                    QLog.q("获取验证码失败 :"+errorString);
                }

                @Override
                public void onDataFinish(Object object) {
                    QLog.q("验证码已发到手机");
                }});
            verifyCodeTool.setRegisterFlag();
        }
    }
    
    /**
     * 进入选择界面
     */
    private void enterSelectPage(){
        bindingView.setVisibility(View.GONE);
        selectView.setVisibility(View.VISIBLE);
        page = ENTRY_PAGE_SELECT;
    }
    
    /**
     * 设置这一步开始查询网络获取用户信息
     */
    private void uploadUserInfo(){
        // Set before showUser so its onComplete goes to checkAndLogin instead of starting this
        // step again.
        listenStatus = LISTENER_STATUS_SHOWUSER;
        platform.showUser(null);
    }
    
    /**
     * 执行用户信息的保存和进入主页面的操作
     * @param jsonObject
     */
    private void saveUserInfoAndEnterMain(JSONObject jsonObject){
        
        // Fills the account object held by the LoginClient singleton from the server's "Data"
        // object, then saves it under the partner type chosen in checkAndLogin.
        Account.resolveJsonObject(LoginClient.getInstance(this).getAccountInfo(), jsonObject);
        LoginClient.getInstance(this).getAccountInfo().saveAccountToSetting(mContext, partnerType);
        enterMainActivity();
    }
    
    /**
     * 进入主界面
     */
    private void enterMainActivity(){
        Intent intent= new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so Back from the main screen
        // does not return to this login flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }  
    
    /**
     * 向后台发送信息 
     */
    private void checkAndLogin(){
        
        // Maps the entry type to the partner code the server expects. For any other entry type,
        // partnerType keeps its previous value, which starts as "".
        if (entryType == EntryActivity.ENTRY_BY_QQ) {      /*QQ*/
            partnerType = "3";
        }else if (entryType == EntryActivity.ENTRY_BY_WEIBO) { /*微博*/
            partnerType = "5";
        }else if (entryType == EntryActivity.ENTRY_BY_WECHAT){ /*微信*/
            partnerType = "4";
        }
        
        // The platform user ID from ShareSDK's local store is the unique key the server checks for
        // an existing registration.
        partnerId = platform.getDb().getUserId();
        
        // 根据唯一识别码检查是否已经注册过平台，如果注册过的话，则直接进入主界面，没注册过的话，
        // 进入注册界面，绑定手机号登录
        LoginClient.getInstance(this).requestCheckAndLogin(partnerType, partnerId, new OnRequestListener() {
            
            @Override
            public void onError(int errorCode, String errorString) {
                QLog.e(TAG, "onError "+errorString);
                QToast.cancel();
                // The screen is usable again when the member comes back from registering.
                cancleLoadingAndEnableBtn();
                // Any server error is handled as "not yet registered" and sends the user to
                // registration carrying the platform user ID.
                enterRegisterActivity();
            }
            
            @Override
            public void onDataFinish(Object object) {
                QLog.i(TAG, "onDataFinish "+ object);
                JSONObject response = (JSONObject)object;
                try {
                    // A reply without a "Data" object only logs the exception, so the spinner
                    // stays visible and the buttons stay disabled.
                    JSONObject dataJsonObject = response.getJSONObject("Data");
                    saveUserInfoAndEnterMain(dataJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * 进入注册界面
     */
    public void enterRegisterActivity(){
        Intent intent = new Intent(mContext, RegisterActivity.class);
        // Passes the platform user ID so registration can link the new account to this third-party
        // login.
        intent.putExtra("open_id", platform.getDb().getUserId());
        startActivity(intent);
    }
    
    /**
     * 向后台发送信息 ———— 暂时不用
     */
    public void sendUserInfo(){
    }
    
    // ----------------------------------------------------
    // | onBack()
    // | onActivityResult()
    // | onPlatformListener
    // | onDestroy()
    // ----------------------------------------------------
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        QLog.i(TAG, "有Activity退出了，requestCode="+requestCode+",resultCode"+resultCode);
        // 从登录或注册Activity中返回，
        if (requestCode == 1){
        	// 直接进入主界面
            if(resultCode == 4){
                enterMainActivity();
                
            }else if(resultCode != 0){
                setResult(1);
                finish();
            }
        }
    }
    
    /**
     * Returns to the select page; it does not reset the title or the loading state.
     */
    public void onBack(View view) {
        // Back Button in Title bar
        enterSelectPage();
    }
    
    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    /**
     * ShareSDK相关监听器
     *
     */
    class onPlatformListener implements PlatformActionListener{

        @Override
        public void onCancel(Platform platform, int action) {
            QLog.i(TAG, "onCancel Platform:"+platform);
            cancleLoadingAndEnableBtn();
            // Cancelling authorization returns to the select page through the handler. Cancelling
            // at the user-info step shows a network error instead.
            if(listenStatus == LISTENER_STATUS_AUTHORIZE){
                Message msg = mHandler.obtainMessage();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }else{
                // 网络请求出错
                QToast.show(EntryActivity.this, R.string.network_error, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onComplete(Platform platform, int action,
                HashMap<String, Object> data) {
            QLog.i(TAG, "onComplete Platform:"+action+",data:"+data);
            // --------------检查该平台是否已经注册过---------------
            if(listenStatus == LISTENER_STATUS_AUTHORIZE){
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }else{
            	checkAndLogin();
            }
            // ----------------------------------------------------
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            QLog.e(TAG, "action:"+action);
            throwable.printStackTrace();
            // 授权或获取用户信息失败
            cancleLoadingAndEnableBtn();
            QToast.show(EntryActivity.this, R.string.network_error, Toast.LENGTH_SHORT);
        }
        
    }

}
