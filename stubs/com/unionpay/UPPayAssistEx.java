package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the UnionPay payment SDK (billing, not served here). No wallet is installed, so
 * nothing is paid: a wallet's answer would come back to the activity's onActivityResult.
 */
public class UPPayAssistEx {
    public static void startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Log.i("UPPayAssistEx", "startPay " + orderInfo + " mode " + mode + ": no wallet, unpaid");
    }

    public static boolean checkWalletInstalled(Context context) {
        return false;
    }
}
