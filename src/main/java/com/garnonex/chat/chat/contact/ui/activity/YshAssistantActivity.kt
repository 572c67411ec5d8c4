/*
 * Shows one group's assistant app: the GroupBean passed under the "data" extra drives a fetch of
 * the app's info, and the result fills the icon and texts and picks between a bind button and an
 * on/off switch. The bind button opens WebDetailActivity with request code 99, and returning from
 * it runs the fetch again. Toggling the switch sends a status update. The switch listener is
 * detached while that request runs, so putting the switch back after a failure does not send a
 * second request.
 */
package com.garnonex.chat.chat.contact.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.dhh.rxlife2.bindToLifecycle
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.contact.bean.YshAssistantBean
import com.garnonex.chat.chat.main.bean.GroupBean
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.MapUtils
import com.pelvirex.base.utils.ToastUitl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.im_activity_ysh_assistant.*
import java.net.URLEncoder

class YshAssistantActivity : CommonBaseActivity() {


    /**
     * Set in initData before the first fetch, and read by both requests; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBean: GroupBean

    override fun initView() {
        toolbar.showback().titleTv.text = "四海茶馆助手"
    }

    override fun initData() {
        // A missing extra gives null, and the cast to the non-null GroupBean then throws, so this
        // screen should be opened through start.
        mBean = intent.getSerializableExtra("data") as GroupBean
        getYshAssistantInfo()
    }

    private fun getYshAssistantInfo() {
        total_layout.visibility = View.GONE
        // The request is bound to the activity lifecycle, so it is disposed when the screen goes
        // away and the callback cannot touch views after that.
        Api.getDefault().yshAssistantInfo(createMap(Pair("action", "appinfo"), Pair("groupid", mBean.groupId), Pair("userid", mBean.userId), Pair("appid", "YOUR_APP_ID")))
            .compose(RxHelper.handleResults())
            .bindToLifecycle(this)
            .subscribe(object : BaseSubscriber<YshAssistantBean?>() {
                override fun _onNext(result: YshAssistantBean?) {
                    // A null result leaves every view as it was.
                    result?.run {
                        ImageLoaderUtils.display(this@YshAssistantActivity, icon, appicon)
                        name.text = appname
                        tips_1.text = description
                        tips_2.text = remark
                        // 0: show the bind button, 1: switch on, 2: switch off, otherwise hide both
                        when (bind) {
                            0 -> {
                                // Inside run, a bare bind means the bean's status field, so the
                                // view with the same name is reached through the activity
                                // reference.
                                this@YshAssistantActivity.bind.visibility = View.VISIBLE;
                                switch_btn.visibility = View.GONE
                                this@YshAssistantActivity.bind.setOnClickListener {
                                    val bundle = Bundle()
                                    // The extra URL is the bean's url plus the URL-encoded data;
                                    // for example, data "a b&c" becomes "?data=a+b%26c". params!!
                                    // throws if the bean has no params.
                                    bundle.putString("URL", this.url + "?data=" + URLEncoder.encode(params!!.data, "UTF-8"))
                                    val intent = Intent(this@YshAssistantActivity, WebDetailActivity::class.java)
                                    intent.putExtras(bundle)
                                    startActivityForResult(intent, 99)
                                }
                            }
                            1 -> {
                                this@YshAssistantActivity.bind.visibility = View.GONE
                                switch_btn.visibility = View.VISIBLE
                                switch_btn.isChecked = true
                                // The listener is attached only after isChecked is set, so the
                                // initial state does not fire an update request.
                                switch_btn.setOnCheckedChangeListener(mListener)
                            }
                            2 -> {
                                this@YshAssistantActivity.bind.visibility = View.GONE
                                switch_btn.visibility = View.VISIBLE
                                switch_btn.isChecked = false
                                switch_btn.setOnCheckedChangeListener(mListener)
                            }
                            else -> {
                                this@YshAssistantActivity.bind.visibility = View.GONE
                                switch_btn.visibility = View.GONE
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    e.printStackTrace()
                }
            })
        total_layout.visibility = View.VISIBLE
    }


    /**
     * Kept as a property so the same instance can be detached here and attached again from both
     * callbacks below.
     */
    var mListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->

        switch_btn.setOnCheckedChangeListener(null)
        val map = Api.createMap();
        map["action"] = "updatestatus"
        map["groupid"] = mBean.groupId
        map["userid"] = mBean.userId
        // The sign is computed over the three entries above, before it is added to the map itself.
        map["sign"] = MapUtils.getSign(map)
        rxManager.add(Api.getDefault().yshAssistantUpdateStatus(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseSubscriber<SimpleRes>() {
                override fun _onNext(result: SimpleRes) {

                    result.run {
                        // Any code other than 200 shows the server message and flips the switch
                        // back; for example, turning it on and getting 500 sets isChecked to false
                        // again.
                        if (result.code != 200) {
                            ToastUitl.showLong(result.message)
                            this@YshAssistantActivity.switch_btn.isChecked = !isChecked
                        }
                    }
                    // Attaches the listener again on success and failure alike, so later toggles
                    // still send requests.
                    this@YshAssistantActivity.switch_btn.setOnCheckedChangeListener(this@YshAssistantActivity::mListener.get())
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUitl.showLong("出现异常，修改失败")
                    e.printStackTrace()
                    // A failed request also puts the switch back to its state before the toggle.
                    this@YshAssistantActivity.switch_btn.isChecked = !isChecked
                    this@YshAssistantActivity.switch_btn.setOnCheckedChangeListener(this@YshAssistantActivity::mListener.get())
                }
            }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 99 refreshes, whatever resultCode the web page returned.
        when (requestCode) {
            99 -> {
                getYshAssistantInfo()
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.im_activity_ysh_assistant

    companion object {
        @JvmStatic
        fun start(context: Activity, group: GroupBean) {
            val intent = Intent(context, YshAssistantActivity::class.java)
            // Uses the "data" key that initData reads back.
            intent.putExtra("data", group)
            context.startActivity(intent)
        }
    }
}
