/*
 * Builds the signed request maps for the registration screen: an SMS-code request identical to
 * LoginModel's, and a register request that MD5-hashes the password, waits for the device's
 * network IP from an IO thread, then signs and sends the map.
 */
package com.garnonex.chat.chat.login.model;

import android.os.Build;

import com.pelvirex.base.utils.EncryptUtils;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.contract.RegisterContract;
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

public class RegisterModel implements RegisterContract.Model {
    @Override
    public Observable<SimpleRes> getCode(String phone,String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("appver", "2.3.1");
        params.put("sysver", "android," + Build.VERSION.RELEASE);
        params.put("action", "getcode");
        params.put("phone", phone);
        params.put("type", type);
        params.put("sign", MapUtils.getSign(params));
        return Api.getDefault().getCode(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<RegisterBean> register(String phone, String secode, String password, String nickname) {

        Map<String, Object> params = new HashMap<>();
        params.put("appver", "2.3.1");
        params.put("sysver", "android," + Build.VERSION.RELEASE);
        params.put("action", "register");
        params.put("phone", phone);
        params.put("smscode", secode);
        params.put("nickname", nickname);
        // The plain password is hashed here, so RegisterImpl must pass it unhashed; RegisterImpl
        // hashes the same input again for the cached copy, which keeps the two equal.
        params.put("password", EncryptUtils.encryptMD5ToString(password));
        // The caller blocks until the IO task counts down, which the finally block guarantees even
        // when the IP lookup throws.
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
        try {
            ipLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // Unlike LoginModel.login, an interrupt here aborts the request, and the subscriber
            // receives the InterruptedException as an error.
            return Observable.error(e);
        }
        // Signed last so that ip is part of the signature's input.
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
