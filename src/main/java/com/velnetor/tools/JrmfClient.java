/*
 * Holds process-wide SDK settings in static fields and in SPManager storage. A static block picks
 * the starting base URL from SDK_TYPE, and isDebug or setBaseUrl can replace it later, with the
 * last call winning. init must run before getPartnerid, setPartnerid or getShowFumin are used,
 * because they pass the saved appContext to SPManager. Both init variants reject an empty partner
 * id by throwing IllegalStateException. Otherwise they store the id under "partner_id" and then
 * set up GlobalExceptionManager with the same context.
 */
package com.velnetor.tools;

import android.content.Context;

import com.velnetor.tools.interfaces.IJrmfUserInfoProvider;
import com.velnetor.tools.manager.GlobalExceptionManager;
import com.velnetor.tools.utils.LogUtil;
import com.velnetor.tools.utils.ManifestUtil;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;

/**
 * Jrmf360SDK 的对外调用接口
 */
public class JrmfClient {
    /**
     * 0:外网环境
     * 2:准生产环境
     */
    private static int SDK_TYPE = 2;
    /**
     * 动态验证码
     */
    private static boolean DYNAMIC_VAIL = false;
    /**
     * Set by either init before any check, so it is kept even when init then throws.
     */
    private static Context appContext;
    private static boolean isTintStatusBar = true;
    private static IJrmfUserInfoProvider mJrmfUserInfoProvider;
    /**
     * Stays null if SDK_TYPE is neither 0 nor 2, since no branch below or in isDebug assigns it.
     */
    private static String JRMF_BASE_URL;

    static{

        if(SDK_TYPE==0){
            JRMF_BASE_URL = "https://api2.payments.example/";
        }else if(SDK_TYPE==2){
            JRMF_BASE_URL = "https://zwl-api.payments.example/";
        }

    }

    /**
     * Each call overwrites any URL given to setBaseUrl. With isDebug false it puts back the
     * address the static block chose.
     */
    public static void isDebug(boolean isDebug) {
        if (isDebug) {
            if(SDK_TYPE==0){
                JRMF_BASE_URL = "http://ms-api.payments.example/";
            }else if(SDK_TYPE==2){
                JRMF_BASE_URL = "http://ms-api.payments.example/";
            }
        } else {
            if(SDK_TYPE==0){
                JRMF_BASE_URL = "https://api2.payments.example/";
            }else if(SDK_TYPE==2){
                JRMF_BASE_URL = "https://zwl-api.payments.example/";
            }
        }
    }

    /**
     * 初始化方法
     *
     * @param context
     */
    public static void init(Context context) {
        appContext = context;
        String partnerid = ManifestUtil.getMetaData(context, "JRMF_PARTNER_ID");
        LogUtil.e(partnerid);
        if (!StringUtil
                .isNotEmptyAndNull(partnerid)) {
            // Throwing here also skips storing the partner name and the GlobalExceptionManager
            // setup below.
            throw new IllegalStateException("partner_id 不能为空");
        } else {
            SPManager.getInstance().putString(context, "partner_id", partnerid);
        }

        String partnerName = ManifestUtil.getMetaData(context, "JRMF_PARTNER_NAME");
        LogUtil.e("partnerName:", partnerName);
        // A name missing from the manifest is not written, so any name stored earlier is left
        // unchanged.
        if(StringUtil.isNotEmpty(partnerName) && StringUtil.isNotEmptyAndNull(partnerName)){
            SPManager.getInstance().putString(context, "partner_name", partnerName);
        }

        //初始化相关必要服务
        GlobalExceptionManager.getInstance().init(appContext);
    }

    /**
     * 初始化方法
     *
     * @param context
     * @param partnerId 合作者id 详情咨询客服
     */
    public static void init(Context context, String partnerId, String partnerName) {
        appContext = context;
        if (!StringUtil
                .isNotEmptyAndNull(partnerId)) {
            throw new IllegalStateException("partner_id 不能为空");
        } else {
            SPManager.getInstance().putString(context, "partner_id", partnerId);
            // Unlike the manifest variant, the name is written even when it is null or empty.
            SPManager.getInstance().putString(context, "partner_name", partnerName);
        }

        //初始化相关必要服务
        GlobalExceptionManager.getInstance().init(appContext);
    }

    /**
     * 是否开启动态码验证码
     *
     * @param isOpen
     */
    public static void dynamicVail(boolean isOpen) {
        DYNAMIC_VAIL = isOpen;
    }

    /**
     * 是否开启动态码验证码
     */
    public static boolean isDynamicVail() {
        return DYNAMIC_VAIL;
    }

    /**
     * 获取合作ID
     *
     * @return
     */
    public static String getPartnerid() {
        // Returns an empty string when no id has been stored.
        return SPManager.getInstance().getString(appContext, "partner_id", "");
    }

    /**
     * 设置合作ID
     */
    public static void setPartnerid(String partnerid) {
        if (!StringUtil
                .isNotEmptyAndNull(partnerid)) {
            throw new IllegalStateException("partner_id 不能为空");
        } else {
            // Uses the context saved by init, so init has to have run first.
            SPManager.getInstance().putString(appContext, "partner_id", partnerid);
        }
    }


    /**
     * 设置是否染色状态栏
     *
     * @param isTintStatusBar
     */
    public static void setTintStatusBar(boolean isTintStatusBar) {
        JrmfClient.isTintStatusBar = isTintStatusBar;
    }

    /**
     * 获取是否染色状态栏
     *
     * @return
     */
    public static boolean getIsTintStatusBar() {
        return isTintStatusBar;
    }

    /**
     * 设置baseUrl（开发人员使用）
     *
     * @param baseUrl
     */
    public static void setBaseUrl(String baseUrl) {
        // Stays in effect until the next isDebug call replaces it.
        JRMF_BASE_URL = baseUrl;
    }

    /**
     * 获取baseUrl
     *
     * @return baseUrl
     */
    public static String getBaseUrl() {
        return JRMF_BASE_URL;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 注册获取用户信息的接口
     *
     * @param provider
     */
    public static void registJrmfUserInfoProvider(IJrmfUserInfoProvider provider) {
        mJrmfUserInfoProvider = provider;
    }

    /**
     * 获取用户信息的接口实例
     *
     * @return
     */
    public static IJrmfUserInfoProvider getJrmfUserInfoProvider() {
        return mJrmfUserInfoProvider;
    }

    /**
     * 是否显示付权方账户
     *
     * @return
     */
    public static boolean getShowFumin() {
        // True only when the stored int is exactly 1; a missing key reads as 0 and gives false.
        return SPManager.getInstance().getInt(appContext, "jrmfShowFumin",
                0) == 1;
    }
}
