/*
 * Receives WeChat's payment answer and hands its intent to the SDK, using the app id from
 * MainActivity's shared pay model, then finishes at once. The SDK's onResp callback reopens
 * MainActivity with an int payResult extra.
 */
package com.torbelor.smartoe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbelor.smartoe.activity.MainActivity;

/**
 * WeChat answers a payment here; MainActivity gets payResult 1 when it was paid, else 0.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null pay model gives a null app id instead of an exception.
        String appId = MainActivity.wechatPayModel == null ? null : MainActivity.wechatPayModel.appid;
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(this, MainActivity.class);
            // errCode 0 maps to 1, and every other code maps to 0.
            intent.putExtra("payResult", resp.errCode == 0 ? 1 : 0);
            startActivity(intent);
        }
    }
}
