/*
 * Supplies the contact screen with a sorted friend list, preferring the list cached in UserManager
 * and requesting it through ContactModel only when that cache is empty. onStart must run before
 * either public method, because it creates the model both of them use. A cached list is sorted on
 * an io thread and delivered on the main thread. A fetched list is shown and saved back to
 * UserManager when it is non-empty, so the next call takes the cached branch.
 */
package com.garnonex.chat.chat.main.presenter;

import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.contract.ContactContract;
import com.garnonex.chat.chat.main.model.ContactModel;
import com.garnonex.chat.chat.utils.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ContactImpl extends ContactContract.Presenter{

    /**
     * Created in onStart and null before it.
     */
    private ContactModel mModel;

    @Override
    public void onStart() {
        mModel=new ContactModel();
    }

    @Override
    public void getFriendlist() {
        //检测数据，没有 数据就请求网络
        if(UserManager.getInstance().getFriendList().size()>0){
            // The list is shown as present before sorting finishes, because the cache already
            // holds at least one friend.
            mView.showFriends(true);
             mRxManage.add(UserManager.getInstance().getRxFriends()
                     .map(list -> mModel.handleFriendDataForSort(list))
                     .subscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribeWith(new PageSubscriber<Friend>(true) {
                         @Override
                         protected void _onNext(List<Friend> friendList) {
                             ((ContactContract.View)mView).getFriends(friendList);
                         }
                    }));
        }else {
            // This chain sets no schedulers. An empty result hides the list instead of showing an
            // empty one.
            mRxManage.add(mModel.friendlist()
                    .map(list -> mModel.handleFriendDataForSort(list))
                    .subscribeWith(new PageSubscriber<Friend>(false) {
                        @Override
                        protected void _onNext(List<Friend> friendList) {
                            if(friendList.size()>0){
                                ((ContactContract.View)mView).getFriends(friendList);
                                // Saving here makes UserManager's list non-empty, so later calls
                                // skip the request.
                                UserManager.getInstance().saveFriendList(friendList);
                            }else {
                                mView.showFriends(false);
                            }
                        }
                    }));
        }

    }

    /**
     * Applies the same sorting used for display to any list the caller passes in. It needs onStart
     * to have run first.
     */
    @Override
    public List<Friend> getFilterFriendlist(List<Friend> list) {
        return mModel.handleFriendDataForSort(list);
    }
}
