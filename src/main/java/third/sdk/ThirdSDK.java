/*
 * Singleton wrapper over YsdkOperation. init, login and pay store the activity and callbacks, then
 * start the matching YSDK call, and the results come back through the YsdkOperationCallback
 * methods. Init completion goes to SdkCallback as "thirdInitFinished", and login results reach the
 * game's LoginCallback on the UI thread. A successful payment is handed to RetryHandler as an
 * order notice, while a failed one goes straight to SdkCallback.
 */
package third.sdk;

import android.app.Activity;
import android.os.Message;

import com.dornebex.forcedUpdate.ForcedUpdateDialog;
import com.dornebex.login.LoginResult;
import com.dornebex.pay.retry.RetryHandler;
import com.dornebex.sdk.callback.LoginCallback;
import com.dornebex.util.DeviceInfo;
import com.dornebex.util.ResourceUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.third.base.SdkCallback;

import java.util.HashMap;

import third.sdk.ysdk.account.SwitchDialog;
import third.sdk.ysdk.sdk.YsdkOperation;
import third.sdk.ysdk.sdk.YsdkOperationCallback;

/**
 * 渠道SDK（YSDK）的初始化、登录和支付
 */
public class ThirdSDK implements YsdkOperationCallback {
    private static ThirdSDK instance = null;
    private SdkCallback sdkCallback;
    private Activity activity;
    private LoginCallback loginCallback;
    private HashMap<String, Object> payParams;

    public static ThirdSDK getInstance() {
        if (instance == null) {
            instance = new ThirdSDK();
        }
        return instance;
    }

    public SdkCallback getSdkCallback() {
        return sdkCallback;
    }

    public void init(Activity activity, SdkCallback sdkCallback) {
        this.activity = activity;
        this.sdkCallback = sdkCallback;
        YsdkOperation.getInstance().ysdkInit(activity, "", this);
    }

    /**
     * 有登录记录时先让用户选择是否切换账号
     */
    public void login(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.loginCallback = callback;
        UserLoginRet ret = new UserLoginRet();
        // getLoginRecord fills ret; flag 0 is treated as a saved login and offers SwitchDialog,
        // and any other flag goes straight to ysdkLogin.
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            new SwitchDialog(activity, ResourceUtil.getStyleId(activity, "sh_dialog"), YsdkOperation.getInstance()).show();
        } else {
            YsdkOperation.getInstance().ysdkLogin(activity, "");
        }
    }

    public void pay(Activity activity, HashMap<String, Object> params) {
        this.activity = activity;
        this.payParams = params;
        // pay_money must be a numeric String; it is parsed as a float and truncated toward zero,
        // so "6.99" becomes 6, and non-numeric text throws NumberFormatException.
        int money = (int) Float.valueOf((String) params.get("pay_money")).floatValue();
        YsdkOperation.getInstance().ysdkPay(activity, money, (String) params.get("server_id"), false, null,
                (String) params.get("3rdext"), (String) params.get("order_num"));
    }

    @Override
    public void onInitFinished(boolean success) {
        // The fixed message lets SdkCore treat this as the second init stage rather than
        // "thirdStartInit".
        sdkCallback.onInitCallback(success, "thirdInitFinished");
    }

    /**
     * 可能在计时器线程回调，转到UI线程处理
     */
    @Override
    public void onLoginFinished(final boolean success, final UserLoginRet ret) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    loginCallback.onLoginFailed(-1, "登录失败");
                    return;
                }
                // userId is set before the game callback, so calls the game makes inside
                // onLoginSuccess already see it.
                DeviceInfo.userId = ret.open_id;
                loginCallback.onLoginSuccess(0, new LoginResult(ret.open_id));
                ForcedUpdateDialog.Builder.openCertificationTip(activity, ret.open_id, ret.open_id, "", "");
            }
        });
    }

    /**
     * 支付成功后向服务器上报订单，失败时直接回调
     */
    @Override
    public void onPayFinished(boolean success, PayRet payRet) {
        if (!success) {
            sdkCallback.onPayFinishCallback(false, "支付失败");
            return;
        }
        // The order fields come from the map saved by pay(), so that call must belong to this same
        // payment; on this path sdkCallback is not called here.
        HashMap<String, Object> order = new HashMap<String, Object>();
        order.put("url", "pay/notify");
        order.put("order_num", payParams.get("order_num"));
        order.put("uid", payParams.get("uid"));
        order.put("pay_money", payParams.get("pay_money"));
        Message message = new Message();
        message.what = 1;
        message.obj = order;
        new RetryHandler().sendMessage(message);
    }
}
