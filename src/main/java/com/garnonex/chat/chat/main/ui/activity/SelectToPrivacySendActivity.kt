/*
 * Shows a two-page picker in which the user ticks friends and group chats, each page a sorted list
 * with a letter index bar beside it. initView builds the toolbar, tab strip and pager, and wires
 * the search box. The pager creates each page through getPageView, which sets friendRV or groupRV
 * and attaches the matching adapter. initData loads friends (from UserManager's cache when it has
 * entries, otherwise from the API) and groups, gives each item an uppercase initial, sorts them,
 * and keeps the full lists in friendDataList and groupDataList. Every search keystroke refills
 * both adapters from those full lists, and clicks on either list refresh a combined selection
 * count on the toolbar button.
 */
package com.garnonex.chat.chat.main.ui.activity

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.dhh.rxlife2.bindToLifecycle
import com.pelvirex.base.utils.NullUtil
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.youzan.titan.TitanRecyclerView
import com.youzan.titan.internal.ItemClickSupport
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
import com.garnonex.chat.kotlion.createMap
import com.garnonex.chat.kotlion.onClick
import com.garnonex.chat.ktbase.CommonBaseActivity
import com.garnonex.chat.server.pinyin.PinyinComparatorFriend
import com.garnonex.chat.server.pinyin.PinyinComparatorGroupInfo
import com.garnonex.chat.server.pinyin.SideBar
import com.garnonex.chat.utils.MapUtils

import io.reactivex.Observable

import java.util.Collections

import kotlin.jvm.JvmStatic

import org.jetbrains.anko.startActivity

import skin.support.content.res.SkinCompatResources

/**
 * Selection state lives in friendAdapter and groupAdapter, not in the page views, so the send
 * button and the click listeners on both pages read the same two adapters.
 */
class SelectToPrivacySendActivity:CommonBaseActivity() {

    override fun setLayoutId(): Int = R.layout.im_activity_select_to_group_send

    /**
     * Assigned only inside getPageView when the pager creates the page, so reading either field
     * before its page exists throws UninitializedPropertyAccessException; the shown code reads
     * them only from listeners that getPageView itself installs.
     */
    lateinit var friendRV: TitanRecyclerView
    lateinit var groupRV: TitanRecyclerView

