/*
 * Receives YSDK login notifications through the listener set in YsdkOperation.ysdkInit and turns
 * each result flag into a success flag and message for YsdkOperation.onLoginCallback.
 * Notifications are dropped until ysdkIsInit is set, and wakeup and relation notifications are
 * ignored.
 */
package third.sdk.ysdk.login;

import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;

import third.sdk.ysdk.sdk.YsdkOperation;

public class YsdkLoginBaseCallback implements UserListener {

    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        Log.i("SHLog", YsdkOperation.getInstance().ysdkIsInit + "userLoginRet.flag  === " + userLoginRet.toString());
        String errmsg = "";
        boolean success = false;
        HashMap<String, Object> loginInfo = new HashMap<>();
        if (YsdkOperation.getInstance().ysdkIsInit) {
            // The messages for 1001, 1002, 2002, 2004 and 3302 match the strings that make
            // onLoginCallback reopen the login dialog; 1004 and 2000 only show a toast.
            switch (userLoginRet.flag) {
                case 0:
                    // The record is read back into this same object, which goes out under "info".
                    YSDKApi.getLoginRecord(userLoginRet);
                    success = true;
                    loginInfo.put("info", userLoginRet);
                    break;
                case 1001:
                    errmsg = "用户取消登录";
                    break;
                case 1002:
                    errmsg = "Token过期，需重新登录";
                    break;
                case 1004:
                    errmsg = "未安装QQ";
                    break;
                case 2000:
                    errmsg = "未安装微信";
                    break;
                case 2002:
                    errmsg = "用户取消登录";
                    break;
                case 2004:
                    errmsg = "Token过期，需重新登录";
                    break;
                case 3100:
                    // Logs out but leaves errmsg empty, so this reports a failure with an empty
                    // message that does not reopen the dialog.
                    YSDKApi.logout();
                    break;
                case 3302:
                    errmsg = "请重新授权登录";
                    break;
                default:
                    break;
            }
            // Put in every case, because onLoginCallback calls equals on it for every failure.
            loginInfo.put("errmsg", errmsg);
            YsdkOperation.getInstance().onLoginCallback(success, loginInfo);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {
    }
}
