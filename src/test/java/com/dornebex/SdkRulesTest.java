/*
 * Robolectric tests of the rules beneath the demo screen's actions: callback dispatch, HTTP and
 * server failures, stored records, dialogs, assets, alarms and YSDK login errors. Each test starts
 * from AppTestBase's launched MainActivity, with SdkServer already answering and init finished.
 * Most tests then drive SDK classes directly rather than through screen buttons. Callbacks are
 * turned into strings by recorder, initRecorder and payRecorder, so each expectation is the text
 * of a list. Some tests set the static HttpUtil.baseUrl to port 1 so that requests fail.
 */
package com.dornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dornebex.certification.CertificationDialog;
import com.dornebex.dialog2.DialogManager;
import com.dornebex.forcedUpdate.DownloadInfo;
import com.dornebex.forcedUpdate.ForcedUpdateDialog;
import com.dornebex.http.HttpManager;
import com.dornebex.http.HttpRequest;
import com.dornebex.net.DialogView;
import com.dornebex.net.Logger;
import com.dornebex.pay.retry.RetryHandler;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.splash.SplashDialog;
import com.dornebex.support.BindTipDialogBuilder;
import com.dornebex.support.GameAssetHelper;
import com.dornebex.usercenter.TipDialog;
import com.dornebex.util.DbHelper;
import com.dornebex.util.DeviceInfo;
import com.dornebex.util.HttpUtil;
import com.dornebex.util.RequestCallback;
import com.dornebex.util.Utils;
import com.sdk.main.AppTestBase;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import third.sdk.ysdk.login.YsdkLoginBaseCallback;
import third.sdk.ysdk.ui.YsdkLoginDialog;

/** The rules, branches and error paths under the demo screen's actions. */
public class SdkRulesTest extends AppTestBase {