    override fun initView() {

        //顶bar
        toolbar.showback().setTitle("选择联系人")
        toolbar.setRightButtonIcon(R.string.im_ok)

        //分页配置
        val adapter: PagerAdapter = mPagerAdapter
        // mPagerAdapter is a property initialised at construction, so it already exists when
        // initView attaches it here.
        findViewById<ViewPager>(R.id.content_vp).setAdapter(adapter)
        findViewById<ViewPager>(R.id.content_vp).setCurrentItem(0, false)
        findViewById<QMUITabSegment>(R.id.tab_segment).setBackgroundColor(
            SkinCompatResources.getColor(
                applicationContext,
                R.color.title_bar_bg
            )
        )
        findViewById<QMUITabSegment>(R.id.tab_segment).addTab(QMUITabSegment.Tab("好友"))
        findViewById<QMUITabSegment>(R.id.tab_segment).addTab(QMUITabSegment.Tab("群聊"))

        //初始化第一页面为大字号
        findViewById<QMUITabSegment>(R.id.tab_segment).getTab(0).setTextColor(
            SkinCompatResources.getColor(
            applicationContext,
            R.color.color_3
        ), SkinCompatResources.getColor(applicationContext, R.color.color_1))
        // Tab 0 starts at font_mid and tab 1 at font_slim, matching the selected and unselected
        // sizes that the tab listener below applies later.
        findViewById<QMUITabSegment>(R.id.tab_segment).getTab(0).textSize =
            resources.getDimension(R.dimen.font_mid).toInt()

        //初始化第二页面为常规
        findViewById<QMUITabSegment>(R.id.tab_segment).getTab(1).setTextColor(
            SkinCompatResources.getColor(
                applicationContext,
                R.color.color_3
            ), SkinCompatResources.getColor(applicationContext, R.color.color_1))
        findViewById<QMUITabSegment>(R.id.tab_segment).getTab(1).textSize =
            resources.getDimension(R.dimen.font_slim).toInt()

        // Passing false keeps the two tabs added above instead of building tabs from page titles,
        // which mPagerAdapter does not supply.
        findViewById<QMUITabSegment>(R.id.tab_segment).setupWithViewPager(
            findViewById<ViewPager>(
                R.id.content_vp
            ), false
        )
        findViewById<QMUITabSegment>(R.id.tab_segment).setMode(QMUITabSegment.MODE_FIXED)
        findViewById<QMUITabSegment>(R.id.tab_segment).setHasIndicator(false)
        findViewById<QMUITabSegment>(R.id.tab_segment).addOnTabSelectedListener(object :
            QMUITabSegment.OnTabSelectedListener {

            override fun onDoubleTap(index: Int) {

            }

            override fun onTabReselected(index: Int) {

            }

            // The tab that loses focus drops back to font_slim, and notifyDataChanged redraws the
            // strip because changing textSize alone does not.
            override fun onTabUnselected(index: Int) {
                findViewById<QMUITabSegment>(R.id.tab_segment).getTab(index).textSize =
                    resources.getDimension(R.dimen.font_slim).toInt()
                findViewById<QMUITabSegment>(R.id.tab_segment).notifyDataChanged()
            }

            // Mirrors onTabUnselected, so exactly one tab is shown at font_mid after each switch.
            override fun onTabSelected(index: Int) {
                findViewById<QMUITabSegment>(R.id.tab_segment).getTab(index).textSize =
                    resources.getDimension(R.dimen.font_mid).toInt()
                findViewById<QMUITabSegment>(R.id.tab_segment).notifyDataChanged()
            }
        })

        // Selecting tab 0 after the listener is attached fires onTabSelected, which reapplies
        // font_mid to the first tab.
        findViewById<QMUITabSegment>(R.id.tab_segment).selectTab(0)

        //发送按钮
        toolbar.rightButton.onClick {
            //选中好友群聊
            if (friendAdapter.multiSelectItems.isEmpty() && groupAdapter.multiSelectItems.isEmpty()) {
                // With nothing ticked on either page, the handler shows this toast and returns
                // before walking the selections.
                showShortToast("请至少选择一位好友或群聊")
                return@onClick
            }
            //选中好友
            for (friend in friendAdapter.multiSelectItems) {

            }
            //选中群聊
            for (gr in groupAdapter.multiSelectItems) {

            }
        }

        //搜索框
        findViewById<EditText>(R.id.ac_et_search).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit, including deletions back to empty text, so clearing the box
            // restores the full lists through filterData.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //s表示搜索框中的内容
                filterData(s.toString())  //过滤数据
            }
        })

    }

    /**
     * Always has two pages: position 0 is the friend list and position 1 the group list. Because
     * instantiateItem returns the page view itself as the key, isViewFromObject can compare by
     * identity.
     */
    private val mPagerAdapter = object : PagerAdapter() {
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return 2
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = getPageView(position)
            // The view is inflated without a parent, so MATCH_PARENT layout params are supplied
            // here to make the page fill the pager.
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    /**
     * Holds the complete sorted friend list. The adapter shows either all of it or a filtered
     * subset, so this list is the source filterData always starts from.
     */
    var friendDataList: MutableList<Friend> = mutableListOf()
    var friendAdapter: MultipleChooseAdapter = MultipleChooseAdapter(this,false)
    var groupDataList: MutableList<GroupBean> = mutableListOf()
    var groupAdapter: MultipleChooseGroupAdapter = MultipleChooseGroupAdapter(this,false)

    override fun initData() {

        //获取好友数据
        friendlist().map {
            // Initials and sort order are applied in map, before the subscriber, so the adapter
            // only ever receives sorted items that already have letters.
            handleFriendDataForSort(it)
        }.bindToLifecycle(this).subscribe(object : PageSubscriber<Friend>(false) {
            // The full list is kept for filtering, and the adapter's contents are replaced rather
            // than appended to.
            override fun _onNext(result: List<Friend>) {
                friendDataList.addAll(result)
                friendAdapter.clearData()
                friendAdapter.addDataEnd(result)
            }
        })


        //获取群聊
        Api.getDefault().groupUser(createMap("action" to "list"))
            .compose(RxHelper.LResults())
            .map { handleGroupDataForSort(it) }
            .bindToLifecycle(this)
            .subscribe(object : PageSubscriber<GroupBean>(){
                // Same handling as the friend subscriber: groupDataList keeps the full list and
                // the adapter contents are replaced.
                override fun _onNext(result: List<GroupBean>) {
                    groupDataList.addAll(result)
                    groupAdapter.clearData()
                    groupAdapter.addDataEnd(result)
                }
            })
    }

    /**
     * 过滤数据
     * @param s String
     */
    fun filterData(s: String) {
        // Matching is a case-sensitive substring test on remark or nickname. For example, "an"
        // matches a nickname "Dan" but not "AN". Because friendDataList is already sorted, the
        // filtered result keeps alphabetical order without sorting again.
        var filterFriends: MutableList<Friend> = mutableListOf()
        if (TextUtils.isEmpty(s)) {
            // An empty query hands the adapter a copy of the full list, so clearing or refilling
            // the adapter cannot alter friendDataList itself.
            filterFriends = friendDataList.toMutableList()
        } else {
            for (friend in friendDataList) {
                //过滤规则
                if (friend.remark.contains(s) || friend.nickname.contains(s)) {
                    filterFriends.add(friend)
                }
            }
        }
        friendAdapter.clearData()
        friendAdapter.addDataEnd(filterFriends)

        // Groups are filtered in the same pass but only by name, so one query always updates both
        // pages, including the one not currently visible.
        var filterGroups: MutableList<GroupBean> = mutableListOf()
        if (TextUtils.isEmpty(s)) {
            filterGroups = groupDataList.toMutableList()
        } else {
            for (bean in groupDataList) {
                //过滤规则
                if (bean.name.contains(s)) {
                    filterGroups.add(bean)
                }
            }
        }
        groupAdapter.clearData()
        groupAdapter.addDataEnd(filterGroups)
    }

    /**
     * Builds a fresh page from the same layout for either list; position 0 becomes the friend page
     * and any other position the group page. If a page is rebuilt, the field is reassigned and the
     * same adapter is reattached, so earlier selections are kept.
     */
    private fun getPageView(position: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.im_activity_select_to_group_send_vp_item, null)
        //群聊列表
        if (0 != position) {
            groupRV = view.findViewById<TitanRecyclerView>(R.id.live_rv)
            //绑定字母索引
            view.findViewById<SideBar>(R.id.sidrbar).setTextView(view.findViewById<TextView>(R.id.group_dialog))
            view.findViewById<SideBar>(R.id.sidrbar).setOnTouchingLetterChangedListener(object:SideBar.OnTouchingLetterChangedListener{
                override fun onTouchingLetterChanged(s: String?) {
                    //该字母首次出现的位置
                    val position = groupAdapter.getPositionForSection(s!![0].code)
                    if (position != -1) {
                        // Adapter positions do not count custom headers, so the header count is
                        // added. For example, a first match at 3 with one header scrolls to 4.
                        groupRV.layoutManager!!.scrollToPosition(position+groupAdapter.customHeaderNum)
                    }
                }
            })
            groupRV.adapter = groupAdapter
            groupRV.itemAnimator = DefaultItemAnimator()
            groupRV.setPadding(
                resources.getDimension(R.dimen.spacing_slim).toInt(),
                resources.getDimension(R.dimen.spacing_least).toInt(),
                resources.getDimension(R.dimen.spacing_slim).toInt(),
                resources.getDimension(R.dimen.spacing_slim).toInt()
            )
            groupRV.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClick(parent: RecyclerView?, v: View?, position: Int, id: Long) {
                    // The count shown on the button spans both adapters, so a tick on either page
                    // updates one shared total. For example, 2 friends plus 1 group shows 确定(3).
                    groupAdapter.selectPosition(position)
                    val allsum = friendAdapter.multiSelectItems.size + groupAdapter.multiSelectItems.size
                    if (allsum != 0) {
                        toolbar.rightButton.text = "确定($allsum)"
                        toolbar.rightButton.setTextColor(
                            SkinCompatResources.getColor(applicationContext, R.color.color_6)
                        )
                    } else {
                        toolbar.rightButton.text = "确定"
                    }
                }
            })
        } else {
            friendRV = view.findViewById<TitanRecyclerView>(R.id.live_rv)
            //绑定字母索引
            view.findViewById<SideBar>(R.id.sidrbar).setTextView(view.findViewById<TextView>(R.id.group_dialog))
            view.findViewById<SideBar>(R.id.sidrbar).setOnTouchingLetterChangedListener(object:SideBar.OnTouchingLetterChangedListener{
                override fun onTouchingLetterChanged(s: String?) {
                    //该字母首次出现的位置
                    val position = friendAdapter.getPositionForSection(s!![0].code)
                    if (position != -1) {
                        friendRV.layoutManager!!.scrollToPosition(position+friendAdapter.customHeaderNum)
                    }
                }
            })
            friendRV.adapter = friendAdapter
            friendRV.itemAnimator = DefaultItemAnimator()
            friendRV.setPadding(
                resources.getDimension(R.dimen.spacing_slim).toInt(),
                resources.getDimension(R.dimen.spacing_least).toInt(),
                resources.getDimension(R.dimen.spacing_slim).toInt(),
                resources.getDimension(R.dimen.spacing_slim).toInt()
            )
            friendRV.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClick(parent: RecyclerView?, v: View?, ps: Int, id: Long) {
                    // Same counting rule as the group page, so whichever page is clicked last, the
                    // button reflects both selections.
                    friendAdapter.selectPosition(ps)
                    if (friendAdapter.multiSelectItems.size!=0 || groupAdapter.multiSelectItems.size!=0) {
                        toolbar.rightButton.text = "确定(${friendAdapter.multiSelectItems.size + groupAdapter.multiSelectItems.size})"
                        toolbar.rightButton.setTextColor(
                            SkinCompatResources.getColor(applicationContext, R.color.color_6)
                        )
                    } else {
                        toolbar.rightButton.text = "确定"
                    }
                }
            })
        }
        return view
    }

    /**
     * 好友列表
     */
    private fun friendlist(): Observable<List<Friend>> {
        // A non-empty cached friend list is served from UserManager's observable; otherwise
        // friends are fetched from the network.
        return if (UserManager.getInstance().friendList.size > 0) {
            UserManager.getInstance().rxFriends
        } else {
            val map = Api.createMap()
            map["action"] = "list_friend"
            // The sign is computed before it is put into the map, so it covers only the action
            // entry.
            map["sign"] = MapUtils.getSign(map)
            Api.getDefault()
                .friendNew(map)
                .compose(RxHelper.LResults())
        }
    }

    /**
     * 给用户列表排序
     * @param mFriendList List<Friend>
     * @return List<Friend>
     **/
    private fun handleFriendDataForSort(mFriendList: List<Friend>): List<Friend> {
        // An empty input returns a new empty list, so the sort is skipped and the subscriber
        // clears the adapter.
        if (mFriendList.isEmpty()) {
            return mutableListOf()
        }
        for(friend in mFriendList) {
            // A non-empty remark takes priority over the nickname for indexing, matching the
            // fields that filterData searches.
            val spelling = if (NullUtil.isNotEmpty(friend.remark)) { friend.remark } else { friend.nickname }
            val first = PinyinUtils.getFirstHeadWordChar(spelling)
            friend.letters = replaceFirstCharacterWithUppercase(first)
        }
        //排序
        Collections.sort(mFriendList, mPinyinFriendComparator)
        return mFriendList
    }

    /**
     * 给群聊列表排序
     * @param gourpList List<GroupBean>
     * @return List<GroupBean>
     **/
    private fun handleGroupDataForSort(gourpList: List<GroupBean>): List<GroupBean> {
        // Same flow as handleFriendDataForSort, but the initial always comes from the group name.
        if (gourpList.isEmpty()) {
            return mutableListOf()
        }
        for(group in gourpList) {
            val spelling = group.name
            val first = PinyinUtils.getFirstHeadWordChar(spelling)
            group.letters = replaceFirstCharacterWithUppercase(first)
        }

        //排序
        Collections.sort(gourpList, mPinyinGroupComparator)
        return gourpList
    }

    /**
     * 将单词首字母替换成大写
     * 如果不是字母全部转换为#
     */
    private fun replaceFirstCharacterWithUppercase(spelling: String): String {
        // An empty input yields "#". Otherwise only the first character is normalised and the rest
        // of the string is kept.
        if (!TextUtils.isEmpty(spelling)) {
            val replaceAll: String
            val firstCharacter = spelling[0]
            var upperCharacter = '#'
            // 97 to 122 is the ASCII range for a to z, and subtracting 32 gives the matching
            // uppercase letter. 65 to 90 (A to Z) is kept, and any other character becomes '#'.
            // For example, "zhang" becomes "Zhang" and "3abc" becomes "#abc".
            if (firstCharacter.toInt()>=97&&firstCharacter.toInt()<=122) {
                upperCharacter = firstCharacter - 32
            } else if (firstCharacter.toInt()>=65&&firstCharacter.toInt()<=90) {
                upperCharacter = firstCharacter
            }
            // Kotlin's replaceFirst with a String argument is a literal match, and index 0 is
            // always the first occurrence of that character, so only the leading character
            // changes.
            replaceAll = spelling.replaceFirst(firstCharacter.toString(), upperCharacter.toString())
            return replaceAll
        }
        return "#"
    }

    /**
     * Both comparators are obtained once as singletons and decide the order used by the two sort
     * methods above.
     */
    private val mPinyinFriendComparator = PinyinComparatorFriend.getInstance()
    private val mPinyinGroupComparator = PinyinComparatorGroupInfo.getInstance()

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Launches the picker with no extras; everything it shows comes from UserManager or
            // the API calls in initData.
            context.startActivity<SelectToPrivacySendActivity>()
        }
    }
}
