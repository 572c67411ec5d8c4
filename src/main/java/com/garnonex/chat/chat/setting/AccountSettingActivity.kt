/*
 * Account settings screen with four actions: change password, new-message settings, cache cleaning
 * and exit. initData stores two cache directories in the file and imgfile fields and shows their
 * combined size. The clean action later deletes those same two directories through
 * RxHelper.doTask, clears the WebView and Glide caches and resets the label. Exit depends on
 * isPrivacy. In privacy mode it asks the server to delete the space, then reconnects through
 * App.CheckNum and opens MainActivity. Otherwise it clears the cached user data, logs out of
 * RongIM, finishes all activities and opens the login screen.
 */
package com.garnonex.chat.chat.setting

import android.content.Intent
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dhh.rxlife2.bindToLifecycle
import com.hss01248.dialog.interfaces.MyDialogListener
import com.pelvirex.base.app.AppManager
import com.pelvirex.base.utils.L
import com.pelvirex.base.utils.NullUtil
import com.garnonex.chat.App
import com.garnonex.chat.AppContext
import com.garnonex.chat.GlideApp
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity
import com.garnonex.chat.chat.login.ui.activity.UpdatePasswordActivity
import com.garnonex.chat.chat.main.ui.activity.MainActivity
import com.garnonex.chat.chat.utils.Constant
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.FileIOUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.SPUtil
import com.garnonex.chat.chat.utils.UserManager
import com.garnonex.chat.chat.utils.io.Task
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.visible
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import kotlinx.android.synthetic.main.activity_account_set.*
import skin.support.widget.SkinCompatButton
import java.io.File
import java.io.IOException

const val TAG = "AccountSettingActivity"

class AccountSettingActivity : CommonBaseActivity(), View.OnClickListener {
    lateinit var mDirSizeTv: TextView
    /**
     * Read once when the activity object is created, so later changes to the cached user do not
     * affect the labels or the exit branch on this screen.
     */
    val isPrivacy = UserCache.getUser().isPrivacy

