/*
 * Fragment counterpart of CommonMvpActivity. It binds a lazily obtained presenter to the subclass
 * view in absPresenterView, using the host activity as the presenter's context. It passes the
 * presenter's onDestroy through after the fragment's own.
 */
package com.garnonex.chat.base

import com.pelvirex.base.mvp.BasePresenter
import com.pelvirex.base.mvp.BaseView
import com.pelvirex.base.mvp.BasicFragment
import com.pelvirex.base.utils.TUtil

abstract class CommonMvpFragment<V : BaseView, P : BasePresenter<V>> : BasicFragment() {

    protected var mView: V? = null
    protected val mPresenter: P? by lazy { TUtil.getT<P>(this, 1) }

    abstract fun attachPresenterView(): V


    override fun absPresenterView(){
        mView = attachPresenterView()
        if (mPresenter != null){
            mPresenter!!.mContext = activity
            if (mView!= null){
                // The fragment itself, not the activity, is passed as the attach owner.
                mPresenter!!.attachView(mView!!, this)
            }else{
                throw NullPointerException("presenter不为空时，view不能为空")
            }
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
    }
}
