/*
 * Runs a login on the WX platform: login stores the callback, registers this object as the YSDK
 * user listener and starts the login. Each login notification then has its flag mapped to a
 * success flag and message for the stored callback, but only after ysdkIsInit is set and while a
 * callback exists. Wakeup and relation notifications are only logged.
 */
package third.sdk.ysdk.login;

import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;

import third.sdk.ysdk.sdk.YsdkOperation;

/**
 * YSDK微信登录
 */
public class YsdkWechatLogin extends YsdkBaseLogin implements UserListener {
    @Override
    public void login(String desc, YsdkLoginCallback callback) {
        this.callback = callback;
        YSDKApi.setUserListener(this);
        YSDKApi.login(ePlatform.WX);
    }

    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        Log.e("SHLog", "OnLoginNotify:" + userLoginRet);
        if (YsdkOperation.getInstance().ysdkIsInit){
            if (callback != null) {
                String errmsg = "";
                boolean success = false;
                HashMap<String, Object> loginInfo = new HashMap<>();
                // Logged before any entry is put, so it always prints an empty map.
                Log.e("SHLog", "OnLoginNotify:loginInfo:" + loginInfo);
                switch (userLoginRet.flag) {
                    case 0:
                        YSDKApi.getLoginRecord(userLoginRet);
                        success = true;
                        loginInfo.put("info", userLoginRet);
                        break;
                    case 1001:
                        errmsg = "用户取消登录";
                        break;
                    case 2000:
                        errmsg = "未安装微信";
                        break;
                    case 2002:
                        errmsg = "用户取消登录";
                        break;
                    case 2004:
                        // 2004 gets the message the base callback uses for 3302, not its 1002
                        // message; it, 1001 and 2002 all reopen the dialog in onLoginCallback,
                        // while 2000 does not.
                        errmsg = "请重新授权登录";
                        break;
                    // Flags not listed, such as 1002 or 3100, fail with an empty message.
                    default:
                        break;
                }
                loginInfo.put("errmsg", errmsg);
                callback.onLoginCallback(success, loginInfo);
            }
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        Log.e("SHLog", "WakeupRet:" + wakeupRet);
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {
        Log.e("SHLog", "userRelationRet:" + userRelationRet);
    }


}
