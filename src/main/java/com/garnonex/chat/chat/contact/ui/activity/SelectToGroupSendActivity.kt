/*
 * Lets the user pick friends and groups on two pager tabs, then sends the text passed in the
 * "content" extra to every picked conversation through RongIM. initData loads friends (from the
 * UserManager cache or the network) and groups (from the network). It sorts each list by pinyin
 * initial and stores it both in a backing list and in an adapter. filterData rebuilds the adapter
 * contents from those backing lists on each search keystroke, and getPageView builds each page and
 * wires its sidebar and item clicks. Selection state lives in the adapters' multiSelectItems,
 * which both the toolbar label and the send loop read.
 */
package com.garnonex.chat.chat.contact.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.DefaultItemAnimator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.pelvirex.base.utils.NullUtil
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.youzan.titan.TitanRecyclerView
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.chat.contact.adapter.MultipleChooseAdapter
import com.garnonex.chat.chat.contact.adapter.MultipleChooseGroupAdapter
import com.garnonex.chat.chat.main.bean.Friend
import com.garnonex.chat.chat.main.bean.GroupBean
import com.garnonex.chat.chat.utils.PinyinUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.UserManager
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.server.pinyin.PinyinComparatorFriend
import com.garnonex.chat.server.pinyin.PinyinComparatorGroupInfo
import com.garnonex.chat.utils.MapUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import java.util.Collections

import kotlinx.android.synthetic.main.im_activity_select_to_group_send.*
import kotlinx.android.synthetic.main.im_activity_select_to_group_send_vp_item.view.*

import skin.support.content.res.SkinCompatResources

class SelectToGroupSendActivity : CommonBaseActivity() {

