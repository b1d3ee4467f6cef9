// Stand-in for the DH framework's HTTP helper (outside code that no registry serves), over Apache
// httpclient: each request runs on its own thread and answers the callback on the main thread.
package com.dh.framework.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.logsdk.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class DHHttpUtils {
    private static final int DEFAULT_TIMEOUT = 30;
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** GET with a timeout in seconds; returns the client, whose cookie store the answer fills. */
    public static HttpClient get(Context context, String url, Map<String, String> params,
                                 DHHttpCallBack<String> callBack, int timeout) {
        return send(false, url, params, callBack, null, timeout);
    }

    public static HttpClient get(Context context, String url, Map<String, String> params,
                                 DHHttpCallBack<String> callBack, CookieStore cookieStore) {
        return send(false, url, params, callBack, cookieStore, DEFAULT_TIMEOUT);
    }

    public static HttpClient post(Context context, String url, Map<String, String> params,
                                  DHHttpCallBack<String> callBack) {
        return send(true, url, params, callBack, null, DEFAULT_TIMEOUT);
    }

    public static HttpClient post(Context context, String url, Map<String, String> params,
                                  DHHttpCallBack<String> callBack, CookieStore cookieStore) {
        return send(true, url, params, callBack, cookieStore, DEFAULT_TIMEOUT);
    }

    private static HttpClient send(boolean post, String url, Map<String, String> params,
                                   final DHHttpCallBack<String> callBack, CookieStore cookieStore, int timeout) {
        final DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout * 1000);
        client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout * 1000);
        if (cookieStore != null) {
            client.setCookieStore(cookieStore);
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }
        }
        final HttpUriRequest request;
        try {
            if (post) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                request = httpPost;
            } else {
                request = new HttpGet(pairs.isEmpty() ? url : url + "?" + URLEncodedUtils.format(pairs, "UTF-8"));
            }
        } catch (Exception e) {
            answer(callBack, null, e, 0, String.valueOf(e));
            return client;
        }
        Log.d((post ? "POST " : "GET ") + request.getURI());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = client.execute(request);
                    int status = response.getStatusLine().getStatusCode();
                    String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (status == HttpStatus.SC_OK) {
                        answer(callBack, body, null, 0, null);
                    } else {
                        answer(callBack, null, null, status, body);
                    }
                } catch (Exception e) {
                    answer(callBack, null, e, 0, String.valueOf(e));
                }
            }
        }).start();
        return client;
    }

    private static void answer(final DHHttpCallBack<String> callBack, final String body, final Throwable t,
                               final int errorNo, final String msg) {
        if (callBack == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (body != null) {
                    callBack.onSuccess(body);
                } else {
                    callBack.onFailure(t, errorNo, msg);
                }
            }
        });
    }
}
