/*
 * Holds the settings of one outgoing request: base URL and path, method, form fields and file
 * fields, plus a charset, async flag and request ID that are only stored and returned here.
 * RequestTask joins the base URL and API path and sends the form map either as a POST body or as
 * GET query parameters. Both maps are created on their first add, so their getters return null
 * until then.
 */
package com.dornebex.http;

import com.dornebex.net.Logger;
import com.dornebex.util.DeviceInfo;
import com.dornebex.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定义一个Get请求或者POST请求
 */
public final class HttpRequest {
    /*
     * 请求服务器的url
     */
    private String baseUrl;
    private String apiPath;
    /*
     * 请求方式
     */
    private String method = "POST";
    /*
     * 编码格式
     */
    private String charset;
    private boolean async = true;


    private String requestId;
    /*
     * 普通Form表单的参数
     */
    private Map<String, String> formParams;
    /*
     * 文件类型的参数
     */
    private Map<String, List<File>> fileParams;

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;

    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setAPIPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public final String getAPIPath() {
        return apiPath;
    }

    public final void setMethod(String method) {
        // Anything other than exactly "GET" or "POST" (case-sensitive) is ignored and the previous
        // value kept; a null argument throws NullPointerException.
        if (method.equals("GET") || method.equals("POST")) {
            this.method = method;
        }
    }

    public final String getMethod() {
        return method;
    }

    public final void setRequestID(String requestId) {
        this.requestId = requestId;
    }

    public final String getRequestID() {
        return requestId;
    }

    public final String getCharset() {
        return charset;
    }

    public final void setCharset(String charset) {
        this.charset = charset;
    }

    public final boolean isAsync() {
        return async;
    }

    public final void setAsync(boolean async) {
        this.async = async;
    }


    /**
     * 添加一个Form表单的参数
     *
     * @param name  : 参数名（整个Form表单内唯一）
     * @param value : 参数值
     */
    public final void addRequestFormParam(String name, String value) {
        if (formParams == null) {
            // A HashMap, so the order of fields in logs and in the sent request is not their
            // insertion order.
            formParams = new HashMap<String, String>();
        }
        if (name != null) {
            formParams.put(name, value);
        }
        // Runs on every call, even when name is null, and overwrites any caller value stored under
        // model or sdk_ver with the DeviceInfo values passed through Utils.toURLEncoded.
        formParams.put("model", Utils.toURLEncoded(DeviceInfo.model));
        formParams.put("sdk_ver", Utils.toURLEncoded(DeviceInfo.sdkVersion));

    }

    public final Object getRequestFormParam(String name) {
        if (name == null || formParams == null) {
            return null;
        }
        return formParams.get(name);
    }

    /**
     * 获取POST参数map
     */
    public final Map<String, String> getRequestFormParamMap() {
        // Returns the live map, not a copy, and null before the first addRequestFormParam call.
        return formParams;
    }

    /**
     * 添加一个文件类型的参数
     *
     * @param name : 参数名（整个Form表单内唯一）
     * @param file : 文件
     */
    public final void addRequestFileTypeParam(String name, File file) {
        // Wraps the single file in a new list, so a later call with the same name replaces the
        // earlier files instead of adding to them.
        ArrayList<File> list = new ArrayList<File>();
        list.add(file);
        addRequestFileTypeParam(name, list);
    }

    public final void addRequestFileTypeParam(String name, List<File> files) {
        if (fileParams == null) {
            fileParams = new HashMap<String, List<File>>();
        }
        if (name != null) {
            // put replaces any earlier list under this name; a null name is dropped, though the
            // map is still created.
            fileParams.put(name, files);
        }
    }

    public final Object getRequestFileTypeParam(String name) {
        if (name == null || fileParams == null) {
            return null;
        }
        return fileParams.get(name);
    }

    /**
     * 获取文件类型参数map
     */
    public final Map<String, List<File>> getRequestFileTypeParamMap() {
        return fileParams;
    }

    public final void showHttpRequestLog() {
        String request = baseUrl + apiPath + "?";
        Logger.i("AsyncHttpRequest-URL: " + baseUrl + apiPath);
        if (null != formParams) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                Logger.i("AsyncHttpRequest- Params : " + entry.getKey() + " = " + entry.getValue());
                request = request + entry.getKey() + "=" + entry.getValue() + "&";
            }
        }
        if (null != fileParams) {
            for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
                // Only the first file of each list is logged, and an empty list makes get(0) throw
                // IndexOutOfBoundsException.
                Logger.i("AsyncHttpRequest-OKHttpRequest Params : " + entry.getKey() + " = " + entry.getValue().get(0));
                request = request + entry.getKey() + "=" + entry.getValue().get(0) + "&";
            }
        }
        // Removes the last character: the trailing '&' after the parameters, or the '?' when both
        // maps are null or empty.
        Logger.i("AsyncHttpRequestServerRequest = " + request.substring(0, request.length()-1));
    }
}
