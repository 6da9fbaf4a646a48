/*
 * Callback contract saying whether a payment succeeded, with YSDK's PayRet result.
 */
package third.sdk.ysdk.payment;

import com.tencent.ysdk.module.pay.PayRet;

public interface YsdkPaymentCallback {
    void onPaymentCallback(boolean success, PayRet payRet);
}
