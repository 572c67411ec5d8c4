/*
 * Loads pending friend requests and group join requests into the view, and accepts a friend
 * request. Accepting stores the returned friend through UserManager, posts a REFRESHUI event with
 * value 1 on mRxManage, then shows a success tip. onStart must create the model before any of
 * these calls.
 */
package com.garnonex.chat.chat.contact.presenter;

import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.contract.NewFriendListContract;
import com.garnonex.chat.chat.contact.model.NewFriendListModel;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.utils.UserManager;

import java.util.List;

public class NewFriendListImpl extends NewFriendListContract.Presenter {
    /**
     * Event key posted after a request is accepted; it is public so other code can subscribe with
     * the same string.
     */
    public final static String REFRESHUI = "refreshUi";

    private NewFriendListModel mModel;

    @Override
    public void onStart() {
        mModel = new NewFriendListModel();
    }

    @Override
    public void applyFriend() {
        mRxManage.add(mModel.apply().subscribeWith(new PageSubscriber<AddFriendBean>(false) {
            @Override
            protected void _onNext(List<AddFriendBean> addFriendBeans) {
                mView.getNewFriend(addFriendBeans);
            }

        }));
    }

    @Override
    public void applyGroup(String source) {
        mRxManage.add(mModel.groupApply(source).subscribeWith(new PageSubscriber<AddFriendBean>(false) {
            @Override
            protected void _onNext(List<AddFriendBean> addFriendBeans) {
                mView.groupApply(addFriendBeans);
            }

        }));
    }

    @Override
    public void doAaccept(String userId) {
        mRxManage.add(mModel.accept(userId).subscribeWith(new BaseSubscriber<Friend>(false) {
            @Override
            protected void _onNext(Friend friend) {
                // The friend is saved before the refresh event is posted, so handlers reacting to
                // that event can already look up the new friend.
                UserManager.getInstance().saveFriend(friend);
                mRxManage.post(REFRESHUI, 1);
                mView.sendSuccess("添加成功");
            }
        }));
    }
}
