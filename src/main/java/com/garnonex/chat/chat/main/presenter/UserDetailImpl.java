/*
 * Presenter for the user detail screen. Its only work is creating a UserDetailModel in onStart.
 */
package com.garnonex.chat.chat.main.presenter;

import com.garnonex.chat.chat.main.contract.UserDetailContract;
import com.garnonex.chat.chat.main.model.UserDetailModel;

public class UserDetailImpl extends UserDetailContract.Presenter{
    private UserDetailModel mModel;

    @Override
    public void onStart() {
        mModel = new UserDetailModel();
    }

}
