/*
 * Starts a YSDK recharge from the order map built in YsdkOperation.ysdkPay and reports the outcome
 * to the given callback, with a null PayRet on any failure.
 */
package third.sdk.ysdk.payment;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.util.HashMap;

import com.dornebex.util.Utils;

/**
 * YSDK支付
 */
public class YsdkPayment extends YsdkBasePayment {
    /**
     * Replaced by the RATIO value from param.cnf on every payment call.
     */
    private String ratio="1";

    @Override
    public void payment(Activity ac, HashMap<String, Object> payInfo, YsdkPaymentCallback callback) {
        this.callback = callback;
        ratio= Utils.getParamCnfValuebyKey(ac,"param.cnf","RATIO");
        String zoneId = (String) payInfo.get("zoneId");
        // These casts unbox, so the map must hold an Integer under amount and a Boolean under
        // isCanChange.
        int amount = (int)payInfo.get("amount");
        // The orderno entry, not ysdkExt, is sent as the extension argument.
        String ysdkExt = (String) payInfo.get("orderno");
        boolean isCanChange = (boolean)payInfo.get("isCanChange");
        byte[] appResData = (byte[]) payInfo.get("appResData");
        // Integer division truncates: amount 1050 with ratio 100 sends "10"; a ratio of 0 or a
        // non-numeric value throws before recharge runs.
        YSDKApi.recharge(zoneId,(amount/Integer.valueOf(ratio))+"", isCanChange, appResData,ysdkExt, new PayListener() {
            @Override
            public void OnPayNotify(PayRet payRet) {
                // Only ret 0 with payState 0 is paid; every other answer reports a failed payment.
                if (payRet.ret == 0) {
                    switch (payRet.payState) {
                        case 0:
                            callback.onPaymentCallback(true, payRet);
                            break;
                        case 1:
                        default:
                            callback.onPaymentCallback(false, null);
                            break;
                    }
                } else {
                    callback.onPaymentCallback(false, null);
                }
            }
        });
    }
}
