/*
 * Coordinates YSDK init, login and payment through the object returned by getInstance. ysdkInit
 * must run first: it stores the activity and callback, builds the login dialog, sets ysdkIsInit,
 * handles the launch intent, registers YsdkLoginBaseCallback and reports init success. ysdkLogin
 * shows the dialog; loginType, the dialog's callback, gets a login object from the factory, and
 * results return through onLoginCallback, which reopens the dialog on recoverable errors and
 * reports at most one final result between calls to ysdkLogin. ysdkPay packs the order into a map
 * for a type-1 payment object whose result is forwarded unchanged. The lifecycle methods pass
 * calls to YSDKApi, sending create, resume and new-intent calls to the first activity when one is
 * found that differs from the caller.
 */
package third.sdk.ysdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

import third.sdk.ysdk.login.YsdkBaseLogin;
import third.sdk.ysdk.login.YsdkLoginBaseCallback;
import third.sdk.ysdk.login.YsdkLoginCallback;
import third.sdk.ysdk.login.YsdkLoginFactory;
import third.sdk.ysdk.payment.YsdkBasePayment;
import third.sdk.ysdk.payment.YsdkPayFactory;
import third.sdk.ysdk.payment.YsdkPaymentCallback;
import third.sdk.ysdk.ui.YsdkLoginDialog;
import third.sdk.ysdk.util.YsdkGetFristActivity;

/**
 * YSDK操作
 */
public class YsdkOperation implements YsdkLoginDialog.YsdkLoginDialogCallback, YsdkLoginCallback, YsdkPaymentCallback {
    private final String TAG = "YsdkOperation";
    private YsdkOperationCallback callback = null;
    private YsdkBaseLogin loginSdk = null;
    private YsdkBasePayment paymentSdk = null;
    private YsdkLoginDialog loginDialog = null;
    private Activity activity = null;
    /**
     * True once a result has been reported; ysdkLogin clears it so the next final result goes out.
     */
    private Boolean isLogin = false;
    private Boolean isShowingLogin = false;
    /**
     * Set in ysdkInit and used to find the first activity when forwarding create, resume and
     * new-intent calls.
     */
    public String launcherAct = "";
    private static YsdkOperation instance = null;
    /**
     * Both login listeners drop notifications until this is set.
     */
    public boolean ysdkIsInit = false;

    public void ysdkInit(Activity ac, String desc, YsdkOperationCallback callback) {
        this.callback = callback;
        activity = ac;
        loginDialog = new YsdkLoginDialog(ac, this);
        launcherAct = YsdkGetFristActivity.getLauncherAct(ac);
        ysdkIsInit = true;
        // Must follow the launcherAct assignment, since ysdkOnNewIntent looks up the first
        // activity with it.
        ysdkOnNewIntent(ac, ac.getIntent());
        YSDKApi.setUserListener(new YsdkLoginBaseCallback());
        YSDKApi.setBuglyListener(new BuglyListener() {
            @Override
            public String OnCrashExtMessageNotify() {
                return null;
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[0];
            }
        });
        // Init is reported as successful unconditionally.
        callback.onInitFinished(true);
    }

    public void ysdkLogin(Activity ac, String desc) {
        // Resets state so the next completed callback is reported; isShowingLogin is cleared on
        // the first callback that does not reopen the dialog.
        isLogin = false;
        isShowingLogin = true;
        loginDialog.show();
    }

    public void ysdkPay(final Activity ac, int amount, String zoneId, boolean isCanChange, byte[] appResData,String ysdkExt,String orderno) {
        paymentSdk = YsdkPayFactory.createYsdkPayment(1);
        HashMap<String, Object> payInfo = new HashMap<>();
        payInfo.put("zoneId",zoneId);
        payInfo.put("amount",amount);
        payInfo.put("isCanChange",isCanChange);
        payInfo.put("appResData",appResData);
        // Both keys are put, but YsdkPayment sends only orderno as the extension argument.
        payInfo.put("ysdkExt",ysdkExt);
        payInfo.put("orderno",orderno);
        paymentSdk.payment(ac,payInfo,this);
    }

