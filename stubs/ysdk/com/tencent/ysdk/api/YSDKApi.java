/*
 * Stand-in for Tencent's YSDK (sign-in and billing), which no reachable registry serves: only the
 * members that this project calls, enough for its code to run.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public final class YSDKApi {
    /** Flag of getLoginRecord when no account is signed in. */
    public static final int FLAG_NO_RECORD = 3000;
    /** payState of a recharge that the user left unpaid. */
    public static final int PAY_STATE_UNPAID = 1;

    private static UserListener userListener;
    private static UserLoginRet record;
    private static boolean pays = false;

    /** Only a test's own call makes recharge answer paid; by default it answers unpaid. */
    public static void setPaysForTest(boolean paid) {
        pays = paid;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    /** Signs an account in and tells the user listener set last, on the calling thread. */
    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        ret.pf = platform.name().toLowerCase() + "-android";
        record = ret;
        UserLoginRet notified = new UserLoginRet();
        getLoginRecord(notified);
        userListener.OnLoginNotify(notified);
    }

    public static int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.flag = FLAG_NO_RECORD;
            ret.pf = "";
            ret.open_id = "";
        } else {
            ret.flag = record.flag;
            ret.pf = record.pf;
            ret.open_id = record.open_id;
        }
        return ret.flag;
    }

    public static void logout() {
        record = null;
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, PayListener listener) {
        PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = pays ? 0 : PAY_STATE_UNPAID;
        listener.OnPayNotify(ret);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
