/*
 * Reads the device contacts through the model using the inherited context and hands the result
 * straight to the view; onStart must create the model first.
 */
package com.garnonex.chat.chat.contact.presenter;

import com.garnonex.chat.chat.contact.contract.AddInviteContract;
import com.garnonex.chat.chat.contact.model.AddInviteModel;

public class AddInviteImpl extends AddInviteContract.Presenter {

    private AddInviteModel mModel;

    @Override
    public void onStart() {
        mModel = new AddInviteModel();
    }

    @Override
    public void getContactUser() {
        mView.getInvite(mModel.getContactUser(mContext));
    }
}