    private void ysdkDoLogin(int customType) {
        loginSdk = YsdkLoginFactory.createYsdkLogin(customType);
        // An unknown type only logs; no login callback fires, so nothing is reported for this
        // attempt.
        if (loginSdk == null) {
            Log.e(TAG, "unknown login ");
            return;
        }
        loginSdk.login("", this);
    }

    public void ysdkOnResume(final Activity ac) {
        Activity fristAct = YsdkGetFristActivity.getFristActivity(ac, launcherAct);
        if (fristAct != null && fristAct != ac) {
            YSDKApi.onResume(fristAct);
        } else {
            YSDKApi.onResume(ac);
        }
    }

    public void ysdkOnPause(final Activity ac) {
        YSDKApi.onPause(ac);
    }

    public void ysdkOnStop(final Activity ac) {
        YSDKApi.onStop(ac);
    }

    public void ysdkOnDestroy(final Activity ac) {
        YSDKApi.onDestroy(ac);
    }

    public void ysdkOnCreate(final Activity ac) {
        Activity fristAct = YsdkGetFristActivity.getFristActivity(ac, launcherAct);
        if (fristAct != null && fristAct != ac) {
            YSDKApi.onCreate(fristAct);
        } else {
            YSDKApi.onCreate(ac);
        }
    }

    public void ysdkOnRestart(final Activity ac) {
        YSDKApi.onRestart(ac);
    }

    public void ysdkOnNewIntent(final Activity ac, Intent intent) {
        Activity fristAct = YsdkGetFristActivity.getFristActivity(ac, launcherAct);
        if (fristAct != null && fristAct != ac) {
            // The first activity's own intent is handled instead of the one passed in.
            YSDKApi.handleIntent(fristAct.getIntent());
        } else {
            YSDKApi.handleIntent(intent);
        }
    }

    public void ysdkOnActivityResult(final Activity ac, int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loginType(int customType) {
        ysdkDoLogin(customType);
    }
 
    @Override
    public void onLoginCallback(final boolean success, final HashMap<String, Object> params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted so the dialog is touched only on the UI thread.
                loginDialog.dismiss();
            }
        });
        // Errors the user can recover from reopen the login dialog. Decided here, on the calling
        // thread, so the report check below holds on the first other callback after ysdkLogin and
        // never on a reopening one, whichever thread the callback arrives on.
        final boolean reopen = !success && (params.get("errmsg").equals("用户取消登录")||params.get("errmsg").equals("Token过期，需重新登录")||params.get("errmsg").equals("请重新授权登录"));
        isShowingLogin = reopen;
        if (!success) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (reopen){
                        // This resets isLogin and sets isShowingLogin again before the dialog
                        // reappears.
                        YsdkOperation.getInstance().ysdkLogin(activity,"");
                    }
                    // Shown for every failure, even when the message is empty.
                    Toast.makeText(activity,(String) params.get("errmsg"),Toast.LENGTH_LONG).show();
                }
            });

        }
        // Example after ysdkLogin: a cancel sets isShowingLogin true and reports nothing; a later
        // success sets it false, passes both checks, reports and sets isLogin; any further
        // callback is then skipped until the next ysdkLogin.
        if (!isLogin) {
            if (!isShowingLogin) {
                isLogin = true;
                // info is absent on failure, so failures report a null UserLoginRet.
                callback.onLoginFinished(success, (UserLoginRet) params.get("info"));
                Log.e("SHLog", "onLoginCallback2:" + params);
            }
        }
    }


    @Override
    public void onPaymentCallback(final boolean success, PayRet payRet) {
        // Forwarded as is; YsdkPayment passes a null PayRet on failure.
        callback.onPayFinished(success,payRet);
    }
    /**
     * Created on the first call and reused after that.
     */
    public static YsdkOperation getInstance() {
        if (instance == null) {
            instance = new YsdkOperation();
        }
        return instance;
    }

}
