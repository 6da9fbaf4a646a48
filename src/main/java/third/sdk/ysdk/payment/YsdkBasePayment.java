/*
 * Base for payment types: subclasses start a payment from an activity, given order details and a
 * callback.
 */
package third.sdk.ysdk.payment;

import android.app.Activity;

import java.util.HashMap;

public abstract class YsdkBasePayment {
    protected YsdkPaymentCallback callback = null;

    public abstract void payment(Activity ac, HashMap<String, Object> payInfo, YsdkPaymentCallback callback);
}
