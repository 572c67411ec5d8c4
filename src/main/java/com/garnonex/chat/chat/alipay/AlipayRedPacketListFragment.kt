/*
 * Shows either the received or the sent red-packet history in a pull-to-refresh list, depending on
 * fragmentType. initView builds both adapters but attaches only the one matching the type, then
 * wires refresh and load-more to getRPListData. getRPListData sends a signed request whose action
 * depends on the type and parses the returned list. It then replaces the matching data list on
 * refresh, or appends to it on load more, and notifies that list's adapter. Paging passes the idx
 * of the last shown item as the cursor, with "0" for a first page.
 */
package com.garnonex.chat.chat.alipay

import android.view.View
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import com.dhh.rxlife2.bindToLifecycle
import com.google.gson.Gson
import com.pelvirex.base.mvp.BasicFragment
import com.pelvirex.base.utils.ToastUitl
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.garnonex.chat.R
import com.garnonex.chat.api.Api
import com.garnonex.chat.api.lister.BaseSubscriber
import com.garnonex.chat.base.SimpleRes
import com.garnonex.chat.chat.main.bean.AlipayRPReceiveListBean
import com.garnonex.chat.chat.main.bean.AlipayRPSendListBean
import com.garnonex.chat.chat.utils.ImageLoaderUtils
import com.garnonex.chat.chat.utils.RxHelper
import com.garnonex.chat.utils.MapUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.im_common_refreshing_list.view.*
import skin.support.content.res.SkinCompatResources

/*
 *收发的红包列表
 */
class AlipayRedPacketListFragment : BasicFragment() {

    /**
     * Both adapters are assigned in initView and read by the load-more listener and getRPListData,
     * so neither may run before initView.
     */
    lateinit var mSendAdapter: QuickAdapter<AlipayRPSendListBean.DetailInfo>
    lateinit var mReceiveAdapter: QuickAdapter<AlipayRPReceiveListBean.DetailInfo>
    /**
     * These lists are handed to the adapters at construction; getRPListData mutates them and then
     * calls notifyDataSetChanged on the matching adapter.
     */
    var sendDataList: MutableList<AlipayRPSendListBean.DetailInfo> = mutableListOf()
    var receiveDataList: MutableList<AlipayRPReceiveListBean.DetailInfo> = mutableListOf()

    /**
     * 0 selects the received list and 1 the sent list. Any other value attaches no adapter, and
     * getRPListData then sends no request.
     */
    private var fragmentType = 0

    /**
     * Must be called before initView, because initView reads the type once to pick the adapter.
     * Without a call the fragment shows the received list.
     */
    fun setFragmentType(fragmentType: Int) {
        this.fragmentType = fragmentType
    }

    override fun initData() {
        // The first load uses idx "0" in refresh mode, so the received or sent list is cleared
        // before it is filled.
        getRPListData("0", false)
    }

