/*
 * Maps a payment type code to a payment implementation and builds a new YsdkPayment on each call
 * with type 1.
 */
package third.sdk.ysdk.payment;

public class YsdkPayFactory {
    /**
     * 1为YSDK支付，其他类型返回null
     */
    public static YsdkBasePayment createYsdkPayment(int payType) {
        if (payType == 1) {
            return new YsdkPayment();
        }
        return null;
    }
}
