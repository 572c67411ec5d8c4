/*
 * Starts the app through the Sophix hot-fix library and uploads saved crash logs.
 * attachBaseContext installs MultiDex and then configures and initializes the SophixManager
 * singleton. onCreate then registers a crash handler and asks that manager for new patches. Crash
 * logs are written under Constant.getCrashPath(), and UploadCrashTxt sends every file there to the
 * server through Api with the UPLOADREPORT action. The folder is deleted only when the server
 * answers with code 200, and the app is closed after an upload succeeds or fails. The annotated
 * nested class names App as the application Sophix hands control to.
 */
package com.garnonex.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.pelvirex.base.app.AppManager;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.garnonex.chat.api.Action;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.MultipartBuilder;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.utils.FileIOUtils;
import com.garnonex.chat.utils.CrashUtils;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class SophixStubApplication extends SophixApplication {
    private final String TAG = "hotfix";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before initSophix so that classes in secondary dex files can be
        // loaded while Sophix starts up.
        MultiDex.install(this);
        // Initialization runs here, before onCreate, so the manager is ready by the time onCreate
        // calls queryAndLoadNewPatch.
        initSophix();
    }

    private void initSophix() {
        // This fallback is kept only if the package lookup below throws; it matches the "appver"
        // value that Api.createMap always sends.
        String appVersion = "2.3.1";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        final SophixManager instance = SophixManager.getInstance();
        Log.e("hotfix", "appVersion= " + appVersion);
        // Debug mode follows the FLAG_DEBUGGABLE bit: a debuggable build passes true, and a
        // release build passes false.
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData("YOUR_APP_ID", "YOUR_APP_SECRET", "YOUR_RSA_PRIVATE_KEY")
                .setEnableDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 1: patch loaded, 12: patch preloaded and needs a restart
                        if (code == 1) {
                            Log.e("hotfix", "sophix load patch success!");
                        } else if (code == 12) {
                            Log.e("hotfix", "sophix preload patch success. restart app to make effect.");
                        } else {
                            // Any code other than 1 or 12 logs all four callback values, so a
                            // failure can be diagnosed from the log alone.
                            Log.e("hotfix", "code= " + code);
                            Log.e("hotfix", "mode= " + mode);
                            Log.e("hotfix", "info= " + info);
                            Log.e("hotfix", "handlePatchVersion= " + handlePatchVersion);
                        }
                    }
                }).initialize();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The crash handler is registered before the patch query, so a crash during the query
            // is still written to the crash folder and triggers an upload.
            CrashUtils.init(Constant.getCrashPath(), new CrashUtils.OnCrashListener() {
                @Override
                public void onCrash(String crashInfo, Throwable e) {
                    UploadCrashTxt();
                }
            });
        } catch (IOException e) {
            // If init throws, the app still tries to upload any logs that earlier runs left in the
            // folder.
            UploadCrashTxt();
        }

        // This must follow initialize() in attachBaseContext; the result comes back through the
        // onLoad listener set there.
        SophixManager.getInstance().queryAndLoadNewPatch();
    }


    /**
     *
     * 上传错误日志，完成后删除
     */
    private void UploadCrashTxt() {
        try {
            File folder = new File(Constant.getCrashPath());
            // The && short-circuits, so list() is only called on an existing directory. An empty
            // or missing folder does nothing at all, and the app is not exited in that case.
            if (folder.isDirectory() && folder.list().length > 0) {
                Map<String, Object> params = Api.createMap();
                params.put("action", Action.UPLOADREPORT);
                // The device manufacturer goes in "content" and the model in "reportcase", next to
                // the base keys from createMap.
                params.put("content",Build.MANUFACTURER);
                params.put("reportcase",Build.MODEL);
                // The sign is put last, after every other key, because getSign receives the map as
                // filled so far; a key added after this line would not be part of what it was
                // given.
                params.put("sign", MapUtils.getSign(params));
                // Every path under the crash folder becomes one multipart part, so all logs go up
                // in a single request.
                List<MultipartBody.Part> list= MultipartBuilder.filesToMultipartBodyParts(FileIOUtils.Filepath2List(Constant.getCrashPath()));
                Api.getDefault().upload(params,list)
                        .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                        .subscribe(new BaseSubscriber<SimpleRes>() {
                            @Override
                            public void onError(Throwable t) {
                                // A failed upload leaves the logs in place for a later attempt and
                                // closes the app.
                                AppManager.getAppManager().AppExit(getBaseContext(),false);
                            }
                            @Override
                            protected void _onNext(SimpleRes simpleRes) {
                                // With any code other than 200, the folder is neither deleted nor
                                // is the app exited.
                                if(simpleRes.getCode()==200)
                                {
                                    FileIOUtils.deleteFile(folder);
                                    AppManager.getAppManager().AppExit(getBaseContext(),false);
                                }
                            }
                        });
            }
        }catch (Exception e)
        {
            // Any exception while building the request, such as a file failing to read, also
            // closes the app without deleting the logs.
            AppManager.getAppManager().AppExit(getBaseContext(),false);
        }
    }


    /**
     * 真正的Application，这里必须使用Sophix的注解
     */
    @SophixEntry(App.class)
    static class RealApplicationStub {
    }
}
