/*
 * Loads groups and contacts through MainModel and caches them in UserManager. Cachedata also
 * stores the logged-in user in SPUtil when none is stored, and refreshes RongIM's user-info cache
 * for each friend. onStart must run first because it creates the model. Both requests are bound to
 * the presenter's lifecycle through RxLife.
 */
package com.garnonex.chat.chat.main.presenter;

import com.dhh.rxlife2.RxLife;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.contract.MainContract;
import com.garnonex.chat.chat.main.model.MainModel;
import com.garnonex.chat.chat.utils.IMUserProvider;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.chat.utils.UserManager;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class MainImpl extends MainContract.Presenter{
    private MainModel mModel;
    @Override
    public void onStart() {
        mModel=new MainModel();
    }

    @Override
    public void getGroup() {
        // Only caches the groups and does not update any view.
        mModel.groupList()
                .compose(RxLife.with(this).bindToLifecycle())
                .subscribe(new PageSubscriber<GroupBean>(false) {
                    @Override
                    protected void _onNext(List<GroupBean> list) {
                        UserManager.getInstance().saveGroups(list);
                    }
                });
    }

    @Override
    public void Cachedata() {
        // The user is copied from UserCache only when SPUtil holds none, so an existing stored
        // user is not overwritten.
        if(NullUtil.isNull(SPUtil.getUser())){
            SPUtil.saveUser(UserCache.getUser());
        }
        // zip waits for both requests and saves groups and friends together. If either request
        // fails, neither list is saved and the error is only logged.
        Observable.zip(mModel.groupList(),mModel.contractList(), new BiFunction<List<GroupBean>, List<Friend>, Boolean>() {
            @Override
            public Boolean apply(List<GroupBean> groupBeanList, List<Friend> contractSortModelList) throws Exception {
                UserManager.getInstance().saveGroups(groupBeanList);
                UserManager.getInstance().saveFriendList(contractSortModelList);
                //刷新好友在 IM 中的用户信息缓存
                for (Friend friend:contractSortModelList){
                    // Each friend is converted to a RongIM UserInfo and pushed into the IM cache,
                    // so chats can use the contact data just fetched. An empty list refreshes
                    // nothing.
                    UserInfo userInfo= IMUserProvider.usercontact(friend);
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
                return true;
            }
        }).compose(RxHelper.applySchedulers())
                .compose(RxLife.with(this).bindToLifecycle())
                .subscribe(new Consumer<Boolean>() {
                    // The boolean result is ignored, because all the work happens inside the zip
                    // function.
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        L.e(throwable);
                    }
                });
    }
}
