/*
 * Activity base that pairs a presenter, obtained lazily through TUtil.getT with index 1, with a
 * view the subclass supplies. absPresenterView gives the presenter this activity as context and
 * attaches the view. onDestroy notifies the presenter after the base teardown.
 */
package com.garnonex.chat.base

import com.pelvirex.base.mvp.BasePresenter
import com.pelvirex.base.mvp.BaseView
import com.pelvirex.base.utils.TUtil
import com.garnonex.chat.ktbase.CommonBaseActivity

abstract class CommonMvpActivity<V : BaseView, P : BasePresenter<V>> : CommonBaseActivity() {

    protected var mView: V? = null
    /**
     * The first read happens in absPresenterView; a null result means no presenter, so binding is
     * skipped.
     */
    val mPresenter: P? by lazy { TUtil.getT<P>(this, 1) }

    abstract fun attachPresenterView(): V


    override fun absPresenterView(){
        //presenter与view绑定

        mView = attachPresenterView()
        if (mPresenter != null){
            mPresenter!!.mContext = this@CommonMvpActivity
            if (mView!= null){
                mPresenter!!.attachView(mView!!, this@CommonMvpActivity)
            }else{
                // A missing view is accepted only when there is no presenter.
                throw NullPointerException("presenter不为空时，view不能为空")
            }
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
    }
}
