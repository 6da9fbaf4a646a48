/*
 * Base class for dialog requests. sendRequest may first show a loading dialog, then commits the
 * request to HttpManager with a ResponseHandler that hands the outcome to
 * onResponseAsyncTaskRender. Subclasses implement only that method, and the view supplies the
 * Context and the toast and close hooks.
 */
package com.dornebex.net;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.dornebex.http.HttpManager;
import com.dornebex.http.HttpRequest;
import com.dornebex.util.ResourceUtil;

/**
 * 弹窗的网络请求，结果由onResponseAsyncTaskRender交回
 */
public abstract class Presenter {
    private DialogView view;

    public Presenter(DialogView view) {
        this.view = view;
    }

    public DialogView getView() {
        return view;
    }

    public abstract void onResponseAsyncTaskRender(String requestId, int ret, String msg);

    /**
     * Tag不为空时显示「加载中」弹窗，由ResponseHandler在返回后关闭
     */
    public void sendRequest(String tag, HttpRequest request) {
        // A null or empty tag skips the loading dialog, but the request is still sent.
        if (!TextUtils.isEmpty(tag)) {
            ProgressDialog dialog = new ProgressDialog(view.getViewContext());
            dialog.setMessage(view.getViewContext().getString(ResourceUtil.getStringId(view.getViewContext(), "shsdk_login_ing")));
            // The dialog is stored in Logger's shared slot so that the response side can close it
            // through Logger.dismiss().
            Logger.dialog = dialog;
            dialog.show();
        }
        HttpManager.getInstance().commitRequestTask(request, new ResponseHandler(this, tag, request));
    }
}
