/*
 * Lets the user pick a group member to promote to admin. initData loads the group's members from
 * the server, copies local friend remarks onto matching members, drops anyone already in the
 * GroupBean's admin list, sorts the rest by initial letter and shows them with a letter sidebar
 * and a search box. Tapping a member asks for confirmation and sends a setrole request. On success
 * the screen closes and posts the member under SetAdminActivity.UPDATA, which the admin screen
 * appends. mData keeps the full loaded result, and filterData only changes what the adapter shows.
 */
package com.garnonex.chat.chat.groupmanger;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.adapter.TotalGroupUserAdapter;
import com.garnonex.chat.chat.contact.ui.activity.SetAdminActivity;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.PinyinUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.server.pinyin.PinyinComparatorGroup;
import com.garnonex.chat.server.pinyin.SideBar;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChooseGroupAdminActivity extends CommonActivity {

    /**
     * Key for the GroupBean extra; it differs from SetAdminActivity's own key, so each screen
     * reads only what its own start wrote.
     */
    public static final String DATA = "data";
    @BindView(R.id.live_rv)
    TitanRecyclerView mLiveRv;
    @BindView(R.id.et_search)
    EditText mSearchET;
    @BindView(R.id.group_dialog)
    TextView mGroupDialog;
    @BindView(R.id.contact_sidrbar)
    SideBar mSidrbar;
    TotalGroupUserAdapter adapter;
    /**
     * Full member list from the last server result; search filters from it without changing it.
     */
    private List<GroupUser> mData = new ArrayList<>();
    private String mGroupID;
    GroupBean mGroup;
    /**
     * Snapshot of local friends, used only to copy their remarks onto group members.
     */
    private List<Friend> mFriendList = new ArrayList<>();

    public static void start(Activity activity, GroupBean data) {
        Intent intent = new Intent(activity, ChooseGroupAdminActivity.class);
        intent.putExtra(DATA, data);
        activity.startActivityForResult(intent, 99);
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.total_member);
        mGroup = (GroupBean) getIntent().getSerializableExtra(DATA);
        mGroupID = mGroup.getGroupId();
        adapter = new TotalGroupUserAdapter(mGroup, this, mData);
        mLiveRv.setAdapter(adapter);
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        mLiveRv.setPadding((int) getResources().getDimension(R.dimen.spacing_slim), (int) getResources().getDimension(R.dimen.spacing_least), (int) getResources().getDimension(R.dimen.spacing_slim), 0);
        mSidrbar.setTextView(mGroupDialog);
        // getPositionForSection yields -1 when no entry has that letter, and the list then stays
        // put; otherwise the position is offset by the adapter's custom header count to reach the
        // right row.
        mSidrbar.setOnTouchingLetterChangedListener(s -> {
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                mLiveRv.getLayoutManager().scrollToPosition(position + adapter.getCustomHeaderNum());
            }
        });
        //Listener
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including clearing the field, which restores the full
                // list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //获取本地好友群备注
        if (UserManager.getInstance().getFriendList().size() > 0) {
            mFriendList.addAll(UserManager.getInstance().getFriendList());
        }
        Map<String, Object> map = Api.createMap();
        map.put("action", "member");
        map.put("groupid", mGroupID);
        // The sign is computed from the map after action and groupid are in it; setrole below
        // follows the same order.
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().groupMember(map)
                .compose(RxHelper.LResults())
                .flatMap(new Function<List<GroupUser>, ObservableSource<List<GroupUser>>>() {
                    @Override
                    public ObservableSource<List<GroupUser>> apply(List<GroupUser> groupBeans) throws Exception {
                        //拿好友信息与群成员数据进行对比相配
                        Iterator<Friend> iterator = mFriendList.iterator();
                        while (iterator.hasNext()) {
                            Friend friend = iterator.next();
                            Iterator<GroupUser> iterator1 = groupBeans.iterator();
                            while (iterator1.hasNext()) {
                                GroupUser bean = iterator1.next();
                                if (friend.getUserId().equals(bean.getUserId()) && NullUtil.isNotEmpty(friend.getRemark())) {
                                    bean.setRemark(friend.getRemark());
                                }
                            }
                        }
                        // fromArray with a single list emits that list as one item, so the next
                        // step still gets the whole list.
                        return Observable.fromArray(groupBeans);
                    }
                })
                .flatMap(new Function<List<GroupUser>, ObservableSource<List<GroupUser>>>() {
                    @Override
                    public ObservableSource<List<GroupUser>> apply(List<GroupUser> groupBeans) throws Exception {
                        // Removals go to a copy because removing from groupBeans while the inner
                        // loop iterates it would throw ConcurrentModificationException; members A,
                        // B, C with admin B leave A, C.
                        List<GroupUser> list = new ArrayList<>();
                        list.addAll(groupBeans);
                        for (GroupUser admin :
                                mGroup.getAdminList()) {
                            for (GroupUser data :
                                    groupBeans) {
                                if (data.getUserId().equals(admin.getUserId())) {
                                    list.remove(data);
                                }
                            }
                        }
                        return Observable.fromArray(list);
                    }
                })
                .subscribeWith(new PageSubscriber<GroupUser>() {

                    @Override
                    protected void _onNext(List<GroupUser> groupBeans) {
                        // Title and sorting apply only to a non-empty result: 10 members of whom 2
                        // are admins show (8). Sorting is in place before mData is assigned, so
                        // later search results keep that order.
                        if (groupBeans != null && groupBeans.size() > 0) {
                            getToolbar().setTitle(getString(R.string.total_member) + "(" + groupBeans.size() + ")");
                            mSidrbar.setVisibility(View.VISIBLE);
                            sortListByLetters(groupBeans);
                        }
                        mData = groupBeans;
                        adapter.clearData();
                        adapter.addDataEnd(groupBeans);
                    }
                }));
        mLiveRv.setOnItemClickListener((parent, view, position, id) -> {
            // The prompt names the member by remark when it is non-empty, else by nickname;
            // position refers to the adapter's current, possibly filtered, contents.
            StyledDialog.buildIosAlert("友情提示", "是否确定将【" + (NullUtil.isNotEmpty(adapter.getItem(position).getRemark()) ? adapter.getItem(position).getRemark() : adapter.getItem(position).getNickname()) + "】设为管理员？", new MyDialogListener() {
                @Override
                public void onFirst() {
                    // The first button is 取消, which only closes the dialog.
                    onDismiss();
                }

                @Override
                public void onSecond() {
                    Map<String, Object> set = Api.createMap();
                    set.put("action", "setrole");
                    set.put("groupid", mGroup.getGroupId());
                    set.put("targetid", adapter.getItem(position).getUserId());
                    // The role is sent as the string 3, and the sign is computed after all four
                    // entries are in the map.
                    set.put("role", "3");
                    set.put("sign", MapUtils.getSign(set));
                    getRxManager().add(Api.getDefault().setrole(set)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new BaseSubscriber<SimpleRes>() {
                                @Override
                                protected void _onNext(SimpleRes simpleRes) {
                                    // Only code 200 closes the screen and posts the tapped member;
                                    // any other code shows the server's message and leaves the
                                    // screen open.
                                    if (simpleRes.getCode() == 200) {
                                        finish();
                                        getRxManager().post(SetAdminActivity.UPDATA, adapter.getItem(position));
                                    } else {
                                        showErrorToast(simpleRes.getMessage());
                                    }
                                }
                            }));
                }
            }).setCancelable(false, false).setBtnText("取消", "确定")
                    .setBtnColor(R.color.color_1, R.color.text_color_support_red, 0)
                    .setMsgColor(R.color.color_1).setTitleColor(R.color.color_1).show();
        });
    }

    /**
     * 匹配查询
     *
     * @param filterStr 过滤字段
     */
    private void filterData(String filterStr) {
        // Empty text gives back mData itself; otherwise a member matches when its non-null remark
        // or its nickname contains the text, case-sensitively, so "an" matches "Jane" but not
        // "ANNA". Only the adapter's contents are replaced.
        List<GroupUser> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mData;
        } else {
            for (GroupUser contact : mData) {
                if ((contact.getRemark() != null && contact.getRemark().contains(filterStr)) || contact.getNickname().contains(filterStr)) {
                    filterDateList.add(contact);
                }
            }
        }
        adapter.clearData();
        adapter.addDataEnd(filterDateList);
    }

    @SuppressWarnings("unchecked")
    private void sortListByLetters(List<GroupUser> filledData) {

        // Each member's letters come from its remark when non-empty, else its nickname; the
        // caller's list is then sorted in place.
        PinyinComparatorGroup pinyinComparatorGroup = PinyinComparatorGroup.getInstance();
        for (GroupUser bean :
                filledData) {
            if (NullUtil.isNotEmpty(bean.getRemark())) {
                bean.setLetters(replaceFirstCharacterWithUppercase(PinyinUtils.getFirstHeadWordChar(bean.getRemark())));
            } else {
                bean.setLetters(replaceFirstCharacterWithUppercase(PinyinUtils.getFirstHeadWordChar(bean.getNickname())));
            }
        }
        // 根据a-z进行排序源数据
        Collections.sort(filledData, pinyinComparatorGroup);
    }

    /**
     * Handles ASCII letters only: lowercase is shifted to uppercase, uppercase is kept, any other
     * first character becomes '#', and the rest of the string is kept; null or empty gives "#".
     * For example "bob" gives "Bob" and "9x" gives "#x".
     */
    public String replaceFirstCharacterWithUppercase(String input) {
        if (!TextUtils.isEmpty(input)) {
            char firstChar = input.charAt(0);
            char uppercaseFirstChar;

            if (firstChar >= 'a' && firstChar <= 'z') {
                uppercaseFirstChar = (char) (firstChar - 'a' + 'A');
            } else if (firstChar >= 'A' && firstChar <= 'Z') {
                uppercaseFirstChar = firstChar;
            } else {
                uppercaseFirstChar = '#';
            }

            return String.valueOf(uppercaseFirstChar) + input.substring(1);
        } else {
            return "#";
        }
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_common_activity_search_list;
    }

}
