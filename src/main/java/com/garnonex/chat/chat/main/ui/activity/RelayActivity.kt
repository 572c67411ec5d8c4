/*
 * Lets the user choose a recent conversation, a friend or a group as the target for the Rong
 * Message passed in through the intent. A three-page ViewPager, paired with a tab segment, shows
 * one list per source. initData fills the conversation list from the Rong IM client, but only
 * while it is connected. It fills the friend and group lists from the server (friends come from
 * UserManager first when cached) and sorts both by pinyin initial. The search box filters all
 * three adapters against the unfiltered master lists, and a tapped row is handed to
 * ShareHelper.showRelayWindow after status and group-mute checks.
 */
package com.garnonex.chat.chat.main.ui.activity

import android.content.Context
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
import com.youzan.titan.QuickAdapter
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.internal.ItemClickSupport
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.api.lister.PageSubscriber
import com.garnonex.chat.chat.contact.adapter.MultipleChooseAdapter
import com.garnonex.chat.chat.contact.adapter.MultipleChooseGroupAdapter
import com.garnonex.chat.chat.main.bean.Friend
import com.garnonex.chat.chat.main.bean.GroupBean
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.PinyinUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.chat.utils.UserManager
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.other.ShareBean
import com.garnonex.chat.other.ShareHelper
import com.garnonex.chat.rong.extension.jrmf.CurrentUser
import com.garnonex.chat.server.pinyin.PinyinComparatorFriend
import com.garnonex.chat.server.pinyin.PinyinComparatorGroupInfo
import com.garnonex.chat.server.pinyin.SideBar
import com.garnonex.chat.utils.MapUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import java.util.ArrayList
import java.util.Collections

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.im_activity_select_to_group_send.*

import skin.support.content.res.SkinCompatResources

