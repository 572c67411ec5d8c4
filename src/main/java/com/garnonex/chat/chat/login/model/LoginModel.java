/*
 * Builds signed parameter maps for the account backend and returns each API call as an observable.
 * Each request carries action, app version and system version fields, plus a sign computed after
 * every other field is in the map. Login also looks up the device's network IP on an IO thread and
 * blocks the caller until that lookup ends, so the IP is part of the signed map.
 */
package com.garnonex.chat.chat.login.model;

import android.os.Build;

import com.garnonex.chat.api.Api;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.contract.LoginContract;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.io.IOTask;
import com.garnonex.chat.utils.MapUtils;
import com.garnonex.chat.wepay.utlis.NetUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class LoginModel implements LoginContract.Model {

    @Override
    public Observable<RegisterBean> login(String phone, String smsCode,boolean isLoginByPwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "login");
        params.put("appver", "2.3.1");
        params.put("sysver", "android," + Build.VERSION.RELEASE);
        params.put("phone", phone);
        // Example: password login puts the value, already MD5-hashed by LoginImpl, under password;
        // SMS login puts the raw code under smscode.
        if (isLoginByPwd) {
            params.put("password", smsCode);
        } else {
            params.put("smscode", smsCode);
        }
        // The latch lets this thread wait for the background lookup; countDown in finally releases
        // it even if getNetIp throws.
        final CountDownLatch ipLatch = new CountDownLatch(1);
        RxHelper.doOnIOThread(new IOTask<Void>() {
            @Override
            public void doOnIOThread() {
                try {
                    params.put("ip", NetUtils.getNetIp());
                } finally {
                    ipLatch.countDown();
                }
            }
        });
        // Blocks the calling thread for one second before it waits on the latch.
        getSleep();
        try {
            ipLatch.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the method goes on to sign and send without
            // waiting further.
            Thread.currentThread().interrupt();
        }
        params.put("sign", MapUtils.getSign(params));
        return Api.getDefault().register(params).compose(RxHelper.handleResults());
    }

    @Override
    public Observable<RegisterBean> getToken(String phone, String sessionid) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "token");
        params.put("appver", "2.3.1");
        params.put("sysver", "android," + Build.VERSION.RELEASE);
        params.put("userid", phone);
        params.put("sessionid", sessionid);
        params.put("sign", MapUtils.getSign(params));
        return Api.getDefault().register(params).compose(RxHelper.handleResults());
    }

    @Override
    public Observable<SimpleRes> getCode(String phone,String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("appver", "2.3.1");
        params.put("sysver", "android," + Build.VERSION.RELEASE);
        params.put("action", "getcode");
        params.put("phone", phone);
        params.put("type", type);
        params.put("sign", MapUtils.getSign(params));
        // Unlike the other calls this skips handleResults, so the raw response reaches the
        // presenter, which checks its code for 200 itself; network work runs on IO and results
        // arrive on the main thread.
        return Api.getDefault().getCode(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RegisterBean> forget(String password) {
        Map<String, Object> params = Api.createMap();
        params.put("action", "resetpwd");
        params.put("password", password);
        params.put("appver", "2.3.1");
        params.put("sysver", "android," + Build.VERSION.RELEASE);
        params.put("sign", MapUtils.getSign(params));
        return Api.getDefault().register(params).compose(RxHelper.handleResults());
    }



    private <T> int getSleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
