/*
 * Adds nothing to the inherited YSDK entry activity; it only places that activity in this package.
 */
package third.sdk.ysdk;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {
}
