/*
 * Shows the signed-in user's Alipay red packet records on two tabs and offers to open the Alipay
 * app or remove the Alipay authorization. The header first shows the cached user, then the
 * userinfo request may replace the avatar and nickname. A TabLayout and a ViewPager are linked
 * both ways, and each page is an AlipayRedPacketListFragment told its position as its type. The
 * toolbar's more button opens a bottom sheet. Unbinding needs a confirmation, then a server reply
 * with code 200, before the cached user is cleared and the screen closes.
 */
package com.garnonex.chat.chat.alipay

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.dhh.rxlife2._RxLife
import com.google.gson.Gson
import com.hss01248.dialog.interfaces.MyDialogListener
import com.hss01248.dialog.interfaces.MyItemDialogListener
import com.velnetor.tools.view.RoundImageView
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.login.bean.UserCache
import com.garnonex.chat.chat.main.bean.AlipayUserInfoBean
import com.garnonex.chat.chat.utils.DialogUtils
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.kotlion.toDrawable
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.utils.CommonUtils
import com.garnonex.chat.utils.MapUtils

import org.jetbrains.anko.startActivity

import skin.support.content.res.SkinCompatResources

class AlipayRedPacketListActivity : CommonBaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Activity) {
            context.startActivity<AlipayRedPacketListActivity>()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.im_activity_alipay_red_packet_list
    }

    override fun statusBarBGColor(): Int {
        return R.color.color_1
    }

    override fun initData() {
        // The sign is computed while the map holds the common fields plus "action", and is put in
        // afterwards, so the sign value itself is not part of what gets signed.
        val alipayRPInterface = Api.getDefault().alipayRPInterface(
            Api.createMap().apply {
                put("action", "userinfo")
                put("sign", MapUtils.getSign(this))
            }
        )

        // The request runs through RxHelper's schedulers and is bound to this activity's lifecycle
        // through _RxLife before subscribing.
        _RxLife.bindToLifecycle(alipayRPInterface.compose(RxHelper.applySchedulers()), this)
            .subscribeWith(object : BaseSubscriber<SimpleRes>() {
                override fun _onNext(t: SimpleRes) {
                    // An empty data string leaves the cached avatar and nickname from initView on
                    // screen; a non-empty one is parsed as JSON into AlipayUserInfoBean and
                    // replaces both.
                    if(!TextUtils.isEmpty(t.data)){
                        val alipayUserInfoBean =
                            Gson().fromJson(t.data, AlipayUserInfoBean::class.java)
                        ImageLoaderUtils.displayRound(
                            this@AlipayRedPacketListActivity,
                            findViewById<RoundImageView>(R.id.riv_my_portrait),
                            alipayUserInfoBean.avatar
                        )
                        (findViewById<TextView>(R.id.tv_my_username)).setText(alipayUserInfoBean.nickname)
                    }

                }
            })
    }

    override fun initView() {

        getToolbar().showback().setTitle("支付宝红包")

        // setCompoundDrawables draws a drawable only when it has bounds, so the back icon is sized
        // here first: its intrinsic width by its minimum height.
        val drawable_left: Drawable =
            resources.getDrawable(R.drawable.im_back_white)
        drawable_left.setBounds(
            0,
            0,
            drawable_left.intrinsicWidth,
            drawable_left.minimumHeight
        )
        toolbar.leftButton.setCompoundDrawables(drawable_left, null, null, null)
        toolbar.titleTv.setTextColor(resources.getColor(R.color.text_color_white))
        toolbar.setBackgroundResource(R.color.mine_fragment_title)
        setStatusBarColor(R.color.mine_fragment_title)

        // Fills the header from the cached user so it is not blank while the userinfo request is
        // pending.
        ImageLoaderUtils.displayRound(
            this,
            findViewById<RoundImageView>(R.id.riv_my_portrait),
            UserCache.getUser().faceurl
        )
        (findViewById<TextView>(R.id.tv_my_username)).setText(UserCache.getUser().nickname)
        findViewById<TabLayout>(R.id.tablayout).setTabTextColors(
            SkinCompatResources.getColor(getApplicationContext(), R.color.color_3),
            SkinCompatResources.getColor(getApplicationContext(), R.color.color_1)
        )
        findViewById<TabLayout>(R.id.tablayout).setSelectedTabIndicatorColor(
            SkinCompatResources.getColor(getApplicationContext(), R.color.color_11)
        )
        // Adds exactly two tabs, where index 0 is received and index 1 is sent. That index later
        // becomes the page position and the fragment type.
        for (i in 0..1) {
            var titleRes = when (i) {
                0 -> getString(R.string.im_alipay_rp_receive)
                1 -> getString(R.string.im_alipay_rp_send)
                else -> "支付宝红包"
            }
            findViewById<TabLayout>(R.id.tablayout).addTab(
                findViewById<TabLayout>(R.id.tablayout).newTab().setText(titleRes)
            )
        }
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            // Tapping a tab scrolls the pager to the same position. The
            // TabLayoutOnPageChangeListener added below handles the other direction, so swipes
            // also move the tab selection.
            override fun onTabSelected(p0: TabLayout.Tab?) {
                p0?.let {
                    (findViewById<ViewPager>(R.id.viewpager)).setCurrentItem(it.position, true)
                }
            }
        })

        (findViewById<ViewPager>(R.id.viewpager)).adapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                // FragmentPagerAdapter calls this only when no fragment for the position is
                // already held by the fragment manager, and each new one is typed by its position
                // (0 or 1).
                override fun getItem(p0: Int): Fragment {
                    return AlipayRedPacketListFragment().apply {
                        setFragmentType(p0)
                    }
                }

                // The page count follows the tab count, so it is 2 once the loop above has run.
                // Adding tabs there adds pages here.
                override fun getCount(): Int {
                    return findViewById<TabLayout>(R.id.tablayout).tabCount
                }
            }
        (findViewById<ViewPager>(R.id.viewpager)).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tablayout))
        )
        (findViewById<ViewPager>(R.id.viewpager)).setCurrentItem(0)

        // The mobile row becomes visible only when a logonid is cached; otherwise it keeps the
        // visibility set in the layout.
        if(!TextUtils.isEmpty(UserCache.getUser().logonid)){
            (findViewById<TextView>(R.id.tv_my_mobile)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.tv_my_mobile)).text = UserCache.getUser().logonid
        }

        toolbar.rightButton.also {
            it.background = toDrawable(R.drawable.im_white_more, this)
        }.setOnClickListener {
            // Sheet positions map to actions: 0 opens the Alipay app, and 1 asks to remove the
            // authorization. Reordering the list changes which branch runs.
            DialogUtils.showBottomSheet(arrayListOf<String>().also {
                it.add("一键跳转支付宝")
                it.add("解除支付宝授权")
            },"取消",object : MyItemDialogListener() {
                override fun onItemClick(text: CharSequence, position: Int) {
                    when (position) {
                        0 -> {
                            // Any exception from launching the Alipay package is caught and shown
                            // as a failure toast, so the screen stays open.
                            try {
                                CommonUtils.openAppByPackageName(this@AlipayRedPacketListActivity, "com.eg.android.AlipayGphone")
                            } catch (e: Exception) {
                                showErrorToast("跳转失败")
                                e.printStackTrace()
                            }
                        }
                        1 -> {
                            // A confirmation dialog comes before unbinding: onFirst does nothing,
                            // and only onSecond sends the request.
                            DialogUtils.show(
                                "取消",
                                "确定",
                                "",
                                "解除支付宝授权后，需要重新授权才能使用支付宝红包相关功能。",
                                true,object : MyDialogListener(){
                                    override fun onFirst() {
                                    }

                                    override fun onSecond() {
                                        // Built and signed the same way as the userinfo request,
                                        // with "unbind" as the action.
                                        val alipayRPInterface = Api.getDefault().alipayRPInterface(
                                            Api.createMap().apply {
                                                put("action", "unbind")
                                                put("sign", MapUtils.getSign(this))
                                            }
                                        )

                                        _RxLife.bindToLifecycle(
                                            alipayRPInterface.compose(RxHelper.applySchedulers()),
                                            this@AlipayRedPacketListActivity
                                        )
                                            .subscribeWith(object : BaseSubscriber<SimpleRes>() {
                                                // The base error handling runs first, then a failure
                                                // toast is shown.
                                                override fun onError(e: Throwable) {
                                                    super.onError(e)
                                                    showErrorToast("解除支付宝绑定失败")
                                                }

                                                override fun _onNext(t: SimpleRes) {
                                                    // A reply with code 200 counts as success: alipayid
                                                    // is set to an empty string and the cached user is
                                                    // saved, so the cache no longer holds an Alipay id.
                                                    // The activity then finishes. Any other code keeps
                                                    // the screen open and shows the server message.
                                                    if (t.code == 200) {
                                                        UserCache.getUser().apply {
                                                            alipayid = ""
                                                            UserCache.saveCache(this)
                                                        }
                                                        showLongToast("解除支付宝绑定成功")
                                                        finish()
                                                    }else{
                                                        showErrorToast("解除支付宝绑定失败:${t.message}")
                                                    }
                                                }
                                            })
                                    }

                                }
                            )
                        }
                    }
                }
            })
        }

    }


}