class RelayActivity : CommonBaseActivity() {
    /**
     * Assigned only when getPageView builds page 1, so touching it before the pager instantiates
     * that page throws UninitializedPropertyAccessException; the same holds for groupRV (page 2)
     * and conlistRV (page 0).
     */
    lateinit var friendRV: TitanRecyclerView//好友
    lateinit var groupRV: TitanRecyclerView//群聊
    /**
     * Set in initData from the intent extra; every click path checks its status and refuses to
     * relay when it is 0.
     */
    lateinit var mBean: ShareBean
    override fun setLayoutId() = R.layout.im_activity_select_to_group_send
    /**
     * Must equal the literal key used in start below; the two are separate strings, so renaming
     * one alone makes initData read a missing extra.
     */
    val MESSAGE_DATA = "msgdata"
    override fun initView() {
        toolbar.showback().setTitle("选择一个聊天")
        // The pager adapter has getCount of 3 and no page titles, so the tab labels come only from
        // the three addTab calls below.
        content_vp.adapter = mPagerAdapter
        content_vp.setCurrentItem(0, false)
        tab_segment.setBackgroundColor(SkinCompatResources.getColor(applicationContext, R.color.title_bar_bg))
        tab_segment.addTab(QMUITabSegment.Tab("最近会话"))
        tab_segment.addTab(QMUITabSegment.Tab("好    友"))
        tab_segment.addTab(QMUITabSegment.Tab("群    聊"))

        // Tab 0 gets font_mid and tabs 1 and 2 get font_slim, matching page 0 being current; the
        // listener below keeps this rule, with the selected tab at font_mid.
        tab_segment.getTab(0).setTextColor(SkinCompatResources.getColor(applicationContext, R.color.color_3), SkinCompatResources.getColor(applicationContext, R.color.color_1))
        tab_segment.getTab(0).textSize = resources.getDimension(R.dimen.font_mid).toInt()
        tab_segment.getTab(1).setTextColor(SkinCompatResources.getColor(applicationContext, R.color.color_3), SkinCompatResources.getColor(applicationContext, R.color.color_1))
        tab_segment.getTab(1).textSize = resources.getDimension(R.dimen.font_slim).toInt()
        tab_segment.getTab(2).setTextColor(SkinCompatResources.getColor(applicationContext, R.color.color_3), SkinCompatResources.getColor(applicationContext, R.color.color_1))
        tab_segment.getTab(2).textSize = resources.getDimension(R.dimen.font_slim).toInt()
        // Called after the tabs are added so the segment links its three manual tabs to the three
        // pager pages.
        tab_segment.setupWithViewPager(content_vp, false)
        tab_segment.mode = QMUITabSegment.MODE_FIXED
        tab_segment.setHasIndicator(false)
        tab_segment.addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener {
            override fun onDoubleTap(index: Int) {
            }

            override fun onTabUnselected(index: Int) {
                tab_segment.getTab(index).textSize = resources.getDimension(R.dimen.font_slim).toInt()
                (tab_segment as QMUITabSegment).notifyDataChanged()

            }

            override fun onTabSelected(index: Int) {
                tab_segment.getTab(index).textSize = resources.getDimension(R.dimen.font_mid).toInt()
                (tab_segment as QMUITabSegment).notifyDataChanged()
            }

            override fun onTabReselected(index: Int) {
            }

        })
        // Tab 0 is selected to match the pager item set to 0 above.
        tab_segment.selectTab(0)
        ac_et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Runs on every keystroke, and filterData rebuilds all three adapters each time, so a
            // change on any page affects the others too.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                filterData(s.toString())
            }

        })
    }

    public override fun initData() {
        // Reads the Message that start stored under the same key and wraps it for the relay
        // window.
        mBean = ShareBean(intent.getParcelableExtra(MESSAGE_DATA))
        // When the client is not connected this block is skipped, so the recent page stays empty
        // and templistData stays empty for searches.
        if (RongIM.getInstance().currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            RongIM.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
                override fun onSuccess(conversations: List<Conversation>) {
                    // An empty result leaves both templistData and the adapter untouched.
                    if (conversations.isEmpty())
                        return
                    for (conversation in conversations) {
                        // If either the title or the portrait is missing, both are overwritten
                        // from CurrentUser by targetId. Only PRIVATE and GROUP are requested
                        // below, so the two branches cover every returned type.
                        if (NullUtil.isEmpty(conversation.conversationTitle) || NullUtil.isEmpty(conversation.portraitUrl)) {
                            if (conversation.conversationType == Conversation.ConversationType.PRIVATE) {
                                conversation.conversationTitle = CurrentUser.getNameById(conversation.targetId)
                                conversation.portraitUrl = CurrentUser.getUserIconById(conversation.targetId)
                            } else if (conversation.conversationType == Conversation.ConversationType.GROUP) {
                                conversation.conversationTitle = CurrentUser.getGroupNameById(conversation.targetId)
                                conversation.portraitUrl = CurrentUser.getGroupIconById(conversation.targetId)
                            }

                        }
                    }
                    // templistData is the unfiltered master copy that filterData reads; addAll
                    // appends to whatever it already holds.
                    templistData.addAll(conversations)
                    conlistAdapter.clearData()
                    conlistAdapter.addDataEnd(conversations)

                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                }

            }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP)
        }
        // Sorting happens inside map before observeOn, so it stays off the main thread unless the
        // source switches threads itself; only the adapter update runs on the main thread.
        rxManager.add(
                friendlist()
                        .map {
                            handleFriendDataForSort(it)
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : PageSubscriber<Friend>(false) {
                            override fun _onNext(result: List<Friend>) {
                                friendDataList.addAll(result)
                                friendAdapter.clearData()
                                friendAdapter.addDataEnd(result)
                            }
                        })
        )
        // getSign receives the map as filled so far, so every other parameter must be put before
        // the sign entry.
        val m = Api.createMap().apply {
            put("action", "list")
            put("sign", MapUtils.getSign(this))
        }
        // The group pipeline has no explicit schedulers here, so map and the adapter update run on
        // whatever threads the call and RxHelper.LResults deliver on.
        Api.getDefault().groupUser(m)
                .compose(RxHelper.LResults())
                .map {
                    handleGroupDataForSort(it)
                }
                .subscribe(object : PageSubscriber<GroupBean>() {
                    override fun _onNext(result: List<GroupBean>) {
                        groupDataList.addAll(result)
                        groupAdapter.clearData()
                        groupAdapter.addDataEnd(result)
                    }
                })
    }

    /**
     * 按关键字过滤会话、好友和群组列表
     *
     * @param s
     */
    fun filterData(s: String) {
        // Each of the three blocks follows one rule: an empty query restores the full master copy,
        // and any other query keeps items whose text contains it. The match is case-sensitive, so
        // "ab" matches "Tab" but not "AB".
        var filteredDataSource = ArrayList<Conversation>()
        if (TextUtils.isEmpty(s)) {
            // toMutableList builds a new ArrayList, so the cast holds, and the adapter gets a
            // copy; clearing the adapter later leaves the master list intact.
            filteredDataSource = templistData.toMutableList() as ArrayList<Conversation>
        } else {
            for (value in templistData) {
                val title = value.conversationTitle
                if (title.contains(s)) {
                    filteredDataSource.add(value)
                }
            }
        }
        conlistAdapter.clearData()
        conlistAdapter.addDataEnd(filteredDataSource)
        var filteredFriendDataSource = ArrayList<Friend>()
        if (TextUtils.isEmpty(s)) {
            filteredFriendDataSource = friendDataList.toMutableList() as ArrayList<Friend>
        } else {
            for (userInfo in friendDataList) {
                // A friend matches on either remark or nickname, so a friend shown under a remark
                // can still be found by nickname.
                if (userInfo.remark.contains(s)
                        || userInfo.nickname.contains(s)
                ) {
                    filteredFriendDataSource.add(userInfo)
                }
            }
        }
        friendAdapter.clearData()
        friendAdapter.addDataEnd(filteredFriendDataSource)
        var filteredGroupDataSource = ArrayList<GroupBean>()
        if (TextUtils.isEmpty(s)) {
            filteredGroupDataSource = groupDataList.toMutableList() as ArrayList<GroupBean>
        } else {
            for (p in groupDataList) {
                // Groups match on name only, the same field that handleGroupDataForSort uses for
                // the letter index.
                val name = p.name
                if (name.contains(s)) {
                    filteredGroupDataSource.add(p)
                }
            }
        }
        groupAdapter.clearData()
        groupAdapter.addDataEnd(filteredGroupDataSource)
    }

    /**
     * Each page view is inflated on demand by getPageView and removed on destroy. The adapters
     * live in fields, so their data survives a page being rebuilt, while the lateinit views are
     * reassigned.
     */
    private val mPagerAdapter = object : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = getPageView(position)
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        // Must stay equal to the number of tabs added in initView and to the cases in getPageView.
        override fun getCount() = 3

        override fun isViewFromObject(view: View, obj: Any) = view == obj
    }
    /**
     * Only the initial backing list given to conlistAdapter; the loaded data lives in templistData
     * and the adapter.
     */
    var conlistData: List<Conversation> = ArrayList()
    var templistData: MutableList<Conversation> = ArrayList()

    /**
     * Each row shows conversationTitle and a rounded portraitUrl, which the fill-in step in
     * initData supplies when Rong leaves them empty.
     */
    var conlistAdapter: QuickAdapter<Conversation> = object : QuickAdapter<Conversation>(R.layout.im_share_item, conlistData) {
        override fun bindView(helper: AutoViewHolder?, position: Int, model: Conversation?) {
            val path = model?.portraitUrl
            helper?.getTextView(R.id.share_name)?.text = model?.conversationTitle
            ImageLoaderUtils.displayRound(this@RelayActivity, helper?.getImageView(R.id.share_icon), path)
        }
    }
    lateinit var conlistRV: TitanRecyclerView//最近会话
    var friendDataList: MutableList<Friend> = ArrayList()
    var friendAdapter = MultipleChooseAdapter(this, true)//好友
    var groupDataList: MutableList<GroupBean> = ArrayList()
    var groupAdapter = MultipleChooseGroupAdapter(this, true)//群聊
    /**
     * All three pages inflate the same layout and look up live_rv and sidrbar by id. The position
     * decides which adapter, side bar behaviour and click rule they get; any position other than 0
     * or 1 becomes the group page.
     */
    private fun getPageView(position: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.im_activity_select_to_group_send_vp_item, null)
        when (position) {
            0 -> {
                conlistRV = view.findViewById(R.id.live_rv)
                val side = view.findViewById<SideBar>(R.id.sidrbar)
                // The side bar is hidden here because conversations carry no letter index to jump
                // to.
                side.visibility = View.GONE
                conlistRV.adapter = conlistAdapter
                conlistRV.itemAnimator = DefaultItemAnimator()
                conlistRV.setPadding(resources.getDimension(R.dimen.spacing_slim).toInt(), resources.getDimension(R.dimen.spacing_least).toInt(), resources.getDimension(R.dimen.spacing_slim).toInt(), resources.getDimension(R.dimen.spacing_slim).toInt())
                conlistRV.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                    override fun onItemClick(recyclerView: android.support.v7.widget.RecyclerView?, view: View?, position: Int, id: Long) {
                        // The position indexes the adapter's current, possibly filtered, data, not
                        // templistData.
                        val bean = conlistAdapter.getItem(position)
                        // A private chat relays right away after the status check. Any other type
                        // first fetches the group detail so the mute rules can be applied.
                        if (bean.conversationType == Conversation.ConversationType.PRIVATE) {
                            if (mBean.status == 0) {
                                showErrorToast("数据异常,请退出后重试")
                                return
                            }
                            ShareHelper.showRelayWindow(bean.portraitUrl, bean.conversationTitle, bean.targetId, Conversation.ConversationType.PRIVATE, this@RelayActivity, mBean)
                        } else {
                            val m = Api.createMap().apply {
                                put("action", "detail")
                                put("groupid", bean.targetId)
                                put("sign", MapUtils.getSign(this))
                            }
                            // The detail request is kept in rxManager. The relay window opens only
                            // from its result, so nothing opens while the request is pending or
                            // after it fails.
                            rxManager.add(Api.getDefault().group(m)
                                    .compose(RxHelper.handleResults())
                                    .subscribeWith(object : BaseSubscriber<GroupBean>() {
                                        override fun _onNext(result: GroupBean?) {

                                            // A manager passes both checks. A non-manager needs
                                            // isuserban == 0 to pass this test and ban == 0 to
                                            // pass the next one. For example, a non-manager with
                                            // isuserban 0 and ban 1 gets the group-mute toast. A
                                            // null result fails isuserban == 0, so it reaches the
                                            // personal-mute toast unless isManager accepts a null
                                            // id.
                                            if (UserManager.getInstance().isManager(result?.groupId) || result?.isuserban == 0) {

                                                // Written as a negation, this is the same rule as
                                                // the group page: "not manager and ban != 0" is the
                                                // exact opposite of "manager or ban == 0", and a
                                                // null ban counts as muted in both.
                                                if (!UserManager.getInstance().isManager(result?.groupId) && result?.ban != 0) {
                                                    showErrorToast("当前群开启了群禁言功能，不发消息")
                                                } else {
                                                    if (mBean.status == 0) {
                                                        showErrorToast("数据异常,请退出后重试")
                                                        // This return only exits the callback; the activity
                                                        // stays open.
                                                        return
                                                    }
                                                    ShareHelper.showRelayWindow(bean.portraitUrl, bean.conversationTitle, bean.targetId, Conversation.ConversationType.GROUP, this@RelayActivity, mBean)
                                                }
                                            } else {
                                                showErrorToast("你被管理员禁言，不能发消息")
                                            }
                                        }
                                    }))
                        }
                    }
                })
            }
            1 -> {
                friendRV = view.findViewById(R.id.live_rv)
                view.findViewById<SideBar>(R.id.sidrbar).setTextView(view.findViewById(R.id.group_dialog))
                view.findViewById<SideBar>(R.id.sidrbar).setOnTouchingLetterChangedListener { s ->
                    val position = friendAdapter.getPositionForSection(s[0].code)
                    if (position != -1) {
                        // The section position counts data rows only, so customHeaderNum shifts it
                        // past any header rows to reach the right adapter position.
                        friendRV.layoutManager!!.scrollToPosition(position + friendAdapter.customHeaderNum)
                    }
                }
                friendRV.setAdapter(friendAdapter)
                friendRV.setItemAnimator(DefaultItemAnimator())
                friendRV.setPadding(resources.getDimension(R.dimen.spacing_slim).toInt(), resources.getDimension(R.dimen.spacing_least).toInt(), resources.getDimension(R.dimen.spacing_slim).toInt(), resources.getDimension(R.dimen.spacing_slim).toInt())
                friendRV.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                    override fun onItemClick(recyclerView: android.support.v7.widget.RecyclerView?, view: View?, position: Int, id: Long) {
                        val bean = friendAdapter.getItem(position)
                        if (mBean.status == 0) {
                            showErrorToast("数据异常,请退出后重试")
                            return
                        }
                        // The title prefers the remark over the nickname, the same choice used to
                        // build the letter index in handleFriendDataForSort.
                        ShareHelper.showRelayWindow(bean.faceurl, if (NullUtil.isNotEmpty(bean.remark)) bean.remark else bean.nickname, bean.userId, Conversation.ConversationType.PRIVATE, this@RelayActivity, mBean)
                    }
                })
            }
            else -> {
                groupRV = view.findViewById(R.id.live_rv)
                view.findViewById<SideBar>(R.id.sidrbar).setTextView(view.findViewById(R.id.group_dialog))
                view.findViewById<SideBar>(R.id.sidrbar).setOnTouchingLetterChangedListener { s ->
                    val position = groupAdapter.getPositionForSection(s[0].code)
                    if (position != -1) {
                        groupRV.layoutManager!!.scrollToPosition(position + groupAdapter.customHeaderNum)
                    }
                }
                groupRV.setAdapter(groupAdapter)
                groupRV.setItemAnimator(DefaultItemAnimator())
                groupRV.setPadding(resources.getDimension(R.dimen.spacing_slim).toInt(), resources.getDimension(R.dimen.spacing_least).toInt(), resources.getDimension(R.dimen.spacing_slim).toInt(), resources.getDimension(R.dimen.spacing_slim).toInt())
                groupRV.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                    override fun onItemClick(recyclerView: android.support.v7.widget.RecyclerView?, view: View?, position: Int, id: Long) {
                        val bean = groupAdapter.getItem(position)
                        // Group rows carry groupId, while recent-conversation rows use targetId,
                        // for the same detail request.
                        val m = Api.createMap().apply {
                            put("action", "detail")
                            put("groupid", bean.groupId)
                            put("sign", MapUtils.getSign(this))
                        }
                        rxManager.add(Api.getDefault().group(m)
                                .compose(RxHelper.handleResults())
                                .subscribeWith(object : BaseSubscriber<GroupBean>() {
                                    override fun _onNext(result: GroupBean?) {

                                        if (UserManager.getInstance().isManager(result?.groupId) || result?.isuserban == 0) {

                                            // Same mute rule as the recent page, written
                                            // positively: a manager or an unmuted group may relay.
                                            if (UserManager.getInstance().isManager(result?.groupId) || result?.ban == 0) {

                                                if (mBean.status == 0) {
                                                    showErrorToast("数据异常,请退出后重试")
                                                    return
                                                }

                                                ShareHelper.showRelayWindow(bean.icon, bean.nickname, bean.groupId, Conversation.ConversationType.GROUP, this@RelayActivity, mBean)
                                            } else {

                                                showErrorToast("当前群开启了群禁言功能，不发消息")
                                            }
                                        } else {
                                            showErrorToast("你被管理员禁言，不能发消息")
                                        }
                                    }
                                }))
                    }
                })
            }
        }
        return view
    }

    /**
     * A non-empty UserManager friend list means the cached stream is used. An empty one always
     * triggers a list_friend request, even when the user really has no friends.
     */
    fun friendlist(): Observable<List<Friend>> {
        if (UserManager.getInstance().friendList.size > 0) {
            return UserManager.getInstance().rxFriends
        }
        val m = Api.createMap().apply {
            put("action", "list_friend")
            put("sign", MapUtils.getSign(this))
        }

        return Api.getDefault().friendNew(m)
                .compose(RxHelper.LResults())
    }

    /**
     * Sets letters on each friend, then sorts the given list in place and returns that same
     * instance. An empty input returns a new empty list instead.
     */
    private fun handleFriendDataForSort(mFriendList: List<Friend>): List<Friend> {
        if (mFriendList.isEmpty())
            return ArrayList()
        for (friend in mFriendList) {
            // 汉字转换成拼音
            val name = if (NullUtil.isNotEmpty(friend.remark)) friend.remark else friend.nickname
            // The letter comes from the remark when present, otherwise the nickname, so the index
            // agrees with the name shown on click.
            val pinyin = PinyinUtils.getFirstHeadWordChar(name)
            val sortString = replaceFirstCharacterWithUppercase(pinyin)
            friend.letters = sortString
        }
        Collections.sort(mFriendList, mPinyinFriendComparator)
        return mFriendList
    }

    /**
     * Same steps as the friend version, keyed on the group name; the input list is changed in
     * place.
     */
    private fun handleGroupDataForSort(gourpList: List<GroupBean>): List<GroupBean> {
        if (gourpList.isEmpty())
            return ArrayList()
        for (group in gourpList) {
            // 汉字转换成拼音
            val name = group.name
            val pinyin = PinyinUtils.getFirstHeadWordChar(name)
            val sortString = replaceFirstCharacterWithUppercase(pinyin)
            group.letters = sortString
        }
        // 根据a-z进行排序源数据
        Collections.sort(gourpList, mPinyinGroupComparator)
        return gourpList
    }

    /**
     * Normalises the first character into a side-bar letter. Null or empty gives "#". For a first
     * char of a to z, 32 is subtracted (for example 'z', 122, becomes 'Z', 90), so "ab" becomes
     * "Ab". A to Z is kept. Anything else becomes '#', so "3x" becomes "#x".
     */
    private fun replaceFirstCharacterWithUppercase(spelling: String?): String {
        var spelling = spelling
        if (!TextUtils.isEmpty(spelling)) {
            val leter = spelling!![0]
            if (leter >= 'a' && leter <= 'z') {
                // replaceFirst hits index 0 because the pattern is the first character itself;
                // Regex.escape matters in the other branch, where a first char such as '(' would
                // otherwise be read as regex syntax.
                spelling = spelling.replaceFirst(Regex.escape(leter.toString()).toRegex(), (leter - 32).toChar().toString())
            } else {
                if (leter < 'A' || leter > 'Z') {
                    spelling = spelling.replaceFirst(Regex.escape(leter.toString()).toRegex(), "#")
                }
            }
        } else {
            return "#"
        }
        return spelling
    }

    /**
     * 排序好友列表
     */
    private val mPinyinFriendComparator = PinyinComparatorFriend.getInstance()

    /**
     * 排序群列表
     */
    private val mPinyinGroupComparator = PinyinComparatorGroupInfo.getInstance()

    companion object {
        @JvmStatic
        fun start(context: Context, msg: Message) {
            val intent = Intent(context, RelayActivity::class.java)
            intent.putExtra("msgdata", msg)
            context.startActivity(intent)
        }
    }
}
