/*
 * UI tests of the demo screen: each presses buttons by id name on AppTestBase's launched
 * MainActivity, which has no YSDK account signed in. It then checks toasts, the dialog showing,
 * the intents started and what the server received. A first login goes through YsdkLoginDialog and
 * opens CertificationDialog, while a repeat login goes through SwitchDialog. Pay succeeds only
 * after setPaysForTest(true), and pay and the user center are refused before login.
 */
package com.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.dornebex.certification.CertificationDialog;
import com.dornebex.dialog.ExitGameDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.splash.SplashDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import third.sdk.ysdk.account.SwitchDialog;
import third.sdk.ysdk.sdk.YsdkOperation;
import third.sdk.ysdk.ui.YsdkLoginDialog;

/** Each action of the demo screen, from its button. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void launcherOpensMainWhoseInitReachesYsdkInitUnderTheSplash() throws Exception {
        assertTrue(first.isFinishing());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof SplashDialog));
        // Clearing ysdkIsInit makes the repeated initSdk init YSDK again, so the flag turning true
        // shows that this call set it.
        YsdkOperation.getInstance().ysdkIsInit = false;
        List<String> results = new ArrayList<>();
        SDKEntry.getSdkInstance().initSdk(main, false, initRecorder(results), false);
        until(() -> !results.isEmpty());
        assertEquals("[success 0]", results.toString());
        assertTrue(YsdkOperation.getInstance().ysdkIsInit);
        // Robolectric reports the device model as "robolectric", and init must send it as the
        // model field.
        assertEquals("robolectric", server.received.get("sdk/init").get("model"));
    }

    @Test
    public void loginThroughWechatShowsUidAndCertificationOnce() throws Exception {
        click("login_btn");
        assertTrue(showingDialog() instanceof YsdkLoginDialog);
        click("sh_wechat_login_btn");
        until(() -> toast().startsWith("LoginSuccessed:uid="));
        UserLoginRet record = new UserLoginRet();
        // The uid in the toast must be the open_id of YSDK's stored login record.
        YSDKApi.getLoginRecord(record);
        assertEquals("LoginSuccessed:uid=" + record.open_id, toast());
        assertTrue(showingDialog() instanceof CertificationDialog);
        showingDialog().dismiss();

        // A second login keeps the account after the switch dialog's 3 seconds, with no certification
        click("login_btn");
        assertTrue(showingDialog() instanceof SwitchDialog);
        // Counting toasts catches the new one even though its text equals the first login's.
        int toasts = ShadowToast.shownToastCount();
        until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("LoginSuccessed:uid=" + record.open_id, toast());
        assertNull(showingDialog());
    }

    @Test
    public void switchAccountLogsOutAndOpensLoginAgain() throws Exception {
        String first = login();
        // The certification dialog from the first login is closed so that the next click reaches
        // the screen.
        showingDialog().dismiss();
        click("login_btn");
        click("tv_swtich_user");
        assertTrue(showingDialog() instanceof YsdkLoginDialog);
        click("sh_wechat_login_btn");
        // The new login is expected to give a uid different from the first.
        until(() -> !toast().equals("LoginSuccessed:uid=" + first));
        assertTrue(toast().startsWith("LoginSuccessed:uid="));
    }

    @Test
    public void uploadSendsRoleWithUid() throws Exception {
        String uid = login();
        click("upload_btn");
        // The upload must carry the logged-in uid with role_name abc and data_type 101.
        until(() -> server.received.containsKey("role/upload"));
        assertEquals(uid, server.received.get("role/upload").get("uid"));
        assertEquals("abc", server.received.get("role/upload").get("role_name"));
        assertEquals("101", server.received.get("role/upload").get("data_type"));
    }

    @Test
    public void paidOrderIsNotifiedAndReachesOnPaySuccess() throws Exception {
        login();
        // With payments completing, the server must receive pay/notify with pay_money 100, and the
        // toast must report code 0.
        YSDKApi.setPaysForTest(true);
        click("pay_btn");
        until(() -> toast().startsWith("code="));
        assertEquals("code=0,msg=Pay success", toast());
        assertEquals("100", server.received.get("pay/notify").get("pay_money"));
    }

    @Test
    public void payBeforeLoginToastsTheMissingUid() throws Exception {
        click("pay_btn");
        // Before login the uid is absent, so pay stops with this toast, whose double space is part
        // of the expected text.
        until(() -> toast().equals("uid  isNull"));
    }

    @Test
    public void unpaidRechargeEndsInOnPayFailed() throws Exception {
        String uid = login();
        List<String> results = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("pay_money", "6");
        params.put("server_id", "1");
        params.put("game_no", "g1");
        // Payments are left not completing, so the result is onPayFailed with -1 and pay/notify is
        // never sent.
        SDKEntry.getSdkInstance().pay(params, payRecorder(results), main);
        until(() -> !results.isEmpty());
        assertEquals("failed -1 支付失败", results.get(0));
        assertFalse(server.received.containsKey("pay/notify"));
    }

    @Test
    public void logoutForgetsTheAccount() throws Exception {
        login();
        click("logout_btn");
        assertEquals("logout suc", toast());
        // Logout clears YSDK's record, so the next login opens YsdkLoginDialog instead of
        // SwitchDialog.
        assertEquals(YSDKApi.FLAG_NO_RECORD, YSDKApi.getLoginRecord(new UserLoginRet()));
        click("login_btn");
        assertTrue(showingDialog() instanceof YsdkLoginDialog);
    }

    @Test
    public void userCenterListsEntriesAndOpensOne() throws Exception {
        login();
        showingDialog().dismiss();
        click("user_btn");
        until(() -> showingDialog() instanceof AlertDialog);
        AlertDialog list = (AlertDialog) showingDialog();
        // The list has two entries, and item 1 opens a URL ending in /gift through ACTION_VIEW.
        assertEquals(2, list.getListView().getCount());
        shadowOf(list.getListView()).performItemClick(1);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().endsWith("/gift"));
    }

    @Test
    public void userCenterRefusedBeforeLoginShowsMsg() throws Exception {
        click("user_btn");
        // Before login, the user center only toasts a refusal.
        until(() -> toast().equals("请先登录"));
    }

    @Test
    public void backAsksToExitAndCancelStays() throws Exception {
        // Back is sent as a key down then a key up, and cancel must close the exit dialog and
        // leave the activity running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(showingDialog() instanceof ExitGameDialog);
        click("find_pwd_cancel_btn");
        assertNull(showingDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void exitDialogButtonsReachExitCallback() {
        List<Boolean> results = new ArrayList<>();
        // Confirm reports true and cancel reports false to the exit callback, and each closes its
        // dialog.
        SDKEntry.getSdkInstance().exitGame(main, results::add);
        click("find_pwd_confirm_btn");
        SDKEntry.getSdkInstance().exitGame(main, results::add);
        click("find_pwd_cancel_btn");
        assertEquals("[true, false]", results.toString());
        assertNull(showingDialog());
    }
}
