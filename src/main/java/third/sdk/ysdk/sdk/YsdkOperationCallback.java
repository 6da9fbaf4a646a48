/*
 * Callback contract for the three YSDK stages of init, login and pay: each reports a success flag,
 * and login and pay also pass YSDK's result object.
 */
package third.sdk.ysdk.sdk;

import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

public interface YsdkOperationCallback {
    void onInitFinished(boolean success);

    void onLoginFinished(boolean success, UserLoginRet ret);

    void onPayFinished(boolean success, PayRet payRet);
}
