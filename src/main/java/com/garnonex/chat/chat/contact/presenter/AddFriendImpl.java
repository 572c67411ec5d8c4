/*
 * Presenter for the add-friend screen: onStart creates the model, and matchFriend or search then
 * send a keyword request through it and pass one found user to the view's getFriend. Each
 * subscription is added to the inherited mRxManage.
 */
package com.garnonex.chat.chat.contact.presenter;

import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.contract.AddFriendContract;
import com.garnonex.chat.chat.contact.model.AddFriendModel;

import java.util.List;

public class AddFriendImpl extends AddFriendContract.Presenter {

    /**
     * Created in onStart and read by every request method, so onStart has to run before any of
     * them.
     */
    private AddFriendModel mModel;

    @Override
    public void onStart() {
        mModel = new AddFriendModel();
    }

    @Override
    public void matchFriend(String keyword) {
        mRxManage.add(mModel.match(keyword).subscribeWith(new PageSubscriber<AddFriendBean>() {

            @Override
            protected void _onNext(List<AddFriendBean> addFriendBeans) {
                // A match can return several users, but only the first is passed to the view; an
                // empty page leaves the view unchanged.
                if (!addFriendBeans.isEmpty()) {
                    mView.getFriend(addFriendBeans.get(0));
                }
            }
        }));
    }

    @Override
    public void search(String keyword) {
        mRxManage.add(mModel.search(keyword).subscribeWith(new BaseSubscriber<AddFriendBean>() {

            @Override
            protected void _onNext(AddFriendBean addFriendBean) {
                mView.getFriend(addFriendBean);
            }
        }));
    }

    @Override
    public void addFriend(String userId, String note) {

    }
}