    override fun initView() {
        toolbar.showback().setTitle(R.string.im_account_setting)
        findViewById<RelativeLayout>(R.id.ac_set_change_pswd).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.ac_set_new_message).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.ac_set_clean).setOnClickListener(this)
        findViewById<Button>(R.id.ac_set_exit).setOnClickListener(this)
        mDirSizeTv = findViewById(R.id.set_clean_tv)
        // In privacy mode the exit button is relabelled as deleting and closing the space, and the
        // password row is hidden.
        if (isPrivacy) {
            findViewById<SkinCompatButton>(R.id.ac_set_exit).setText("删除并注销该空间")
            findViewById<RelativeLayout>(R.id.ac_set_change_pswd).visible(false)
        }
        // The "tips" preference decides the label: a non-empty value is shown, while an empty or
        // missing one hides the view.
        if (NullUtil.isNotEmpty(SPUtil.getString(this, "tips", ""))) {
            login_demo_tv.text = SPUtil.getString(this, "tips", "")
        } else {
            login_demo_tv.visibility = View.GONE
        }
    }

    override fun initData() {
        //计算SD大小
        val SDPATH = Environment.getExternalStorageDirectory().path + File.separator + packageName
        // This field must be set before the clean dialog runs, because the delete task reads it.
        file = File(SDPATH)
        try {
            // If getLocalPath throws IOException, the trace is printed and imgfile keeps its
            // previous value.
            val localPath = Constant.getLocalPath()
            imgfile = File(localPath)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val size = FileIOUtils.getDirLength(file) + FileIOUtils.getDirLength(imgfile)
        mDirSizeTv.text = formatDataSize(size)
    }

    override fun setLayoutId(): Int = R.layout.activity_account_set


    /**
     * 格式化文件大小, 参数单位B
     */
    fun formatDataSize(size: Long): String {
        // The limit is 1 MiB; below it integer division truncates, so 1500 bytes gives "1K" and
        // 512000 gives "500K", while 3145728 gives "3.0M".
        return if (size < 1024 * 1024) {
            String.format("%dK", size / 1024)
        } else {
            String.format("%.1fM", size.toDouble() / (1024 * 1024))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ac_set_change_pswd -> startActivity(Intent(this, UpdatePasswordActivity::class.java))

            R.id.ac_set_new_message -> startActivity(Intent(this, NewMessageRemindActivity::class.java))

            R.id.ac_set_clean ->
                DialogUtils.show(getString(R.string.im_tips), "是否清除缓存?", object : MyDialogListener() {
                    override fun onFirst() {

                    }

                    override fun onSecond() {
                        // The IO-thread override deletes both cache directories and Glide's disk
                        // cache. The UI-thread override sets the label to "0K" without measuring
                        // the directories again.
                        RxHelper.doTask(object : Task<String>("123") {
                            override fun doOnUIThread() {
                                L.e(t)
                                mDirSizeTv.text = "0K"
                            }

                            override fun doOnIOThread() {
                                L.e(t)
                                deleteFile(file)
                                deleteFile(imgfile)
                                Glide.get(App.getAppContext()).clearDiskCache()
                            }
                        })
                        // These run at once on the calling thread, without waiting for the task;
                        // Glide requires clearMemory on the main thread and clearDiskCache off it,
                        // which is why they are split this way.
                        clearWebViewCache()
                        //清理内存
                        GlideApp.get(App.getAppContext()).clearMemory()
                    }
                })


            R.id.ac_set_exit -> DialogUtils.show(getString(if (isPrivacy) R.string.im_setting_exit_tips_privacy else R.string.im_setting_exit_tips), if (isPrivacy) getString(R.string.im_setting_exit_content_privacy) else getString(R.string.im_setting_exit_content), object : MyDialogListener() {
                override fun onFirst() {

                }

                override fun onSecond() {
                    if (isPrivacy) {
                        val map = Api.createMap()
                        map["action"] = "delete"
                        map["sign"] = MapUtils.getSign(map)
                        // The sign is added after action, so the request carries both.
                        Api.getDefault().privacyOperation(map)
                                .compose(RxHelper.applySchedulers())
                                .bindToLifecycle(this@AccountSettingActivity)
                                .subscribe(object : BaseSubscriber<SimpleRes>() {
                                    override fun _onNext(result: SimpleRes) {
                                        if (result.code == 200) {
                                            // After the server confirms deletion, App.CheckNum
                                            // reconnects. On success the reconnection flag is set
                                            // and MainActivity opens; on error a toast is shown;
                                            // an incorrect token does nothing.
                                            App.CheckNum(object : RongIMClient.ConnectCallback() {
                                                override fun onSuccess(s: String) {
                                                    AppContext.getInstance().isReconnection(true)
                                                    MainActivity.start(this@AccountSettingActivity)
                                                }

                                                override fun onTokenIncorrect() {
                                                }

                                                override fun onError(errorCode: RongIMClient.ErrorCode) {
                                                    showErrorToast("退出隐私空间失败，请稍后重试")
                                                }

                                            })
                                        } else {
                                            showErrorToast("服务器异常,请稍后再试" + result.message)
                                        }
                                    }
                                })
                    } else {
                        //恢复重联状态
                        AppContext.getInstance().isReconnection(false)
                        //退出登录
                        UserCache.clearCacheData()
                        // Local user data is cleared and RongIM is logged out before every
                        // activity is finished.
                        UserManager.getInstance().clearUserData()
                        RongIM.getInstance().logout()
                        AppManager.getAppManager().finishAllActivity()
                        // The login screen opens only when SPUtil.clear reports success; it is
                        // started from the application context because this activity has already
                        // been finished.
                        if (SPUtil.clear(this@AccountSettingActivity)) {
                            LoginMovieActivity.start(App.getAppContext())
                        }
                    }
                }
            })
        }
    }


    var file: File? = null
    var imgfile: File? = null
    /**
     * Deletes recursively. A plain file is deleted at once. A directory whose listFiles() is null
     * or empty is deleted directly; otherwise each child is deleted first and then the directory
     * itself. A null argument throws NullPointerException, so callers must pass a set file.
     */
    fun deleteFile(file: File?) {
        if (file == null) {
            throw NullPointerException()
        }
        if (file.isFile) {
            file.delete()
            return
        }
        if (file.isDirectory) {
            // listFiles() returns null when the path cannot be listed, for example after an I/O
            // error.
            val childFile = file.listFiles() ?: run {
                (file).delete()
                return
            }

            if (childFile.isEmpty()) {
                (file).delete()
                return
            }
            for (f in childFile) {
                deleteFile(f)
            }
            (file).delete()
        }
    }

    /**
     * Sends a delete privacyOperation whose map holds only the action. The handler branches on
     * code 200 but takes no action in either branch.
     */
    fun cleanPrivacy() {
        Api.getDefault().privacyOperation(createMap("action" to "delete"))
                .compose(RxHelper.applySchedulers())
                .bindToLifecycle(this)
                .subscribe(object : BaseSubscriber<SimpleRes>() {
                    override fun _onNext(result: SimpleRes?) {
                        when (result?.code) {
                            200 -> {
                            }
                            else -> {
                            }
                        }
                    }

                })
    }


    /**
     * 清除WebView缓存
     */
    fun clearWebViewCache() {
        //清理Webview缓存数据库
        try {
            // deleteDatabase removes these app-private database files by name; any exception is
            // printed and cache-file cleanup still goes on.
            deleteDatabase("webview.db")
            deleteDatabase("webviewCache.db")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //WebView 缓存文件
        val webviewCacheDir = File(this.cacheDir.absolutePath + "/webviewCache")
        // The directory sits under the app's own cache dir, and its path is logged before
        // deletion.
        Log.e(TAG, "webviewCacheDir path=${webviewCacheDir.absolutePath}")
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            // The existence check keeps deleteFile from being called on a path that isn't there.
            deleteFile(webviewCacheDir)
        }
    }
}
