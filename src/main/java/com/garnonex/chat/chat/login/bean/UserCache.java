/*
 * Holds the signed-in user and two config objects in static fields shared across the process.
 * getUser lazily fills the user from SPUtil or UserManager through init, saveCache replaces and
 * persists it, and clearCacheData drops all three fields so the next getUser reloads. The
 * setAppConfig overloads turn server flags of "1" into booleans on the AppConfig that init
 * creates, so init must have run before any of them or getAppConfig is used.
 */
package com.garnonex.chat.chat.login.bean;

import android.net.Uri;

import com.pelvirex.base.utils.NullUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.garnonex.chat.App;
import com.garnonex.chat.chat.main.bean.AppConfig;
import com.garnonex.chat.chat.main.bean.UpdateBean;
import com.garnonex.chat.chat.main.bean.UserConfig;
import com.garnonex.chat.chat.privacy.bean.PrivacyBean;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.chat.utils.UserManager;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class UserCache {

    /**
     * Current user. It is null until init, init(bean) or saveCache sets it, and null again after
     * clearCacheData.
     */
    private static RegisterBean sBean;
    /**
     * UserConfig loaded from UserManager. getBalance and getUserCustId read it directly, so it has
     * to be loaded first.
     */
    private static UserConfig sConfig;
    private static AppConfig sAppConfig;

    public UserCache() {
    }

    public static void clearCacheData(){
        sConfig = null;
        sAppConfig = null;
        sBean = null;
    }

    /**
     * save login user data
     * @param config  注册返回对象
     */

    public static void saveCache(RegisterBean config){
        // The bean is persisted through UserManager before it becomes the cached user, so getUser
        // then returns it without reloading.
        UserManager.getInstance().saveUser(config);
        UserCache.sBean = config;
        // An empty third token, checked after getThirdtoken's jrmftoken fallback, is reported
        // through CrashReport as a caught exception but does not stop the save.
        if (NullUtil.isEmpty(config.getThirdtoken())){
            CrashReport.postCatchedException(new Throwable("empty thirdtoken, userid=" + config.getUserid()));
        }
    }

    /**
     * 获取userinfo
     */
    public static UserInfo getUserInfo(){
        // Returns null when there is no user. A null face URL gives a UserInfo with a null
        // portrait Uri.
        if (NullUtil.isNotEmpty(getUser()))
            return new UserInfo(getUser().getUserid(),getUser().getNickname(),getUser().getFaceurl() == null ? null : Uri.parse(getUser().getFaceurl()));
        else
            return null;
    }


    /**
     * get login config
     * @return register bean
     */

    public static RegisterBean getUser(){
        // Reloads only when no bean is cached or its userid is null; a cached bean with a userid
        // is returned at once.
        if (NullUtil.isNull(sBean) || NullUtil.isNull(sBean.getUserid())){
            if (null != UserManager.getInstance() ){
                if(NullUtil.isNull(sConfig)){
                    sConfig = UserManager.getInstance().getUser();
                }
            }
            // Without a UserManager and without a config, a new empty RegisterBean is returned and
            // not cached, so each such call yields a fresh object.
            if (null == UserManager.getInstance() &&  NullUtil.isNull(sConfig)){
                return new RegisterBean();
            }
            // The result of init is ignored here; sBean is returned as init left it.
            if (NullUtil.isEmpty(sBean)){
                init();
            }
        }
        return sBean;
    }

    /**
     * init user data
     */
    public static boolean init(){
        boolean init = false;

        try {
            if (null != UserManager.getInstance()){
                // Each run that reaches this point replaces sConfig and resets sAppConfig to a new
                // AppConfig, dropping any flags that earlier setAppConfig calls had set.
                sConfig = UserManager.getInstance().getUser();
                sAppConfig = new AppConfig();
                // A user stored by SPUtil wins over one rebuilt from the UserManager record, and
                // the rebuilt one always gets hasGroup false.
                if(NullUtil.isNotNull(SPUtil.getUser()))
                    sBean = SPUtil.getUser();
                else
                    sBean = new RegisterBean(sConfig.getUserid(),
                            sConfig.getFaceurl(),
                            sConfig.getNickname(),
                            sConfig.getSessionid(),
                            sConfig.getAccount(),
                            sConfig.getToken(),
                            sConfig.getPhone(),
                            sConfig.getPassword(),
                            sConfig.getThirdtoken(),
                            sConfig.isHasInfo(),
                            sConfig.getAlipayid(),
                            sConfig.getLogonid(),false);

                init = NullUtil.isNotEmpty(sBean);
            }
        }catch (Exception ignored){ }

        return init;
    }

    /**
     * Sets the cached user directly without persisting it, unlike saveCache.
     */
    public static boolean init(RegisterBean bean){
        sBean = bean;
        return NullUtil.isNotEmpty(sBean);
    }

    /**
     * save user cust id
     * @param custId  cust id
     */

    public static void saveUserCustId(String custId){
        // Does nothing when UserManager has no instance; otherwise it loads sConfig first if
        // needed, so the id lands on it.
        if(null != UserManager.getInstance()){
            if(NullUtil.isNull(sConfig)){
                sConfig = UserManager.getInstance().getUser();
            }
            sConfig.setUsercastid(custId);
        }
    }

    /**
     * save balance amount
     * @param balance  balance
     */

    public static void saveBalance(String balance){
        if(null != UserManager.getInstance()){
            if(NullUtil.isNull(sConfig)){
                sConfig = UserManager.getInstance().getUser();
            }
            sConfig.setBalance(balance);
        }
    }

    public static String getBalance(){
        return sConfig.getBalance();
    }

    public static String getFreepwd() {
        return SPUtil.getString(App.getAppContext(),"freepwd","0");
    }

    public static String getUserMobile() {
        return SPUtil.getString(App.getAppContext(),"mobile","");
    }

    public static String getUserCustId(){
        return sConfig.getUsercastid();
    }


    public static UserInfo getUserInfo(String userid){
        return RongUserInfoManager.getInstance().getUserInfo(userid);
    }


    public static AppConfig setAppConfig(String content) {
        // The flag is inverted: "1" sets isclientsendjrmfrp to false, and any other value, null
        // included, sets it to true.
        if ("1".equals(content))
            sAppConfig.setIsclientsendjrmfrp(false);
        else
            sAppConfig.setIsclientsendjrmfrp(true);
        return sAppConfig;
    }

    public static AppConfig setAppConfig(PrivacyBean bean) {
        // Each field maps "1" to true and any other value or null to false; for example, isopenrp
        // "0" gives false.
        if ("1".equals(bean.getIsopenalirp()))
            sAppConfig.setIsopenalirp(true);
        else
            sAppConfig.setIsopenalirp(false);
        if ("1".equals(bean.getIsopenmyalipacket()))
            sAppConfig.setIsopenmyalipacket(true);
        else
            sAppConfig.setIsopenmyalipacket(false);
        if ("1".equals(bean.getIsopenmypacket()))
            sAppConfig.setIsopenmypacket(true);
        else
            sAppConfig.setIsopenmypacket(false);
        if ("1".equals(bean.getIsopenrp()))
            sAppConfig.setIsopenrp(true);
        else
            sAppConfig.setIsopenrp(false);
        if ("1".equals(bean.getIsopentransfer()))
            sAppConfig.setIsopentransfer(true);
        else
            sAppConfig.setIsopentransfer(false);
        return sAppConfig;
    }

    public static AppConfig setAppConfig(UpdateBean config) {
        // isshowHFRP is forced to false on every call, whatever the UpdateBean holds.
        sAppConfig.setIsshowHFRP(false);
        if ("1".equals(config.getIsshowFiveUPayRP()))
            sAppConfig.setIsshow5Upay(true);
        else
            sAppConfig.setIsshow5Upay(false);
        if ("1".equals(config.getIsshowMFRP()))
            sAppConfig.setIsshowMFRP(true);
        else
            sAppConfig.setIsshowMFRP(false);
        if ("1".equals(config.getIsshowMFTransfer()))
            sAppConfig.setIsshowMFTransfer(true);
        else
            sAppConfig.setIsshowMFTransfer(false);
        if ("1".equals(config.getIsshowTransfer()))
            sAppConfig.setIsshowTransfer(true);
        else
            sAppConfig.setIsshowTransfer(false);

        return sAppConfig;
    }

    public static AppConfig getAppConfig() {
        return sAppConfig;
    }
}
