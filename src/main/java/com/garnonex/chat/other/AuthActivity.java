/*
 * Handles a login-authorization request that another app starts through a URI. The URI's host is
 * used as the calling app's package name, and its appid query parameter names the app to the
 * server. initData shows the app's icon and name from an appinfo request. Tapping confirm asks the
 * server for a code and sends it in an Intent to the caller's .sxapi.SXEntryActivity. The back
 * view and a failed appinfo request send an error code to that same activity instead. The URI in
 * data and the response in mData are written by initData and read by onClick, so onClick depends
 * on initData having run first.
 */
package com.garnonex.chat.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.main.bean.AuthBean;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.utils.FJsonUtils;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class AuthActivity extends CommonActivity {

    @BindView(R.id.im_auth_iv)
    ImageView mImAuthIv;
    @BindView(R.id.im_auth_tv)
    TextView mImAuthTv;
    @BindView(R.id.im_auth_sb)
    TextView mImAuthSb;

    @BindView(R.id.im_back_tv)
    TextView mImBackTv;

    /**
     * Set only by a successful appinfo response; while it is null, a tap on the confirm view does
     * nothing.
     */
    private AuthBean mData;

    private String appid;
    /**
     * The launching URI: its host is both the bundleid sent to the server and the package that
     * every reply Intent targets.
     */
    private Uri data;
    /**
     * 获取参数
     *
     * @param bundleExtras
     */
    @Override
    public void getBundleExtras(Bundle bundleExtras) {
        super.getBundleExtras(bundleExtras);
        // A copy of this activity that is not its task's root but was started as MAIN with a
        // LAUNCHER category finishes at once, so the task already running comes back instead of a
        // second copy on top of it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && !TextUtils.isEmpty(action) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    @Override
    public void initData() {
        // Both the user object and its id must be non-empty; otherwise the user is sent to the
        // login screen and this activity finishes without reading the URI.
        if (!NullUtil.isEmpty(UserManager.getInstance().getUser()) && !NullUtil.isEmpty(UserManager.getInstance().getUser().getUserid())) {
            data = getIntent().getData();
            appid = data.getQueryParameter("appid");
            L.e(appid);
            Map<String, Object> map = Api.createMap();
            map.put("action", "appinfo");
            map.put("appid", appid);
            map.put("bundleid", data.getHost());
            // getSign gets the map once action, appid and bundleid are already in it, and its
            // result is added as one more entry.
            map.put("sign", MapUtils.getSign(map));
            getRxManager().add(Api.getDefault().authApp(map)
                    .compose(RxHelper.handleResults())
                    .subscribeWith(new BaseSubscriber<AuthBean>(true, false) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Any failure of the appinfo request sends errcode -4 with the cancel
                            // text to the caller's entry activity and closes this screen.
                            Intent intent = new Intent();
                            intent.setClassName(data.getHost(), data.getHost()+".sxapi.SXEntryActivity"); // 包名 + ".sxapi.SXEntryActivity"
                            intent.putExtra("_sxapi_command_type", 1); // 指令类型，1 - 授权登录
                            intent.putExtra("_sxapi_baseresp_errcode", -4); // 返回码
                            intent.putExtra("_sxapi_baseresp_errstr", "取消登录");
                            startActivity(intent);
                            finish();

                        }

                        @Override
                        protected void _onNext(AuthBean data) {
                            // Kept so the confirm tap can read the server's appid.
                            mData = data;
                            ImageLoaderUtils.displayRound(AuthActivity.this, mImAuthIv, data.getAppicon());
                            mImAuthTv.setText(data.getAppname());
                        }
                    }));
        } else {
            LoginMovieActivity.start(this);
            finish();
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_auth;
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @OnClick({R.id.im_auth_sb, R.id.im_back_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back_tv:
                // The back view replies with errcode -2 and the appid from the URI, then closes.
                Intent intent = new Intent();
                intent.setClassName(data.getHost(), data.getHost()+".sxapi.SXEntryActivity"); // 包名 + ".sxapi.SXEntryActivity"
                intent.putExtra("_sxapi_command_type", 1); // 指令类型，1 - 授权登录
                intent.putExtra("_sxapi_baseresp_errcode", -2); // 返回码，-2 - 取消登录
                intent.putExtra("_sxapi_baseresp_errstr", "取消登录");
                intent.putExtra("appid",appid);
                startActivity(intent);
                finish();
                break;
            case R.id.im_auth_sb:
                // A tap before appinfo succeeds, or after it failed, is ignored.
                if (mData == null) {
                    break;
                }
                Map<String, Object> map = Api.createMap();
                map.put("action", "getcode");
                // The request uses the appid from the server response, but the reply Intent
                // carries the appid from the URI.
                map.put("appid", mData.getAppid());
                map.put("sign", MapUtils.getSign(map));
                // RxHelper.handleResults is not applied here, so the server status is checked by
                // hand against 200 in _onNext.
                getRxManager().add(Api.getDefault().authCode(map)
                        // IO 线程请求，回到主线程处理结果
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseSubscriber<SimpleRes>() {
                            @Override
                            protected void _onNext(SimpleRes data) {
                                if (data.getCode() == 200) {
                                    // The data string is parsed as JSON and its "code" entry is
                                    // cast to String.
                                    String code = (String) FJsonUtils.json2Map(data.getData()).get("code");
                                    Intent intent = new Intent();
                                    // AuthActivity.this.data is needed because the callback
                                    // parameter named data hides the URI field.
                                    intent.setClassName(AuthActivity.this.data.getHost(), AuthActivity.this.data.getHost()+".sxapi.SXEntryActivity"); // 包名 + ".sxapi.SXEntryActivity"
                                    intent.putExtra("_sxapi_command_type", 1); // 指令类型，1 - 授权登录
                                    intent.putExtra("appid",appid);
                                    intent.putExtra("code", code);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // A non-200 reply keeps the screen open and shows the server's
                                    // message.
                                    showErrorToast(data.getMessage());
                                }
                            }
                        }));

                break;
            default:
                break;
        }
    }
}
