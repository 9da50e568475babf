/*
 * Decides on launch whether to show the privacy dialogs or go straight on, then opens the login or
 * main screen and closes itself. initData checks the stored privacy state: if it is 1, the next
 * page opens after one second. Otherwise PrivacyDialog is shown, followed by PrivacyRetainDialog
 * if the first result is not 1. A result of 1 from either dialog runs the device ID lookup, the
 * GrowingIO start, navigation and the Umeng start, in that order. A result other than 1 from the
 * second dialog finishes the activity.
 */
package com.cysatix.meditation.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.umeng.commonsdk.UMConfigure;
import com.cysatix.meditation.R;

import unnamed.ApiConfig;
import unnamed.MiitHelper;
import unnamed.PrivacyDialog;
import unnamed.PrivacyRetainDialog;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtil;
import unnamed.TimeUtil;

public class WelcomeActivity extends BaseActivity {

    public Intent nextIntent;

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        // A stored push switch of 0 is rewritten to 1, so this screen turns the switch on whenever
        // it finds it at 0.
        if (SharedPrefsHelper.getInt(this, "hl_pushSwitch") == 0) {
            SharedPrefsHelper.putInt(this, "hl_pushSwitch", 1);
        }
        if (SharedPrefsHelper.getInt(this, "HL_USER_PRIVACY_STATE") == 1) {
            //已同意隐私政策，延迟一秒后进入下一页
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openNextPage();

                }
            }, 1000L);
        } else {
            //未同意隐私政策，先弹出隐私政策对话框
            showPrivacyDialog();
        }
    }

    public void initUmengSdk(){
        //预初始化并初始化友盟 SDK
        UMConfigure.preInit(WelcomeActivity.this,"YOUR_UMENG_APPKEY",getChannelName());
        UMConfigure.init(WelcomeActivity.this,"YOUR_UMENG_APPKEY",getChannelName(),UMConfigure.DEVICE_TYPE_PHONE,"");
    }

    public String getChannelName(){
        //从 AndroidManifest 的 meta-data 中读取 HL_CHANNEL 渠道名
        String value="";
        // If the package lookup throws NameNotFoundException, the stack trace is printed and the
        // initial value is returned.
        ApplicationInfo app = null;
        try {
            app = getApplicationContext().getPackageManager()
                    .getApplicationInfo(getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            String channeName = bundle.getString("HL_CHANNEL");
            value= channeName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public void initGrowingIO(){

        // Stores the channel in ApiConfig first, so the same value goes into the GrowingIO
        // configuration and can be read through ApiConfig.channel.
        ApiConfig.channel=getChannelName();

        GrowingIO.startWithConfiguration(getApplication(), new Configuration()
                .trackAllFragments()
                .setChannel(ApiConfig.channel) // 发布渠道
        ); // 初始化sdk
        Log.i("DataReport","onIdsValid1_gio");
    }

    public void initIds(){
        // Loads the msaoaidsec native library before MiitHelper asks for device IDs.
        System.loadLibrary("msaoaidsec");
        MiitHelper miitHelper=new MiitHelper(new MiitHelper.IdsListener() {
            @Override
            public void onIdsValid(String idValue) {
                // ApiConfig.oaid is set only inside this listener, not by getDeviceIds itself.
                ApiConfig.oaid=idValue;
                Log.i("DataReport","onIdsValid1:"+ApiConfig.oaid);
            }
        });

        miitHelper.getDeviceIds(getApplicationContext());
    }

    public void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setOnResultBackListener(new PrivacyDialog.OnResultBackListener() {
            @Override
            public void onResult(int result) {
                // openNextPage finishes this activity, but initUmengSdk still runs afterwards in
                // the same call.
                if (result == 1) {
                    initIds();
                    initGrowingIO();
                    openNextPage();
                    initUmengSdk();

                }else {
                    // Any other result shows PrivacyRetainDialog instead of closing.
                    showSecondPrivacyDialog();
                }
            }
        });
        dialog.show();
    }

    public void showSecondPrivacyDialog(){
        PrivacyRetainDialog secondDialog = new PrivacyRetainDialog(WelcomeActivity.this);
        secondDialog.setOnResultBackListener(new PrivacyRetainDialog.OnResultBackListener() {
            @Override
            public void onResult(int result) {
                if (result == 1) {
                    initIds();
                    initGrowingIO();
                    openNextPage();
                    initUmengSdk();

                }else {
                    // A result other than 1 here closes the welcome screen without opening
                    // another.
                    WelcomeActivity.this.finish();
                }
            }
        });
        secondDialog.show();
    }


    public void openNextPage(){
        if(StringUtil.isEmpty(
                SharedPrefsHelper.getString(this,
                        "UserloginMsg")))
        {
            nextIntent = new Intent(this, LoginActivity.class);
        }else {

            // When the current time is not before the stored token expiry time, for example equal
            // to it or later, the user is sent to login.
            if(!TimeUtil.isBefore(System.currentTimeMillis(),
                    this.user.getToken_info().getToken_expire_time()))
            {
                nextIntent = new Intent(this, LoginActivity.class);
            }else {
                nextIntent = new Intent(this, MainActivity.class);
            }
        }
        // Finishing after starting the next screen keeps the welcome screen out of the back stack.
        startActivity(nextIntent);
        WelcomeActivity.this.finish();
    }
}
