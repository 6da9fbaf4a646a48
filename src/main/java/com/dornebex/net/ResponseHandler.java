/*
 * Turns HTTP results into presenter callbacks and view feedback, and also offers a static helper
 * that rescales a view tree. On a 200 response, the body's ret and msg go to the presenter under
 * the request's ID. Other status codes and failures show a timeout toast, and failures also report
 * ret -101. The loading dialog is dismissed only when a request tag was given.
 * relayoutViewWithScale multiplies padding, fixed sizes and margins by one factor, then recurses
 * into children read through reflection.
 */
package com.dornebex.net;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dornebex.http.HttpManager;
import com.dornebex.http.HttpRequest;
import com.dornebex.util.ResourceUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI层 网络返回处理类
 *
 */
public class ResponseHandler implements HttpManager.ResponseCallback {
    // requestBean 对应的Presenter
    private Presenter presenter;
    // 网络请求的Tag，Tag不为空时在返回后关闭「加载中」的弹窗
    private String requestTag;
    // 网络请求的bean类，用于获取请求ID
    private HttpRequest request;

    /**
     * A null or empty requestTag means no loading dialog is dismissed when the response arrives.
     */
    ResponseHandler(Presenter presenter, String requestTag, HttpRequest request) {
        this.presenter = presenter;
        this.requestTag = requestTag;
        this.request = request;
    }

    @Override
    public final void onResponse(int statusCode, String responseString, String desc) {
        Logger.i("ServerOnResponse === code === " + statusCode + " === response === " + responseString + " === message === " + desc);
        // This runs before parsing, so the dialog closes even when the body is not valid JSON.
        if (presenter.getView() != null && !TextUtils.isEmpty(requestTag)) {
            presenter.getView().dismissProgressDialog();
        }
        if (statusCode == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject responseJson = new JSONObject(responseString);
                Logger.i("responseJson === " + responseJson);
                // getInt and getString throw if ret or msg is missing, so such a body is only
                // logged and the presenter never hears of it.
                int ret = responseJson.getInt("ret");
                String msg = responseJson.getString("msg");
                presenter.onResponseAsyncTaskRender(request.getRequestID(), ret, msg);
                return;
            } catch (JSONException e) {
                Logger.e(e.getLocalizedMessage());
            } catch (Exception e) {
                Logger.e(e.getLocalizedMessage());
            }
            // A 200 response with an unparseable body returns here without a toast; only non-200
            // codes reach the timeout tip below.
            return;
        }

        // Any status other than 200, such as 500, is shown to the user as the same timeout tip,
        // and the presenter gets no callback for it.
        if (presenter.getView() != null) {
            String tip = presenter.getView().getViewContext().getString(ResourceUtil.getStringId(presenter.getView().getViewContext(),
                    "shsdk_request_time_out_tip"));
            presenter.getView().showToast(tip);
        }
    }

    @Override
    public final void onFailure(int statusCode, String responseString, String desc) {
        Logger.i("ServerOnResponse onFailure === code === " + statusCode + " === errorResponse === " + responseString + " === message === " + desc);

        // -101 交给业务层表示网络请求失败
        presenter.onResponseAsyncTaskRender(request.getRequestID(), -101, responseString);

        if (presenter.getView() != null && !TextUtils.isEmpty(requestTag)) {
            presenter.getView().dismissProgressDialog();
        }
        // 提示用户请求超时
        if (presenter.getView() != null) {
            String tip = presenter.getView().getViewContext().getString(ResourceUtil.getStringId(presenter.getView().getViewContext(),
                    "shsdk_request_time_out_tip"));
            presenter.getView().showToast(tip);
        }
    }

    public ResponseHandler() {}

    /**
     * 按照倍数缩放视图及子视图和View的LayoutParam参数。
     *
     * @param v   size变化的视图。
     * @param scale 长度缩放倍数。
     */
    public static void relayoutViewWithScale(View v, float scale) {

        // This also ends the recursion on null entries of the child array.
        if (v == null) {
            return;
        }
        // 内边距
        v.setPadding(
                (v.getPaddingLeft() * scale > 0f && v.getPaddingLeft() * scale < 0.5) ? 1 : convertFloatToInt(v.getPaddingLeft() * scale),
                (v.getPaddingTop() * scale > 0f && v.getPaddingTop() * scale < 0.5) ? 1 : convertFloatToInt(v.getPaddingTop() * scale),
                (v.getPaddingRight() * scale > 0f && v.getPaddingRight() * scale < 0.5) ? 1 : convertFloatToInt(v.getPaddingRight() * scale),
                (v.getPaddingBottom() * scale > 0f && v.getPaddingBottom() * scale < 0.5) ? 1 : convertFloatToInt(v.getPaddingBottom() * scale)
        );

        // 宽高及外边距
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams != null) {
            // Only positive sizes are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) are left
            // as they are; for example, a width of 100 at scale 1.5 becomes 150.
            if (layoutParams.width > 0) {
                layoutParams.width = convertFloatToInt(layoutParams.width * scale);
            }
            if (layoutParams.height > 0) {
                layoutParams.height = convertFloatToInt(layoutParams.height * scale);
            }

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                // Follows the same rule as the padding above: a product in (0, 0.5) becomes 1
                // instead of rounding to 0, so a non-zero value never disappears. For example, 1
                // at scale 0.3 gives 0.3 and is stored as 1, while 3 at scale 0.5 gives 1.5 and
                // rounds to 2.
                if (mlp.leftMargin * scale > 0f && mlp.leftMargin * scale < 0.5) {
                    mlp.leftMargin = 1;
                } else {
                    mlp.leftMargin =  convertFloatToInt(mlp.leftMargin* scale);
                }

                if (mlp.rightMargin * scale > 0f && mlp.rightMargin * scale < 0.5) {
                    mlp.rightMargin = 1;
                } else {
                    mlp.rightMargin =  convertFloatToInt(mlp.rightMargin * scale);
                }
                if (mlp.topMargin * scale > 0f && mlp.topMargin * scale < 0.5) {
                    mlp.topMargin = 1;
                } else {
                    mlp.topMargin =  convertFloatToInt(mlp.topMargin * scale);
                }

                if (mlp.bottomMargin * scale > 0f && mlp.bottomMargin * scale < 0.5) {
                    mlp.bottomMargin = 1;
                } else {
                    mlp.bottomMargin =  convertFloatToInt(mlp.bottomMargin* scale);
                }
            }
        }

        if (v instanceof ViewGroup) {
            View[] childList = null;
            try {
                // Children come from ViewGroup's private mChildren field by reflection; if the
                // lookup or access fails, the stack trace is printed and the children are left
                // unscaled.
                Field field = ViewGroup.class.getDeclaredField("mChildren");
                field.setAccessible(true);
                childList = (View[]) field.get(v);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (childList != null) {
                for (View view : childList) {
                    relayoutViewWithScale(view, scale);
                }
            }
        }
    }

    /**
     * Rounds half away from zero through BigDecimal, so 2.5 becomes 3 and -2.5 becomes -3; the
     * float is converted exactly, so 0.5f is exactly 0.5.
     */
    private static int convertFloatToInt(float value) {
        return new BigDecimal(value).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }
}
