package com.dornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dornebex.certification.CertificationDialog;
import com.dornebex.forcedUpdate.DownloadInfo;
import com.dornebex.forcedUpdate.ForcedUpdateDialog;
import com.dornebex.net.Logger;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.splash.SplashDialog;
import com.dornebex.support.BindTipDialogBuilder;
import com.dornebex.usercenter.TipDialog;
import com.dornebex.util.DbHelper;
import com.dornebex.util.DeviceInfo;
import com.dornebex.util.HttpUtil;
import com.dornebex.util.RequestCallback;
import com.dornebex.util.Utils;
import com.sdk.main.AppTestBase;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import third.sdk.ysdk.login.YsdkLoginBaseCallback;
import third.sdk.ysdk.ui.YsdkLoginDialog;

/** The rules, branches and error paths under the jobs. */
public class SdkRulesTest extends AppTestBase {

    private RequestCallback recorder(List<String> results) {
        return new RequestCallback(main, "loading") {
            public void onSuccess(int resultCode, String response) { results.add(resultCode + " " + response); }
            public void onError(int errorCode, String message) { results.add("error " + errorCode); }
        };
    }

    @Test
    public void requestCallbackDispatchesByStatusAndRet() {
        List<String> results = new ArrayList<>();
        RequestCallback callback = recorder(results);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Logger.dialog.isShowing());
        callback.respond("{\"ret\":0,\"msg\":\"ok\"}", 200, "x");
        assertFalse(Logger.dialog.isShowing());
        callback.respond("{\"ret\":3,\"msg\":\"refused\"}", 200, "x");
        callback.respond("timeout", 0, "x");
        assertEquals("[0 {\"ret\":0,\"msg\":\"ok\"}, 3 refused, error 0]", results.toString());
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        List<String> results = new ArrayList<>();
        HttpUtil.baseUrl = "http://localhost:1/";
        HttpUtil.doPostAsync(1, "sdk/init", new HashMap<String, String>(), recorder(results));
        until(() -> !results.isEmpty());
        assertEquals("[error 0]", results.toString());
    }

    @Test
    public void settingsAreReadByKey() {
        assertEquals("1", Utils.getParamCnfValuebyKey(main, "param.cnf", "RATIO"));
        assertNull(Utils.getParamCnfValuebyKey(main, "param.cnf", "NO_SUCH_KEY"));
        assertEquals("", Utils.toURLEncoded(null));
    }

    @Test
    public void splashShowsTheImageAndClosesAfterTwoAndAHalfSeconds() throws Exception {
        List<String> results = new ArrayList<>();
        SDKEntry.getSdkInstance().initSdk(main, true, initRecorder(results), false);
        SplashDialog splash = (SplashDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof SplashDialog && dialog.isShowing()).findFirst().get();
        assertTrue(((ImageView) splash.findViewById(id("iv_show_bg"))).getDrawable() != null);
        until(() -> !results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(splash.isShowing());
    }

    @Test
    public void forcedUpdateStopsInitAndOffersTheDownload() throws Exception {
        server.forceUpdateUrl = "http://localhost/game.apk";
        List<String> results = new ArrayList<>();
        SDKEntry.getSdkInstance().initSdk(main, false, initRecorder(results), false);
        until(() -> showingDialog() instanceof ForcedUpdateDialog);
        click("sh_find_pwd_confirm_btn");
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost/game.apk", download.getDataString());
        assertTrue(results.isEmpty());
    }

    @Test
    public void userRecordsOpenCertificationAtTheFirstLoginOnly() {
        ForcedUpdateDialog.Builder.openCertificationTip(main, "u1", "u1", "", "");
        assertTrue(showingDialog() instanceof CertificationDialog);
        showingDialog().dismiss();
        ForcedUpdateDialog.Builder.openCertificationTip(main, "u1", "u1", "", "");
        assertNull(showingDialog());
        DbHelper dao = new DbHelper(main);
        assertEquals(2, dao.getLongData("select logincount from user where name='u1'"));
        assertEquals(-1, dao.getLongData("select no_such_column from user"));
    }

    @Test
    public void certificationSubmitStaysOnRefusalAndLeavesOnSuccess() throws Exception {
        CertificationDialog dialog = new CertificationDialog(main);
        DeviceInfo.userId = "u2";
        ((EditText) dialog.findViewById(id("sh_realname_et"))).setText("张三");
        EditText idNumber = dialog.findViewById(id("sh_idcard_et"));
        idNumber.setText("123");
        click("sh_certification_submit_btn");
        until(() -> toast().equals("身份信息有误"));
        assertTrue(dialog.isShowing());
        idNumber.setText("11010119900307123X");
        click("sh_certification_submit_btn");
        until(() -> toast().equals("认证成功"));
        assertFalse(dialog.isShowing());
        assertEquals("u2", server.received.get("user/realname").get("uid"));
    }

    @Test
    public void initSchedulesThePushThatPostsItsMessage() {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        Intent push = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        main.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(push.getStringExtra("pushMsg"), posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bindTipConfirmReachesItsListenerAndLogoFollowsTheSwitch() {
        List<Integer> clicks = new ArrayList<>();
        DownloadInfo.ControlKFSwitch(0);
        new BindTipDialogBuilder(main).setPositiveButton((dialog, which) -> clicks.add(which)).Create().show();
        assertEquals(View.GONE, TipDialog.dialog.findViewById(id("sh_logo")).getVisibility());
        click("bind_confirm_btn");
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void recoverableLoginErrorReopensTheLoginDialogAndOtherErrorsReportFailure() {
        click("login_btn");
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 1002;
        new YsdkLoginBaseCallback().OnLoginNotify(ret);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Token过期，需重新登录", toast());
        assertTrue(showingDialog() instanceof YsdkLoginDialog);

        ret.flag = 2000;
        new YsdkLoginBaseCallback().OnLoginNotify(ret);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LoginFailed:msg=登录失败", toast());
        assertNull(showingDialog());
    }

    @Test
    public void payInitRefusalShowsMsgAndUnreachableServerReachesOnPayError() throws Exception {
        click("pay_btn");
        until(() -> toast().equals("请先登录"));

        List<String> results = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("pay_money", "6");
        HttpUtil.baseUrl = "http://localhost:1/";
        SDKEntry.getSdkInstance().pay(params, payRecorder(results), main);
        until(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("error "));
    }
}
