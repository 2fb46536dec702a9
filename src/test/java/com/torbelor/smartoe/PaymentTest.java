/*
 * Exercises the aliPay, wechatPay and umsPay bridges the page can call, plus PayResult parsing.
 * Each flow starts with callNative on the page and ends by checking the toast and the "pay"
 * message sent back to the page. Answers that would come from outside are injected by hand in one
 * of three ways: posting to MainActivity's private handler, launching WXPayEntryActivity with a
 * built WeChat response intent, or delivering an activity result. WeChat answers travel back to
 * MainActivity as a new intent, so those tests keep the ActivityController.
 */
package com.torbelor.smartoe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torbelor.smartoe.activity.MainActivity;
import com.torbelor.smartoe.model.PayModel;
import com.torbelor.smartoe.model.PayResult;
import com.torbelor.smartoe.util.GsonUtil;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;
import com.torbelor.smartoe.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AppTestCase {
    /**
     * A successful Alipay result body: code 10000 with trade number t1, which
     * payResultReadsAPaidAnswer reads back through the nested response model.
     */
    private static final String PAID = "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"trade_no\":\"t1\"}}";

    /**
     * Reads a private MainActivity field by reflection. It is used to reach the handler that
     * receives Alipay answers.
     */
    private static Object field(MainActivity main, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(main);
    }

    @Test
    public void aliPayWithoutASignOrWithMalformedJsonAsksToPayAgain() throws Exception {
        MainActivity main = main();
        // The JSON has no aliSign, so no payment is attempted and the retry toast shows.
        callNative(page(main), "aliPay", "{\"BindTableID\":\"b1\"}");
        assertEquals("支付发生错误，请重新支付", ShadowToast.getTextOfLatestToast());
        // Clears the first toast so that the second assertion can only pass if the malformed JSON
        // produced a toast of its own.
        ShadowToast.reset();
        callNative(page(main), "aliPay", "{\"aliSign\":");
        assertEquals("支付发生错误，请重新支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnpaidAliPayTellsThePageAndFails() throws Exception {
        BridgeWebView page = loadedPage(main());
        callNative(page, "aliPay", "{\"aliSign\":\"app_id=1&sign=x\",\"BindTableID\":\"b1\"}");
        // The Alipay answer arrives off the test thread, so the test polls for the failure toast
        // before reading what the page received. The page then gets a "pay" call whose data is
        // BindTableID b1.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pay", sentToPage(page).getString("handlerName"));
        assertEquals("b1", sentToPage(page).getString("data"));
    }

    @Test
    public void payResultReadsAPaidAnswer() {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "9000");
        answer.put("result", PAID);
        answer.put("memo", "m");
        answer.put("extendInfo", "{}");
        PayResult result = new PayResult(answer);
        assertEquals("9000", result.getResultStatus());
        assertEquals("m", result.getMemo());
        assertEquals("t1", result.getResult().alipay_trade_app_pay_response.trade_no);
        // A null answer map gives null fields rather than an exception.
        assertNull(new PayResult(null).getResultStatus());
    }

    @Test
    public void aPaidAliPaySendsWhatParkPayAndTypeAskFor() throws Exception {
        MainActivity main = main();
        BridgeWebView page = loadedPage(main);
        Field model = MainActivity.class.getDeclaredField("aliPayModel");
        model.setAccessible(true);
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "9000");
        answer.put("result", PAID);
        // Each row is parkPay, type, then the expected data. parkPay 1 sends BindTableID b1, and
        // parkPay 2 sends TotalAmount 9.90. With only type 3 set, the expected value is null, so
        // the whole model is expected as JSON.
        String[][] cases = {{"1", null, "b1"}, {"2", null, "9.90"}, {null, "3", null}};
        for (String[] c : cases) {
            // A fresh model is parsed each round, because the loop overwrites parkPay and type and
            // installs the model into aliPayModel.
            PayModel pay = GsonUtil.fromJson("{\"BindTableID\":\"b1\",\"TotalAmount\":\"9.90\",\"merOrderId\":\"m1\"}", PayModel.class);
            pay.parkPay = c[0];
            pay.type = c[1];
            model.set(main, pay);
            ((Handler) field(main, "handler")).obtainMessage(5446, answer).sendToTarget();
            // Posting message 5446 with the answer map only queues it. Idling the main looper runs
            // the handler before the assertions.
            idle();
            assertEquals(c[2] != null ? c[2] : GsonUtil.toJson(pay), sentToPage(page).getString("data"));
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Builds the intent WeChat's SDK would deliver after a payment. The PayResp with the given
     * errCode is serialized into the extras, next to the message extras. The checksum extra is
     * built from the same content, version 1 and package values.
     */
    private Intent wechatAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        return new Intent(app, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 1, "com.tencent.mm"));
    }

    @Test
    public void wechatPayWithoutAPrepayIdFails() throws Exception {
        // A request carrying only appid, with no prepayid, must end in the failure toast.
        callNative(page(main()), "wechatPay", "{\"appid\":\"wx1\"}");
        assertEquals("支付出现异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatsAnswerReachesThePageThroughWXPayEntryActivity() throws Exception {
        // Kept as a controller so that the answer forwarded by WXPayEntryActivity can be delivered
        // with newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        BridgeWebView page = loadedPage(main.get());
        callNative(page, "wechatPay", "{\"appid\":\"wx1\",\"prepayid\":\"p1\",\"BindTableID\":\"b1\",\"merOrderId\":\"m1\"}");
        // One wechatPay call serves both rounds. errCode 0 must map to payResult 1 and send the
        // static wechatPayModel as JSON. -2 maps to payResult 0 and sends only BindTableID b1.
        for (int errCode : new int[]{0, -2}) {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer(errCode)).setup().get();
            // The entry activity finishes itself after starting the intent back to MainActivity.
            assertEquals(true, entry.isFinishing());
            Intent back = shadowOf(entry).getNextStartedActivity();
            assertEquals(errCode == 0 ? 1 : 0, back.getIntExtra("payResult", -1));
            main.newIntent(back);
            assertEquals(errCode == 0 ? GsonUtil.toJson(MainActivity.wechatPayModel) : "b1", sentToPage(page).getString("data"));
        }
    }

    @Test
    public void umsPayByQrCodeReportsTheOrderOnReturn() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        BridgeWebView page = loadedPage(main.get());
        callNative(page, "umsPay", "{\"qrCode\":\"https://qr.example/p\",\"merOrderId\":\"m1\"}");
        // A QR-code payment loads the code's URL into the activity's second web view instead of
        // starting another app.
        assertEquals("https://qr.example/p", lastUrl(main.get().findViewById(R.id.main_alipay_webview)));
        // The order is reported on resume, so a pause and resume cycle plays the return from the
        // payment page. The page then gets "pay" with merOrderId m1.
        main.pause().resume();
        assertEquals("pay", sentToPage(page).getString("handlerName"));
        assertEquals("m1", sentToPage(page).getString("data"));
    }

    @Test
    public void umsPayByWalletReportsTheWalletsAnswer() throws Exception {
        MainActivity main = main();
        BridgeWebView page = loadedPage(main);
        callNative(page, "umsPay", "{\"payWay\":5,\"orderInfo\":\"o1\",\"merOrderId\":\"m1\"}");
        // Request code 10 with pay_result success is the wallet's answer. The page then receives
        // merOrderId m1 and the success toast shows.
        shadowOf(main).callOnActivityResult(10, MainActivity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("m1", sentToPage(page).getString("data"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
