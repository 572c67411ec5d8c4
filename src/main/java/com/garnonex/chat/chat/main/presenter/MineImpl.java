/*
 * Presenter for the Mine screen. Its only work is creating a MineModel in onStart.
 */
package com.garnonex.chat.chat.main.presenter;

import com.garnonex.chat.chat.main.contract.MineContract;
import com.garnonex.chat.chat.main.model.MineModel;

public class MineImpl extends MineContract.Presenter{
    private MineModel mModel;

    @Override
    public void onStart() {
        mModel=new MineModel();
    }

}
