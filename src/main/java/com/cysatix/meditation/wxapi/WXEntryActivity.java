package com.cysatix.meditation.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import unnamed.MiniProgramHelper;

/**
 * WeChat's entry point into the app: an accepted authorisation is handed on as the
 * "BIND_WECHAT" broadcast with the code in "wechat_code".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MiniProgramHelper.getInstance(this).getApi().handleIntent(getIntent(), this);
        // This screen has no view of its own and closes as soon as the intent is handed on.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Denied or cancelled authorisations and other response types send nothing, so the waiting
        // screen gets no broadcast at all.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            sendBroadcast(new Intent().setAction("BIND_WECHAT").putExtra("wechat_code", ((SendAuth.Resp) resp).code));
        }
    }
}