    /**
     * Success is recorded as code then response, and error as "error" then code. Building the
     * callback with a loading text is what is expected to show Logger.dialog, as the first test
     * checks.
     */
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
        // Idling runs any work the constructor posted, after which the loading dialog must be
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Logger.dialog.isShowing());
        // Status 200 with ret 0 reaches onSuccess with the whole body and must also close the
        // loading dialog.
        callback.respond("{\"ret\":0,\"msg\":\"ok\"}", 200, "x");
        assertFalse(Logger.dialog.isShowing());
        // Status 200 with a nonzero ret still reaches onSuccess, with that ret and the msg text,
        // which gives "3 refused". Status 0 reaches onError with code 0.
        callback.respond("{\"ret\":3,\"msg\":\"refused\"}", 200, "x");
        callback.respond("timeout", 0, "x");
        assertEquals("[0 {\"ret\":0,\"msg\":\"ok\"}, 3 refused, error 0]", results.toString());
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        List<String> results = new ArrayList<>();
        // Connections to port 1 on localhost are normally refused, so the async post fails and
        // onError gets code 0, the same as the status-0 path.
        HttpUtil.baseUrl = "http://localhost:1/";
        HttpUtil.doPostAsync(1, "sdk/init", new HashMap<String, String>(), recorder(results));
        until(() -> !results.isEmpty());
        assertEquals("[error 0]", results.toString());
    }

    @Test
    public void settingsAreReadByKey() {
        // Keys present in the param.cnf asset give their value and an absent key gives null, while
        // toURLEncoded turns null into the empty string.
        assertEquals("1", Utils.getParamCnfValuebyKey(main, "param.cnf", "RATIO"));
        assertNull(Utils.getParamCnfValuebyKey(main, "param.cnf", "NO_SUCH_KEY"));
        assertEquals("", Utils.toURLEncoded(null));
    }

    @Test
    public void splashShowsTheImageAndClosesAfterTwoAndAHalfSeconds() throws Exception {
        List<String> results = new ArrayList<>();
        SDKEntry.getSdkInstance().initSdk(main, true, initRecorder(results), false);
        // Picks the SplashDialog that is still showing from every dialog shown so far, including
        // any left over from startup.
        SplashDialog splash = (SplashDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof SplashDialog && dialog.isShowing()).findFirst().get();
        assertTrue(((ImageView) splash.findViewById(id("iv_show_bg"))).getDrawable() != null);
        // Waits for the init result first, then advances the looper clock 2.5 s. The splash must
        // be gone by then, so a longer splash delay would fail here.
        until(() -> !results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(splash.isShowing());
    }

    @Test
    public void forcedUpdateStopsInitAndOffersTheDownload() throws Exception {
        // With this property set, init is expected to stop at ForcedUpdateDialog. AppTestBase
        // clears the property before each test so it does not carry over.
        System.setProperty("forceUpdateUrl", "http://localhost/game.apk");
        List<String> results = new ArrayList<>();
        SDKEntry.getSdkInstance().initSdk(main, false, initRecorder(results), false);
        until(() -> showingDialog() instanceof ForcedUpdateDialog);
        // Confirm must start an ACTION_VIEW intent for the property's URL, and results stays empty
        // because init never reports.
        click("sh_find_pwd_confirm_btn");
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost/game.apk", download.getDataString());
        assertTrue(results.isEmpty());
    }

    @Test
    public void userRecordsOpenCertificationAtTheFirstLoginOnly() {
        // The first call for u1 stores the user and opens CertificationDialog, while the second
        // finds the stored record and shows nothing.
        ForcedUpdateDialog.Builder.openCertificationTip(main, "u1", "u1", "pw1", "");
        assertTrue(showingDialog() instanceof CertificationDialog);
        showingDialog().dismiss();
        ForcedUpdateDialog.Builder.openCertificationTip(main, "u1", "u1", "pw1", "");
        assertNull(showingDialog());
        DbHelper dao = new DbHelper(main);
        // Both calls are counted, so logincount is 2, and the password is not stored as given. A
        // query on an unknown column returns -1 rather than throwing.
        assertEquals(2, dao.getLongData("select logincount from user where name='u1'"));
        assertNotEquals("pw1", dao.getStringData("select pwd from user where name='u1'"));
        assertEquals(-1, dao.getLongData("select no_such_column from user"));
    }

    @Test
    public void certificationSubmitStaysOnRefusalAndLeavesOnSuccess() throws Exception {
        CertificationDialog dialog = new CertificationDialog(main);
        // Submit takes the uid from this static, and the end of the test checks that the server
        // received it.
        DeviceInfo.userId = "u2";
        ((EditText) dialog.findViewById(id("sh_realname_et"))).setText("张三");
        EditText idNumber = dialog.findViewById(id("sh_idcard_et"));
        // The ID number field is still empty, so submit is refused with a toast and the dialog
        // stays open.
        click("sh_certification_submit_btn");
        until(() -> toast().equals("身份信息有误"));
        assertTrue(dialog.isShowing());
        idNumber.setText("11010119900307123X");
        // With the ID number filled in the server accepts, and success must toast, close the
        // dialog and post the uid to user/realname.
        click("sh_certification_submit_btn");
        until(() -> toast().equals("认证成功"));
        assertFalse(dialog.isShowing());
        assertEquals("u2", server.received.get("user/realname").get("uid"));
    }

    @Test
    public void failedPayReportIsRetriedFiveTimesThenAnswersHttpError() throws Exception {
        login();
        List<String> results = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", DeviceInfo.userId);
        params.put("pay_money", "6");
        // Paying first registers payRecorder as the pay callback. The RetryHandler outcome below
        // is expected to reach that same recorder as its second result.
        SDKEntry.getSdkInstance().pay(params, payRecorder(results), main);
        until(() -> !results.isEmpty());
        HashMap<String, Object> order = new HashMap<>();
        order.put("url", "pay/lost");
        order.put("order_num", "x");
        // Message what 1, carrying an order map, makes RetryHandler post to the order's url. For
        // pay/lost the expected count is 6 hits, one attempt plus five retries, ending in
        // onPayFailed with -1 and "http error".
        new RetryHandler().sendMessage(Message.obtain(null, 1, order));
        until(() -> results.size() == 2);
        assertEquals("failed -1 http error", results.get(1));
        assertEquals(Integer.valueOf(6), server.hits.get("pay/lost"));
    }

    @Test
    public void requestTaskAnswersOkThroughOnResponseAndOtherStatusesThroughOnFailure() throws Exception {
        List<String> results = new ArrayList<>();
        HttpManager.ResponseCallback callback = new HttpManager.ResponseCallback() {
            public void onResponse(int resultCode, String result, String message) { results.add(resultCode + " " + result); }
            public void onFailure(int resultCode, String result, String message) { results.add("failure " + resultCode + result); }
        };
        HttpRequest request = new HttpRequest();
        // Targets the same base URL that HttpUtil uses, which is the server AppTestBase started.
        request.setBaseUrl(HttpUtil.baseUrl);
        request.setAPIPath("role/upload");
        request.addRequestFormParam("uid", "u1");
        HttpManager.getInstance().commitRequestTask(request, callback);
        until(() -> results.size() == 1);
        // The request object is reused: GET on an unknown path gets 404, which reaches onFailure
        // with an empty result, giving "failure 404".
        request.setMethod("GET");
        request.setAPIPath("no/such");
        HttpManager.getInstance().commitRequestTask(request, callback);
        until(() -> results.size() == 2);
        // A second server on a free port (0) answers every path with a Set-Cookie header. The
        // expected "200 {}" shows that such a response still reaches onResponse.
        HttpServer cookieServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        cookieServer.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "lang=zh");
            // A content length of 2 matches the two bytes of "{}" written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        cookieServer.start();
        request.setBaseUrl("http://localhost:" + cookieServer.getAddress().getPort() + "/");
        request.setMethod("POST");
        HttpManager.getInstance().commitRequestTask(request, callback);
        until(() -> results.size() == 3);
        cookieServer.stop(0);
        assertEquals("[200 {\"ret\":0,\"msg\":\"上报成功\"}, failure 404, 200 {}]", results.toString());
    }

    @Test
    public void dialogStackPopsDownToOneAndDismissesByView() {
        List<String> dismissed = new ArrayList<>();
        DialogManager manager = DialogManager.getInstance();
        // The manager is a singleton, so it is emptied first to drop any views left from startup.
        manager.dismissAllDialogView();
        DialogView[] views = new DialogView[3];
        for (int i = 0; i < 3; i++) {
            String name = "view" + i;
            views[i] = new DialogView() {
                // Each view records its name when dismissed, so the order of dismissals can be
                // checked.
                public void dismissDiglogView() { dismissed.add(name); }
                public Context getViewContext() { return main; }
                public void showToast(String msg) {}
                public void dismissProgressDialog() {}
            };
            manager.pushOneDialogView(views[i]);
        }
        // Popping 5 from a stack of 3 stops at one view, leaving the bottom view. Popped views are
        // not dismissed, since dismissed holds only view0 after the next step.
        manager.popMultipleDialogView(5);
        assertEquals(1, manager.getDialogViewStackSize());
        assertEquals(views[0], manager.getLastDialogView());
        // Dismissing by view removes that view from the stack and calls its dismissDiglogView.
        manager.dismissDialogView(views[0]);
        assertEquals(0, manager.getDialogViewStackSize());
        assertEquals(List.of("view0"), dismissed);
        manager.pushOneDialogView(views[1]);
        manager.pushOneDialogView(views[2]);
        // Dismissing all goes from the top down, so view2 is dismissed before view1.
        manager.dismissAllDialogView();
        assertEquals(0, manager.getDialogViewStackSize());
        assertEquals(List.of("view0", "view2", "view1"), dismissed);
    }

    @Test
    public void gameAssetsAreFoundByDirectoryAndCopiedToFiles() throws Exception {
        // For "game1/shansu" the asset URL has the two parts swapped ("shansu/game1"). A path
        // without the second part gives the empty string.
        assertEquals("file:///android_asset/shansu/game1", GameAssetHelper.getGameDwPath(main, "game1/shansu"));
        assertEquals("", GameAssetHelper.getGameDwPath(main, "game1"));
        File copy = new File(main.getFilesDir(), "game1/index.html");
        // The game1 directory under getFilesDir is not created here, so the copy must create it. A
        // missing asset returns false rather than throwing.
        assertTrue(BindTipDialogBuilder.copyAssetDirToFiles(main, "shansu/game1/index.html", copy.getPath()));
        assertEquals("<p>game1</p>\n", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertFalse(BindTipDialogBuilder.copyAssetDirToFiles(main, "shansu/none.html", copy.getPath()));
    }

    @Test
    public void initSchedulesThePushAtNoonOrSixThatPostsItsMessage() {
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Startup already ran init, which is expected to have set this alarm.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        int hour = at.get(Calendar.HOUR_OF_DAY);
        assertEquals("0:2", at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
        assertTrue(hour == 12 || hour == 18);
        // the next of 12:00 and 18:00, plus 2 seconds
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // Worked bounds: an 18:00 trigger set after noon is at most 6 h 2 s ahead, and a 12:00
        // trigger set after 18:00 is at most 18 h 2 s ahead, on the next day.
        assertTrue(ahead > 0 && ahead <= Duration.ofHours(hour == 18 ? 6 : 18).plusSeconds(2).toMillis());
        // The pending intent carries the message chosen by hour, one text for noon and another for
        // 18:00.
        Intent push = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(hour == 12 ? "你冷落我了...其实我要的并不多...只愿你不忙时能想起我..."
                : "主人别不理我...我孤单时，希望你能多陪陪我..", push.getStringExtra("pushMsg"));
        // Sending the saved intent and idling runs its receiver, which must post a notification
        // whose text is the pushMsg extra.
        main.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(push.getStringExtra("pushMsg"), posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bindTipConfirmReachesItsListenerAndLogoFollowsTheSwitch() {
        List<Integer> clicks = new ArrayList<>();
        // With switch 0, TipDialog.dialog's sh_logo view is expected to be gone.
        DownloadInfo.ControlKFSwitch(0);
        new BindTipDialogBuilder(main).setPositiveButton((dialog, which) -> clicks.add(which)).Create().show();
        assertEquals(View.GONE, TipDialog.dialog.findViewById(id("sh_logo")).getVisibility());
        // Confirm must reach the positive listener with which equal to BUTTON_POSITIVE.
        click("bind_confirm_btn");
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
    }

    @Test
    public void recoverableLoginErrorReopensTheLoginDialogAndOtherErrorsReportFailure() throws Exception {
        click("login_btn");
        UserLoginRet ret = new UserLoginRet();
        // Flag 1002 is expected to show this toast and leave a YsdkLoginDialog showing.
        ret.flag = 1002;
        new YsdkLoginBaseCallback().OnLoginNotify(ret);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Token过期，需重新登录", toast());
        assertTrue(showingDialog() instanceof YsdkLoginDialog);
        // the same from YSDK's own thread
        Thread notifier = new Thread(() -> new YsdkLoginBaseCallback().OnLoginNotify(ret));
        notifier.start();
        // join waits until the notify has run, then idling runs whatever it posted to the main
        // looper, and the outcome must match the main-thread call.
        notifier.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Token过期，需重新登录", toast());
        assertTrue(showingDialog() instanceof YsdkLoginDialog);

        // Flag 2000 reports a failed login and leaves no dialog showing.
        ret.flag = 2000;
        new YsdkLoginBaseCallback().OnLoginNotify(ret);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LoginFailed:msg=登录失败", toast());
        assertNull(showingDialog());

        // A new instance with the same flag gives a different toast, so the outcome depends on
        // state outside the instance.
        new YsdkLoginBaseCallback().OnLoginNotify(ret);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装微信", toast());
    }

    @Test
    public void unreachableServerReachesOnPayError() throws Exception {
        List<String> results = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("pay_money", "6");
        // No uid is given and the server is unreachable. Only the "error " prefix of onPayError's
        // result is checked.
        HttpUtil.baseUrl = "http://localhost:1/";
        SDKEntry.getSdkInstance().pay(params, payRecorder(results), main);
        until(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("error "));
    }
}
