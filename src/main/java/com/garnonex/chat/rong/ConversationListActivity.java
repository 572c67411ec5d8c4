/*
 * Works as a screen with no layout that decides where to send the user when a conversation-list
 * link opens the app. A push launch (scheme "rong" with isFromPush=true) parses the "options"
 * extra and records the notification event. It then goes through enterActivity, as a launch while
 * the IM client is DISCONNECTED does. Any other connection status goes straight to MainActivity.
 * enterActivity sends a user whose cached token is "default" to the login screen. Otherwise
 * reconnect connects with the token, and its callbacks open MainActivity or the login screen.
 * Every path ends by finishing this activity.
 */
package com.garnonex.chat.rong;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.L;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.utils.DialogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表
 */
public class ConversationListActivity extends CommonActivity {
    private static final String TAG =
            ConversationListActivity.class.getSimpleName();

    @Override
    public int setLayoutId() {
        // No layout is inflated; while this activity decides where to go, the user sees only the
        // loading dialog.
        return NO_NEED_LAYOUT;
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public void initData() {
        // The dialog stays up until enterActivity dismisses it before connecting.
        DialogUtils.showLoading(getResources().getString(R.string.im_loading), false);
        Intent intent = getIntent();
        // The launching intent is expected to carry a data URI; the push branch applies only when
        // its scheme is "rong" and isFromPush is exactly the string "true".
        Uri uri = intent.getData();
        //通过isFromPush的值是否为true来判断是否是通知栏消息！
        if (uri.getScheme().equals("rong") && uri.getQueryParameter("isFromPush") != null
                && uri.getQueryParameter("isFromPush").equals("true")) {
            // The options extra is JSON: "appData" is only logged, and the "rc" object carries the
            // id used to record the notification click.
            String options = getIntent().getStringExtra("options");
            if (options != null) {
                L.d("options:" + options);
                //解析options
                try {
                    JSONObject jsonObjectOptions = new JSONObject(options);
                    if (jsonObjectOptions.has("appData")) {
                        String pushData = jsonObjectOptions.getString("appData");
                        L.d("pushData:" + pushData);
                    }
                    if (jsonObjectOptions.has("rc")) {
                        JSONObject jsonObjectRc = jsonObjectOptions.getJSONObject("rc");
                        L.d("rc:" + jsonObjectRc);
                        // The value is not used, but getString throws JSONException when "tId" is
                        // absent, which jumps to the catch and skips recording the push id.
                        jsonObjectRc.getString("tId");
                        String pushId = jsonObjectRc.getString("id");
                        if (!TextUtils.isEmpty(pushId)) {
                            // The event is recorded only for a non-empty id.
                            RongPushClient.recordNotificationEvent(pushId);
                            L.d("pushId:" + pushId);
                        }
                        if (jsonObjectRc.has("ext")) {
                            JSONObject jsonObjectExt = jsonObjectRc.getJSONObject("ext");
                            if (jsonObjectExt != null) {
                                L.d("ext:" + jsonObjectExt.toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; the launch still continues to enterActivity
                    // below.
                    e.printStackTrace();
                }
            }
            // A push launch always goes on to the token check and connect, whether or not the
            // options parsed.
            enterActivity();

        } else if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) { //未连接
            // A disconnected client needs the same token check and connect as a push launch.
            enterActivity();
        } else {//若已经连接，则跳转至MainActivity
            // Any status other than DISCONNECTED, such as CONNECTING, skips the connect and opens
            // the main screen.
            MainActivity.start(this);
            finish();
        }
    }


    private void enterActivity() {
        // A token equal to "default" is treated as no usable login and sends the user to the login
        // screen instead of connecting.
        String token = UserCache.getUser().getToken();

        if (token.equals("default")) {
            LoginMovieActivity.start(this);
            finish();
        } else {

            DialogUtils.dismiss();

            reconnect(token);
        }
    }

    /**
     * onSuccess goes to MainActivity. On a wrong token or an error the callbacks log and go to the
     * login screen.
     */
    private void reconnect(String token) {

        // The connect runs asynchronously; each of the three callbacks starts the next screen and
        // then finishes this activity.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {                  //连接融云服务器。

            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "---onTokenIncorrect--");
                LoginMovieActivity.start(ConversationListActivity.this);
                finish();
            }

            @Override
            public void onSuccess(String userid) {

                Log.i(TAG, "---onSuccess--" + userid);
                DialogUtils.dismiss();
                MainActivity.start(ConversationListActivity.this);
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "---onError--" + errorCode);
                LoginMovieActivity.start(ConversationListActivity.this);
                finish();
            }
        });

    }


}
