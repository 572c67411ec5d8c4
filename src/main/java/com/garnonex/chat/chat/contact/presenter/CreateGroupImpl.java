/*
 * Sends a new group's name and member ids to the model; when a group comes back, it tells the view
 * the send succeeded and then hands it the group.
 */
package com.garnonex.chat.chat.contact.presenter;

import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.chat.contact.contract.CreateGroupContract;
import com.garnonex.chat.chat.contact.model.CreateGroupModel;
import com.garnonex.chat.chat.main.bean.GroupBean;

public class CreateGroupImpl extends CreateGroupContract.Presenter {

    private CreateGroupModel mModel;

    @Override
    public void onStart() {
        mModel = new CreateGroupModel();
    }

    @Override
    public void createGroup(String name, String friendIds) {
        mRxManage.add(mModel.createGroup(name, friendIds).subscribeWith(new BaseSubscriber<GroupBean>() {
            @Override
            protected void _onNext(GroupBean groupBean) {
                // The success call runs before getGroup, so the view is told of success before it
                // receives the group data.
                mView.sendSuccess();
                mView.getGroup(groupBean);
            }
        }));
    }
}
