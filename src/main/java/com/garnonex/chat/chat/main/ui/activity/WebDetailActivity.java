/*
 * Shows a web page inside an X5 WebView screen, loading it by POST with a form body, by GET, or
 * from the launching intent's data URI. start packs the URL, PARAMS and title extras. initData
 * reads them into the bundle field, sets up the toolbar and then calls initWeb, which configures
 * the view, installs its clients and starts the first load. While the user browses, mPrevUrl and
 * the footer label follow in-page navigation. The back key steps through web history, and
 * onDestroy tears the view down.
 */
package com.garnonex.chat.chat.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.utils.CertifiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebDetailActivity extends CommonActivity{

    @BindView(R.id.web_view)
    public WebView webView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.support_title)
    TextView supportView;

    /**
     * Launch extras, replaced by an empty Bundle when absent, so it is non-null after initData.
     * onReceivedTitle reads it again to decide whether page titles may replace the toolbar title.
     */
    private Bundle bundle;

    /**
     * onActivityResult closes this screen for any result that arrives with this request code.
     */
    private static final int WEBVIEW_OPEN_ACTIVITY_REQUEST_CODE = 0xFF;

    /**
     * Last URL loaded in this view. It is empty only before the first load, which switches
     * shouldOverrideUrlLoading to its first-navigation branch.
     */
    private String mPrevUrl;

    /**
     * The "URL", "PARAMS" and "title" keys must match the ones read in initData and initWeb. A
     * null or empty params makes the page load by GET instead of POST.
     */
    public static void start(Context context, String url, String params,String title){
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("PARAMS", params);
        bundle.putString("title", title);
        Intent intent = new Intent(context, WebDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_web_detail;
    }

    @Override
    public void initData() {
        bundle = getIntent().getExtras();
        // With an empty bundle every getString returns its default, so loading falls through to
        // the intent's data URI.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A non-empty passed title is shown and kept; onReceivedTitle only sets page titles when
        // this title is empty.
        if(NullUtil.isNotEmpty(bundle.getString("title",""))){
            getToolbar().showback().setTitle(bundle.getString("title",""));
        }else{
            getToolbar().showback();
        }
        initWeb();
    }
    private void initWeb() {
        //获取WebView的设置
        WebSettings webSetting = webView.getSettings();
        //开启DOM存储功能，默认false
        webSetting.setDomStorageEnabled(true);
        //让WebVIew支持js功能，rebView默认不支持运行加载js
        webSetting.setJavaScriptEnabled(true);
        //不阻止加载网络图片
        webSetting.setBlockNetworkImage(false);
        //设置透明色
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!TextUtils.isEmpty(mPrevUrl)){
                    if(!mPrevUrl.equals(url)){
                        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                            mPrevUrl = url;
                            Uri u = Uri.parse(url);
                            supportView.setText("网页由 " + u.getHost() + " 提供");
                            webView.loadUrl(url);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // If no app handles the scheme, startActivity throws; the exception is
                            // only printed, and the link is still reported as handled.
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }else{
                        return false;
                    }
                }else{
                    // First navigation: any scheme is loaded in this view, with no http/https
                    // check.
                    mPrevUrl = url;
                    Uri u = Uri.parse(url);
                    supportView.setText("网页由 " + u.getHost() + " 提供");
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Passes the error handler and the current page URL to CertifiUtils after the
                // default handling.
                CertifiUtils.OnCertificateOfVerification(sslErrorHandler, webView.getUrl());
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                if(NullUtil.isEmpty(bundle.getString("title",""))){
                    getToolbar().setTitle(s);
                }
                super.onReceivedTitle(webView, s);
            }
        });

        //增加下载网页中的文件的监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // A download opens through an external ACTION_VIEW app only when one resolves;
                // otherwise nothing happens. Opening a local .txt file also closes this screen.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                    startActivity(intent);
                    if (uri.getScheme().equals("file") && uri.toString().endsWith(".txt")) {
                        finish();
                    }
                }
            }
        });

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh does not reload the page; it only ends the refresh animation after
            // 500 ms, marked as successful.
            mRefreshLayout.finishRefresh(500, true);
        });

        String url = bundle.getString("URL");
        String params = bundle.getString("PARAMS");

        // Three cases: URL and params means POST, URL only means GET, and neither falls back to
        // intent data. Each case sets mPrevUrl first, so the first override compares against the
        // loaded page.
        if (NullUtil.isNotEmpty(params) && NullUtil.isNotEmpty(url)) {
            mPrevUrl = url;
            try {
                // params is already a form body ("a=1&b=2"); its separators must reach the server.
                webView.postUrl(url, params.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (NullUtil.isEmpty(params) && NullUtil.isNotEmpty(url)) {
            mPrevUrl = url;
            webView.loadUrl(url);
        }else if (getIntent().getData() != null){
            Uri uri = getIntent().getData();
            mPrevUrl = uri.toString();
            webView.loadUrl(mPrevUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history and only leaves the screen when there is nothing to go
        // back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (webView !=null) {
            // Loads an empty page, clears history and detaches the view from its parent before
            // destroy. The field is then nulled, so the guard stops a second teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.setTag(null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WEBVIEW_OPEN_ACTIVITY_REQUEST_CODE) {
            finish();
        }
    }

}