    /**
     * Assigned in getPageView when page 0 is built; that page's letter sidebar scrolls it.
     */
    lateinit var friendRV : TitanRecyclerView
    /**
     * The page view itself is the key object, so isViewFromObject compares by identity and
     * destroyItem simply removes that view.
     */
    private val mPagerAdapter = object : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val view = getPageView(position)
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            // Fixed at two pages, matching the two tabs added in initView; getPageView treats
            // position 0 as friends and any other position as groups.
            return 2
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }
    lateinit var groupRV : TitanRecyclerView

    /**
     * Full sorted friend list, never filtered; filterData reads from here and writes only to the
     * adapter.
     */
    var friendDataList  : MutableList<Friend> = mutableListOf()
    var friendAdapter = MultipleChooseAdapter(this, false)

    /**
     * Full sorted group list, used by filterData the same way as friendDataList.
     */
    var groupDataList : MutableList<GroupBean> = mutableListOf()
    var groupAdapter = MultipleChooseGroupAdapter(this, false)

    private val mPinyinFriendComparator : PinyinComparatorFriend
    private val mPinyinGroupComparator : PinyinComparatorGroupInfo
    /**
     * Both comparators come from getInstance, and handleFriendDataForSort and
     * handleGroupDataForSort use them to sort.
     */
    init {
        mPinyinFriendComparator = PinyinComparatorFriend.getInstance()
        mPinyinGroupComparator = PinyinComparatorGroupInfo.getInstance()
    }

    override fun setLayoutId(): Int {
        return R.layout.im_activity_select_to_group_send
    }

    override fun initView() {
        // The text to broadcast; it is checked for emptiness only when the confirm button is
        // pressed.
        val content = intent.getStringExtra("content")
        toolbar.showback().setTitle("选择联系人")
        toolbar.setRightButtonIcon(R.string.im_ok)
        content_vp.adapter = mPagerAdapter
        content_vp.setCurrentItem(0, false)

        tab_segment.setBackgroundColor(SkinCompatResources.getColor(applicationContext, R.color.title_bar_bg))
        tab_segment.addTab(QMUITabSegment.Tab("好友"))
        tab_segment.addTab(QMUITabSegment.Tab("群聊"))

        // The first tab gets font_mid and the second font_slim so that the initially selected tab
        // looks larger; the selection listener below swaps these sizes as tabs change.
        val tab = tab_segment.getTab(0)
        tab.setTextColor(SkinCompatResources.getColor(applicationContext, R.color.color_3),
                SkinCompatResources.getColor(applicationContext, R.color.color_1))
        tab.textSize = resources.getDimension(R.dimen.font_mid).toInt()
        tab_segment.getTab(1).setTextColor(SkinCompatResources.getColor(applicationContext, R.color.color_3),
                SkinCompatResources.getColor(applicationContext, R.color.color_1))
        tab_segment.getTab(1).textSize = resources.getDimension(R.dimen.font_slim).toInt()
        tab_segment.setupWithViewPager(content_vp,false)
        tab_segment.mode = QMUITabSegment.MODE_FIXED
        tab_segment.setHasIndicator(false)
        tab_segment.addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener {
            override fun onTabReselected(index: Int) {

            }

            override fun onDoubleTap(index: Int) {

            }
            // notifyDataChanged is needed so the segment redraws with the new text size.
            override fun onTabSelected(index: Int) {
                tab_segment.getTab(index).textSize = resources.getDimension(R.dimen.font_mid).toInt()
                tab_segment.notifyDataChanged()

            }
            override fun onTabUnselected(index: Int) {
                tab_segment.getTab(index).textSize = resources.getDimension(R.dimen.font_slim).toInt()
                tab_segment.notifyDataChanged()
            }
        })
        tab_segment.selectTab(0)
        // Checks that something is selected before checking the content, then sends one message
        // per selected friend (PRIVATE, by userId) and one per selected group (GROUP, by groupId).
        // For example, 2 friends and 1 group give 3 sendMessage calls with the same text.
        // Callbacks are null, so no per-message outcome is seen before the toast, RESULT_OK and
        // finish.
        toolbar.rightButton.onClick {
            if (friendAdapter.multiSelectItems.isEmpty() && groupAdapter.multiSelectItems.isEmpty()){
                showShortToast("请至少选择一位好友或群聊")
                return@onClick
            }
            if (content.isEmpty()){
                showShortToast("出现异常，请退出界面重试")
                return@onClick
            }
            for (item in friendAdapter.multiSelectItems){
                // A new TextMessage is obtained for every recipient rather than shared between
                // messages.
                val textMessage = TextMessage.obtain(content)
                val message = Message.obtain(item.userId, Conversation.ConversationType.PRIVATE, textMessage)
                RongIM.getInstance().sendMessage(message,null,null,null)
            }
            for (item in groupAdapter.multiSelectItems){
                val textMessage = TextMessage.obtain(content)
                val message = Message.obtain(item.getGroupId(), Conversation.ConversationType.GROUP, textMessage)
                RongIM.getInstance().sendMessage(message,null,null,null)
            }
            showLongToast("群发完毕")
            setResult(Activity.RESULT_OK)
            finish()
        }

        // Every keystroke re-filters both tabs, not just the visible one.
        ac_et_search.addTextChangedListener(object :
                TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                filterData(s.toString())
            }
        })


    }

    /**
     * Starts two independent loads and adds both to rxManager. The friend chain sorts inside map
     * on the io scheduler, because subscribeOn affects upstream operators, and then delivers on
     * the main thread. The group chain sets no schedulers here, so its threads come from groupUser
     * and RxHelper.LResults.
     */
    override fun initData() {
        val subscribe = friendlist()
                .map { friendList -> handleFriendDataForSort(friendList) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : PageSubscriber<Friend>(false) {
                    override fun _onNext(result: List<Friend>) {
                        // The backing list is appended to, while the adapter is cleared and
                        // refilled with only this result.
                        friendDataList.addAll(result)
                        friendAdapter.clearData()
                        friendAdapter.addDataEnd(result)
                    }
                })
        rxManager.add(subscribe)


        val params = Api.createMap()
        params["action"] = "list"
        // The sign is computed over the map before the "sign" key is added, so the signature never
        // covers itself.
        val sign = MapUtils.getSign(params)
        params["sign"] = sign
        val groupSubscribe = Api.getDefault().groupUser(params)
                .compose(RxHelper.LResults())
                .map { groupList ->
                    handleGroupDataForSort(groupList)
                }
                .subscribeWith(object : PageSubscriber<GroupBean>() {

                    override fun _onNext(result: List<GroupBean>) {
                        groupDataList.addAll(result)
                        groupAdapter.clearData()
                        groupAdapter.addDataEnd(result)
                    }

                })
        rxManager.add(groupSubscribe)
    }



    /**
     * An empty query restores full copies of both lists. Otherwise a friend matches when its
     * remark or nickname contains s, and a group matches on its name. contains is case-sensitive,
     * so "an" matches "Dan" but not "DAN". Matches keep the pinyin order of the backing lists.
     */
    fun filterData(s: String) {
        var filterDateList: MutableList<Friend> = mutableListOf()

        if (TextUtils.isEmpty(s)) {
            filterDateList = friendDataList.toMutableList()
        } else {
            for (sortModel in friendDataList) {
                val nickname = sortModel.remark
                if (nickname.contains(s) || sortModel.nickname.contains(s)) {
                    filterDateList.add(sortModel)
                }
            }
        }
        friendAdapter.clearData()
        friendAdapter.addDataEnd(filterDateList)

        var groupfilterDateList: MutableList<GroupBean> = mutableListOf()

        if (TextUtils.isEmpty(s)) {
            groupfilterDateList = groupDataList.toMutableList()
        } else {
            for (sortModel in groupDataList) {
                val nickname = sortModel.getName()
                if (nickname.contains(s)) {
                    groupfilterDateList.add(sortModel)
                }
            }
        }
        groupAdapter.clearData()
        groupAdapter.addDataEnd(groupfilterDateList)
    }


    @SuppressLint("InflateParams")
    private fun getPageView(position: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.im_activity_select_to_group_send_vp_item, null)
        val rvPage: TitanRecyclerView
        if (position != 0){
            rvPage = view.live_rv as TitanRecyclerView
            groupRV = rvPage
            view.sidrbar.setTextView(view.group_dialog)
            view.sidrbar.setOnTouchingLetterChangedListener { s ->
                //该字母首次出现的位置
                val position = groupAdapter.getPositionForSection(s[0].code)
                if (position != -1) {
                    // The data index is offset by customHeaderNum so the scroll target accounts
                    // for header rows ahead of the data.
                    groupRV.layoutManager!!.scrollToPosition(position + groupAdapter.customHeaderNum)
                }
            }
            rvPage.adapter = groupAdapter
            rvPage.itemAnimator = DefaultItemAnimator()
            rvPage.setPadding(resources.getDimension(R.dimen.spacing_slim).toInt(),
                    resources.getDimension(R.dimen.spacing_least).toInt(),
                    resources.getDimension(R.dimen.spacing_slim).toInt(),
                    resources.getDimension(R.dimen.spacing_slim).toInt())
            rvPage.setOnItemClickListener { _, _, position, _ ->
                groupAdapter.selectPosition(position)
                // The count spans both tabs, e.g. 2 friends and 1 group show "确定(3)"; at zero the
                // label returns to plain "确定".
                val totalSelected =friendAdapter.multiSelectItems.size + groupAdapter.multiSelectItems.size
                if (totalSelected != 0) {
                    toolbar.rightButton.text = "确定(${totalSelected})"
                    toolbar.rightButton.setTextColor(SkinCompatResources.getColor(applicationContext, R.color.color_6))
                } else {
                    toolbar.rightButton.text = "确定"
                }
            }
        }else{
            rvPage = view.live_rv as TitanRecyclerView
            friendRV = rvPage
            view.sidrbar.setTextView(view.group_dialog)
            view.sidrbar.setOnTouchingLetterChangedListener { s ->
                //该字母首次出现的位置
                val position = friendAdapter.getPositionForSection(s[0].code)
                if (position != -1) {
                    friendRV.layoutManager!!.scrollToPosition(position + friendAdapter.customHeaderNum)
                }
            }
            rvPage.adapter = friendAdapter
            rvPage.itemAnimator = DefaultItemAnimator()
            rvPage.setPadding(resources.getDimension(R.dimen.spacing_slim).toInt(),
                    resources.getDimension(R.dimen.spacing_least).toInt(),
                    resources.getDimension(R.dimen.spacing_slim).toInt(),
                    resources.getDimension(R.dimen.spacing_slim).toInt())
            rvPage.setOnItemClickListener { _, _, position, _ ->
                friendAdapter.selectPosition(position)
                // Same count as on the group page, so the label stays consistent whichever tab
                // changed the selection.
                val totalSelected =friendAdapter.multiSelectItems.size + groupAdapter.multiSelectItems.size
                if (totalSelected != 0) {
                    toolbar.rightButton.text = "确定(${totalSelected})"
                    toolbar.rightButton.setTextColor(SkinCompatResources.getColor(applicationContext, R.color.color_6))
                } else {
                    toolbar.rightButton.text = "确定"
                }
            }
        }

        return view
    }

    /**
     * Uses UserManager's rxFriends when its cached friendList is non-empty; otherwise it requests
     * "list_friend", signed the same way as the group request in initData.
     */
    fun friendlist() : Observable<List<Friend>>{
        return if (UserManager.getInstance().friendList.isEmpty()) {
            val friendListParams = Api.createMap()
            friendListParams["action"] = "list_friend"
            val friendListsign = MapUtils.getSign(friendListParams)
            friendListParams["sign"] = friendListsign
            return Api.getDefault().friendNew(friendListParams)
                    .compose(RxHelper.LResults())

        } else {
            UserManager.getInstance().rxFriends
        }
    }

    /*
    * 处理数据拼音格式化和a-z排序
    * */
    fun handleFriendDataForSort(mFriendList: List<Friend>): List<Friend> {
        // An empty input yields a new empty list rather than the one passed in.
        if (mFriendList.size == 0) {
            return ArrayList()
        }
        // The initial comes from the remark when it is non-empty, else from the nickname, so
        // friends sort under the name the user gave them.
        for (bean in mFriendList) {
            val remark = bean.remark
            val nickName = bean.nickname
            // 汉字转换成拼音
            val pinyin = PinyinUtils.getFirstHeadWordChar(
                    if (NullUtil.isNotEmpty(remark)) remark else nickName
            )
            bean.letters = replaceFirstCharacterWithUppercase(pinyin)
        }
        //根据a-z进行排序源数据
        Collections.sort(mFriendList, mPinyinFriendComparator)
        return mFriendList
    }


    /**
     * Group counterpart of handleFriendDataForSort: it derives letters from the group name, sorts
     * in place with the group comparator and returns the same list.
     */
    fun handleGroupDataForSort(gourpList: List<GroupBean>): List<GroupBean> {
        if (gourpList.size == 0) {
            return ArrayList()
        }
        for (bean in gourpList) {
            //汉字转换成拼音
            val pinyin = PinyinUtils.getFirstHeadWordChar(bean.getName())
            bean.setLetters(replaceFirstCharacterWithUppercase(pinyin))
        }
        //根据a-z进行排序源数据
        Collections.sort(gourpList, mPinyinGroupComparator)
        return gourpList
    }
    /**
     * 将拼音格式化：若首字符为英文则将首字符转换为大写，否则替换为#
     */
    fun replaceFirstCharacterWithUppercase(spelling: String): String {
        // An empty or null spelling yields "#", so items without a usable name are put under "#".
        if (!TextUtils.isEmpty(spelling)) {
            val firstCharacter = spelling[0]
            var upperCharacter = '#'
            if (firstCharacter in 'a'..'z') {
                // Subtracting 32 moves an ASCII lowercase letter to its uppercase form, e.g. 'z'
                // (122) becomes 'Z' (90).
                upperCharacter = firstCharacter - 32
            } else if (firstCharacter in 'A'..'Z') {
                upperCharacter = firstCharacter
            }
            // The first occurrence of firstCharacter is index 0, so only the lead character
            // changes: "abc" gives "Abc", "Abc" stays "Abc", and "1ab" gives "#ab".
            return spelling.replaceFirst(Regex.fromLiteral(firstCharacter.toString()), upperCharacter.toString())
        }
        return "#"
    }

    companion object {
        @JvmStatic
        fun start(context: Activity, content : String) {
            val imf  = Intent(context, SelectToGroupSendActivity::class.java)
            imf.putExtra("content",content)
            context.startActivityForResult(imf,55)
        }
    }

}
