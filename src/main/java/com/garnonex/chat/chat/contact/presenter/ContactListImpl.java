/*
 * Presenter that matches a keyword against users through the model and passes the whole result
 * list to the view's getContact; onStart creates the model.
 */
package com.garnonex.chat.chat.contact.presenter;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.contract.ContactListContract;
import com.garnonex.chat.chat.contact.model.ContactListModel;

import java.util.List;

public class ContactListImpl extends ContactListContract.Presenter {

    private ContactListModel mModel;

    @Override
    public void onStart() {
        mModel = new ContactListModel();
    }

    @Override
    public void matchFriend(String keyword) {
        // An empty keyword stops here with an error tip, so no request is sent.
        if (NullUtil.isEmpty(keyword)) {
            mView.showErrorTip("通讯录为空");
            return;
        }
        mRxManage.add(mModel.match(keyword).subscribeWith(new PageSubscriber<AddFriendBean>() {

            @Override
            protected void _onNext(List<AddFriendBean> addFriendBeans) {
                // Every item is passed on, including an empty list, unlike the add-friend match,
                // which keeps only the first.
                mView.getContact(addFriendBeans);
            }
        }));
    }

    @Override
    public void addFriend(String userId, String note, int num) {

    }
}
