/*
 * Singleton wrapper around one OkHttpClient (15 s connect timeout, 30 s read timeout) that does
 * two jobs. post() form-encodes the params and posts them to JrmfClient's base URL plus the path.
 * It then parses the reply with Gson into the type the callback declares and passes the model to
 * onSuccess on the main thread. Network, read and parse errors go through fail(), which posts a
 * short message. downLoadFile() fetches a URL and delivers the raw bytes, or an error text,
 * through the main-thread Handler.
 */
package com.velnetor.tools.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.utils.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 与jrmf服务端的网络请求：表单POST到JrmfClient的baseUrl，返回的JSON解析为回调声明的模型
 */
public class OkHttpWork {
    private static OkHttpWork instance;
    private final OkHttpClient client;
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread, where
     * the screens update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private OkHttpWork() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpWork getInstance() {
        if (instance == null) {
            instance = new OkHttpWork();
        }
        return instance;
    }

    /**
     * @param path   相对baseUrl的接口路径
     * @param params 表单参数，空值按空字符串发送
     */
    public <T> void post(String path, Map<String, String> params, final OkHttpModelCallBack<T> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        // A null value is sent as an empty string, so {"a": null} goes out as a=.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(JrmfClient.getBaseUrl() + path).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // This runs on OkHttp's worker thread, and any exception from here through the
                    // parse is passed to fail().
                    String json = response.body().string();
                    LogUtil.e("http", json);
                    // Gson returns null for an empty body, and the screens report a null model as
                    // a network error.
                    final T model = gson.fromJson(json, callBack.getModelType());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(model);
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, e);
                } finally {
                    // Closing in finally releases the response on both the success path and the
                    // failure path.
                    response.close();
                }
            }
        });
    }

    /**
     * 下载文件，成功时回调字节数组
     */
    public void downLoadFile(String url, final DownLoadCallBack callBack) {
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed URL; that error
            // is reported at once on the caller's thread, not through the handler.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callBack.onFail(e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFail(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final byte[] bytes;
                try {
                    // A non-2xx response skips the body and leaves bytes null, which becomes an
                    // "HTTP <code>" failure such as "HTTP 404".
                    bytes = response.isSuccessful() ? response.body().bytes() : null;
                } catch (IOException e) {
                    response.close();
                    // A failed body read reuses onFailure, so the error still reaches the callback
                    // on the main thread.
                    onFailure(call, e);
                    return;
                }
                // The code is read before close so that the posted runnable does not need the
                // response.
                final int code = response.code();
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bytes != null) {
                            callBack.onSuccess(bytes);
                        } else {
                            callBack.onFail("HTTP " + code);
                        }
                    }
                });
            }
        });
    }

    private void fail(final OkHttpModelCallBack<?> callBack, final Exception e) {
        LogUtil.e("http", e.toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A timeout maps to "timeout", and every other exception, parse errors included,
                // maps to the generic network message.
                callBack.onFail(e instanceof SocketTimeoutException ? "timeout" : "网络异常，请稍后重试");
            }
        });
    }
}