    override fun initView(view: View) {
        this.view!!.recyclerview.layoutManager = LinearLayoutManager(activity)
        var dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        // Loading the divider through SkinCompatResources makes it follow the active skin.
        dividerItemDecoration.setDrawable(SkinCompatResources.getDrawable(context, R.drawable.divider));
        this.view!!.recyclerview.addItemDecoration(dividerItemDecoration);

        // Received rows show the avatar, nickname, time and amount from each record.
        mReceiveAdapter = object : QuickAdapter<AlipayRPReceiveListBean.DetailInfo>(
            R.layout.im_fragment_alipay_red_packet_list_item,
            receiveDataList
        ) {
            override fun bindView(holder: AutoViewHolder, position: Int, model: AlipayRPReceiveListBean.DetailInfo) {
                // The listener is set again on every bind so it captures the packetid of the
                // current model, not that of an earlier model shown in a recycled row. The type
                // check chooses between the received and sent details screens.
                holder.get<View>(R.id.itemlayout).setOnClickListener {
                    if (fragmentType == 0) {
                        AlipayRedPacketDetailsActivity.startReceiveRPDetails(context!!, model.packetid)
                    } else if (fragmentType == 1) {
                        AlipayRedPacketDetailsActivity.startSendRPDetails(context!!, model.packetid)
                    }
                }
                // The send adapter uses the same row layout and hides this avatar, so the receive
                // adapter sets the avatar visible explicitly.
                holder.getImageView(R.id.riv_my_portrait).visibility = View.VISIBLE
                ImageLoaderUtils.displayRound(context, holder.getImageView(R.id.riv_my_portrait), model.faceurl)
                holder.getTextView(R.id.name).text = model.nickname //昵称
                holder.getTextView(R.id.time).text = model.createdate  //时间
                holder.getTextView(R.id.money).text = "¥" + model.amount //金额
            }
        }
        mSendAdapter = object : QuickAdapter<AlipayRPSendListBean.DetailInfo>(
            R.layout.im_fragment_alipay_red_packet_list_item,
            sendDataList
        ) {
            override fun bindView(holder: AutoViewHolder, position: Int, model: AlipayRPSendListBean.DetailInfo) {
                holder.get<View>(R.id.itemlayout).setOnClickListener {
                    if (fragmentType == 0) {
                        AlipayRedPacketDetailsActivity.startReceiveRPDetails(context!!, model.packetid)
                    } else if (fragmentType == 1) {
                        AlipayRedPacketDetailsActivity.startSendRPDetails(context!!, model.packetid)
                    }
                }
                holder.getImageView(R.id.riv_my_portrait).visibility = View.GONE

                // Type "1" and "2" get their own labels; any other value, null included, falls to
                // the else label.
                when(model.type) {
                    "1" -> {
                        holder.getTextView(R.id.name).text = "拼手气红包" //类型
                    }
                    "2" -> {
                        holder.getTextView(R.id.name).text = "个人红包" //类型
                    }
                    else -> {
                        holder.getTextView(R.id.name).text = "普通红包" //类型
                    }
                }

                holder.getTextView(R.id.time).text = model.createdate  //时间
                holder.getTextView(R.id.money).text = "¥" + model.amount //金额
                // With unit 10 and remain 3 the text is "7/10". When remain is 0 the text is set
                // to empty, so a recycled row does not keep an earlier count.
                if (model.remain != 0) { //只有剩余有红包才显示已抢红包个数
                    holder.getTextView(R.id.des).text = (model.unit - model.remain).toString() + "/" + model.unit  //已抢红包个数/红包总个数
                } else {
                    holder.getTextView(R.id.des).text = ""
                }
            }
        }
        // Only the adapter for the current type is attached; the other one is built but never
        // shown.
        when (fragmentType) {
            0 -> {
                this.view!!.recyclerview.adapter = mReceiveAdapter
            }
            1 -> {
                this.view!!.recyclerview.adapter = mSendAdapter
            }
        }
        // Pull-to-refresh restarts from idx "0" and replaces the whole list.
        this.view!!.refresh_layout.setOnRefreshListener {
            getRPListData("0", false)
        }
        // Load more uses the last item's idx as the cursor. If the last sent item has idx "57",
        // the request carries idx "57" and its results are appended. An empty list falls back to
        // "0" but still appends.
        this.view!!.refresh_layout.setOnLoadMoreListener {
            when {
                fragmentType == 0 -> {
                    if (mReceiveAdapter.adapterItemCount > 0) {
                        getRPListData((mReceiveAdapter.getItem(mReceiveAdapter.adapterItemCount - 1) as AlipayRPReceiveListBean.DetailInfo).idx, true)
                    } else {
                        getRPListData("0", true)
                    }
                }
                fragmentType == 1 -> {
                    if (mSendAdapter.adapterItemCount > 0) {
                        getRPListData((mSendAdapter.getItem(mSendAdapter.adapterItemCount - 1) as AlipayRPSendListBean.DetailInfo).idx, true)
                    } else {
                        getRPListData("0", true)
                    }
                }
                else -> {
                    // With no list for this type there is nothing to load, so load-more is ended
                    // at once.
                    this.view!!.refresh_layout.finishLoadMore(1000, false, true)
                }
            }


        }
    }

    override fun setLayoutId(): Int {
        return R.layout.im_common_refreshing_list
    }

    /**
     * idx is sent to the server as the paging cursor. isLoadMore decides whether results replace
     * or extend the list, and whether the refresh or the load-more indicator is finished. Both
     * branches follow the same steps and differ only in the action, the bean type, the target list
     * and how the subscription is managed.
     */
    private fun getRPListData(idx: String, isLoadMore: Boolean) {
        when (fragmentType) {
            0 -> {//接收
                val map = Api.createMap()
                map.put("action", "mypacketopen")
                map["idx"] = idx //倒序ID排序、加载记录
                // The sign is computed over the map after action and idx are set, so it covers
                // them; it must stay the last entry added.
                map.put("sign", MapUtils.getSign(map))
                // The received-list request runs on the io scheduler, delivers on the main thread,
                // and is held by rxManager.
                rxManager.add(Api.getDefault().alipayRPInterface(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : BaseSubscriber<SimpleRes>() {
                        override fun _onNext(result: SimpleRes) {
                            if (result.code == 200) {
                                // data is wrapped as a "list" field so Gson can fill the bean's
                                // list. For example, data [{...},{...}] becomes
                                // {"list":[{...},{...}]}.
                                val bean = Gson().fromJson(
                                    "{\"list\":" + result.data + "}",
                                    AlipayRPReceiveListBean::class.java
                                )
                                // On refresh the old rows are cleared before the new ones are
                                // added; on load more they are kept.
                                if (!isLoadMore) {
                                    receiveDataList.clear()
                                    view!!.refresh_layout.finishRefresh(true)
                                } else {
                                    view!!.refresh_layout.finishLoadMore(true)
                                }
                                receiveDataList.addAll(bean.list)
                                mReceiveAdapter.notifyDataSetChanged()
                            } else {
                                // A non-200 code leaves the list unchanged, shows the server
                                // message and ends the pending indicator as failed.
                                ToastUitl.showLong("红包列表获取异常:" + result.message)
                                if (!isLoadMore) {

                                    view!!.refresh_layout.finishRefresh(false)
                                } else {
                                    view!!.refresh_layout.finishLoadMore(false)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            // A transport or parse failure also ends the indicator as failed, so
                            // the spinner does not stay visible.
                            super.onError(e)
                            ToastUitl.showShort("红包列表获取失败，请稍后重试！")
                            if (!isLoadMore) {

                                view!!.refresh_layout.finishRefresh(false)
                            } else {
                                view!!.refresh_layout.finishLoadMore(false)
                            }
                        }
                    }))
            }
            1 -> {//发送
                val map = Api.createMap()
                map.put("action", "mypacketsend")
                map["idx"] = idx //倒序ID排序、加载记录
                map.put("sign", MapUtils.getSign(map))
                // The sent-list request gets its threading from RxHelper.applySchedulers and is
                // tied to the fragment through bindToLifecycle rather than rxManager.
                Api.getDefault().alipayRPInterface(map)
                    .compose(RxHelper.applySchedulers()).bindToLifecycle(this)
                    .subscribeWith(object : BaseSubscriber<SimpleRes>() {
                        override fun _onNext(result: SimpleRes) {
                            if (result.code == 200) {
                                val bean = Gson().fromJson(
                                    "{\"list\":" + result.data + "}",
                                    AlipayRPSendListBean::class.java
                                )
                                if (!isLoadMore) {
                                    sendDataList.clear()
                                    view!!.refresh_layout.finishRefresh(true)
                                } else {
                                    view!!.refresh_layout.finishLoadMore(true)
                                }
                                // After the sent list is replaced or extended, its adapter is
                                // notified so the rows redraw.
                                sendDataList.addAll(bean.list)
                                mSendAdapter.notifyDataSetChanged()
                            } else {
                                ToastUitl.showLong("红包列表获取异常:" + result.message)
                                if (!isLoadMore) {

                                    view!!.refresh_layout.finishRefresh(false)
                                } else {
                                    view!!.refresh_layout.finishLoadMore(false)
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // This mirrors the received branch: a short toast, then the pending
                            // refresh or load-more indicator is finished as failed.
                            ToastUitl.showShort("红包列表获取失败，请稍后重试！")
                            if (!isLoadMore) {

                                view!!.refresh_layout.finishRefresh(false)
                            } else {
                                view!!.refresh_layout.finishLoadMore(false)
                            }
                        }
                    })
            }
        }


    }


}
