/*
 * Declares the app's HTTP calls for Retrofit, which builds the implementation at runtime. Each
 * method sends a map of form fields or multipart parts and returns an RxJava Observable that sends
 * the request only when subscribed. Relative paths resolve against the base URL set where the
 * Retrofit instance is built. Methods whose path is a full URL ignore that base and go to another
 * host. Many methods share one path and one encoding, so the server can tell those calls apart
 * only by what the caller puts in the map. LRespose replies can be unwrapped to their data list by
 * HandleFuc, and HttpResponseFunc can replace failures with converted errors.
 */
package com.garnonex.chat.api;

import com.garnonex.chat.base.LRespose;
import com.garnonex.chat.base.Respose;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.bean.YshAssistantBean;
import com.garnonex.chat.chat.groupmanger.bean.FindMineRpBean;
import com.garnonex.chat.chat.groupmanger.bean.RpNoticeItemBean;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.bean.AlipayAuthBean;
import com.garnonex.chat.chat.main.bean.AlipaySignBean;
import com.garnonex.chat.chat.main.bean.AuthBean;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GameRecommenItem;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.main.bean.JrmfOrderBean;
import com.garnonex.chat.chat.main.bean.MyCollectionDetailsBean;
import com.garnonex.chat.chat.main.bean.TokenBean;
import com.garnonex.chat.chat.main.bean.UpdateBean;
import com.garnonex.chat.chat.main.bean.WebBean;
import com.garnonex.chat.chat.main.bean.WebListBean;
import com.garnonex.chat.chat.privacy.bean.PrivacyBean;
import com.garnonex.chat.chat.wallet.bean.AddBankReultBean;
import com.garnonex.chat.chat.wallet.bean.BankListBean;
import com.garnonex.chat.chat.wallet.bean.CardConfirmBean;
import com.garnonex.chat.chat.wallet.bean.CardItemBean;
import com.garnonex.chat.chat.wallet.bean.CreateSubAccountBean;
import com.garnonex.chat.chat.wallet.bean.GetPacketInfoBean;
import com.garnonex.chat.chat.wallet.bean.MoneyListBean;
import com.garnonex.chat.chat.wallet.bean.PayPasswordBean;
import com.garnonex.chat.chat.wallet.bean.RpListBean;
import com.garnonex.chat.chat.wallet.bean.SendMessageBean;
import com.garnonex.chat.chat.wepay.bean.WePayRpListBean;
import com.garnonex.chat.topics.bean.CommentList;
import com.garnonex.chat.topics.bean.NotifyList;
import com.garnonex.chat.topics.bean.TopicListBean;
import com.garnonex.chat.topics.bean.TopicListDetailBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The interface holds no state, so one Retrofit-created instance can serve every caller, and each
 * call builds a fresh request from its arguments.
 */
public interface ApiService {
    /**
     * Form-encoded POST: each map entry becomes one name=value field, with its value converted to
     * a string. Retrofit rejects a null map, key or value with IllegalArgumentException before
     * anything is sent. This same path also serves groupinfo, groupMember, groupToken, transfer
     * and the other group calls, which differ only in fields and expected reply type.
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<Respose<GroupBean>> group(@FieldMap Map<String, Object> map);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("interface/user.ashx")
    Observable<Respose<RegisterBean>> register(@FieldMap Map<String, Object> map);

    /**
     * 更新个人信息
     */
    @FormUrlEncoded
    @POST("interface/user.ashx")
    Observable<SimpleRes> auth(@FieldMap Map<String, Object> map);


    /**
     * Posts to the same user path as register and auth, with the reply parsed as SimpleRes rather
     * than a generic wrapper.
     */
    @FormUrlEncoded
    @POST("interface/user.ashx")
    Observable<SimpleRes> setStar(@FieldMap Map<String, Object> map);


    /**
     * The only call on the sms path; checksms, which also takes a code-like field set, posts to
     * the pay host instead.
     */
    @FormUrlEncoded
    @POST("interface/sms.ashx")
    Observable<SimpleRes> getCode(@FieldMap Map<String, Object> map);

    /**
     * 根据手机号匹配已有好友
     */
    @FormUrlEncoded
    @POST("interface/friend.ashx")
    Observable<LRespose<AddFriendBean>> friend(@FieldMap Map<String, Object> map);

    /**
     * 根据手机号匹配已有好友
     */
    @FormUrlEncoded
    @POST("interface/friend.ashx")
    Observable<LRespose<Friend>> friendNew(@FieldMap Map<String, Object> map);

    /**
     * 添加好友
     */
    @FormUrlEncoded
    @POST("interface/friend.ashx")
    Observable<Respose<Friend>> addFriend(@FieldMap Map<String, Object> map);

    /**
     * 添加好友
     */
    @FormUrlEncoded
    @POST("interface/friend.ashx")
    Observable<SimpleRes> addFriends(@FieldMap Map<String, Object> map);


    @FormUrlEncoded
    @POST("https://alipay.service.example/interface/alipay.ashx")
    Observable<Respose<AlipaySignBean>> alipayAuth(@FieldMap Map<String, Object> map);


    /**
     * 支付宝授权登录
     */
    @FormUrlEncoded
    @POST("https://alipay.service.example/interface/alipay.ashx")
    Observable<Respose<AlipayAuthBean>> alipayBind(@FieldMap Map<String, Object> map);

    /**
     * 支付宝红包
     */
    @FormUrlEncoded
    @POST("https://alipay.service.example/interface/alipay.ashx")
    Observable<SimpleRes> alipayRPInterface(@FieldMap Map<String, Object> map);


    /**
     * 获取订单
     */
    @FormUrlEncoded
    @POST("interface/pay.ashx")
    Observable<Respose<JrmfOrderBean>> getOrder(@FieldMap Map<String, Object> map);


    /**
     * Shares the sys path with both upload overload targets' sibling upload, updateApp and
     * gamelist; which of these the server runs depends on what the caller sends.
     */
    @FormUrlEncoded
    @POST("interface/sys.ashx")
    Observable<SimpleRes> getSys(@FieldMap Map<String, Object> map);

    /**
     * Same group path as group, but the reply is parsed into AddFriendBean, the bean that friend
     * and userinfo also use.
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<Respose<AddFriendBean>> groupinfo(@FieldMap Map<String, Object> map);

    /**
     * Multipart POST: the map goes into the URL query string, not the body, and the body carries
     * the single file part. The raw ResponseBody comes back unparsed, so the caller must read and
     * close it.
     */
    @Multipart
    @POST("interface/sys.ashx")
    Observable<ResponseBody> upload(@QueryMap Map<String, Object> uploadParamsMap, @Part MultipartBody.Part file);

    /**
     * Form call on the sys path whose reply is parsed as Respose<UpdateBean>.
     */
    @FormUrlEncoded
    @POST("interface/sys.ashx")
    Observable<Respose<UpdateBean>> updateApp(@FieldMap Map<String, Object> map);

    /**
     * Same shape as upload but posted to the user path; the caller builds the MultipartBody.Part,
     * including its form name and file name.
     */
    @Multipart
    @POST("interface/user.ashx")
    Observable<ResponseBody> uploadUserIcon(@QueryMap Map<String, Object> uploadParamsMap, @Part MultipartBody.Part file);

    /**
     * Parsed into the same AddFriendBean wrapper as groupinfo, so both replies are read by the
     * same converter into one JSON shape.
     */
    @FormUrlEncoded
    @POST("interface/user.ashx")
    Observable<Respose<AddFriendBean>> userinfo(@FieldMap Map<String, Object> map);

    /**
     * Same query-plus-file multipart shape as upload, sent to the group path.
     */
    @Multipart
    @POST("interface/group.ashx")
    Observable<ResponseBody> uploadFile(@QueryMap Map<String, Object> uploadParamsMap, @Part MultipartBody.Part file);


    @POST("interface/group.ashx")
    Observable<Respose<GroupBean>> updateGroupIcon(@Body MultipartBody map);

    /**
     * One of seven calls on the topic path; the list replies use LRespose, which HandleFuc turns
     * into a List.
     */
    @FormUrlEncoded
    @POST("interface/topic.ashx")
    Observable<LRespose<TopicListBean>> topiclist(@FieldMap Map<String, Object> map);


    /**
     * Same topic path as topiclist, but a single TopicListBean is read through Respose instead of
     * LRespose.
     */
    @FormUrlEncoded
    @POST("interface/topic.ashx")
    Observable<Respose<TopicListBean>> topicdetail(@FieldMap Map<String, Object> map);

    /**
     * topicitem and topicItem differ only by letter case: this one expects an LRespose of
     * TopicListDetailBean, while the other expects only a SimpleRes.
     */
    @FormUrlEncoded
    @POST("interface/topic.ashx")
    Observable<LRespose<TopicListDetailBean>> topicitem(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("interface/topic.ashx")
    Observable<SimpleRes> topicItem(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("interface/topic.ashx")
    Observable<LRespose<CommentList>> commentList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("interface/topic.ashx")
    Observable<LRespose<NotifyList>> notifyList(@FieldMap Map<String, Object> map);

    /**
     * Uses the same TopicListDetailBean as topicitem, but wrapped in Respose rather than LRespose.
     */
    @FormUrlEncoded
    @POST("interface/topic.ashx")
    Observable<Respose<TopicListDetailBean>> topicfromnotifydetail(@FieldMap Map<String, Object> map);

    /**
     * 发红包
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifuredpacket.ashx")
    Observable<SimpleRes> sendRedPacket(@FieldMap Map<String, Object> map);

    /**
     * transfer
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<SimpleRes> transfer(@FieldMap Map<String, Object> map);

    /**
     * Same group path and SimpleRes reply as transfer; only the fields differ.
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<SimpleRes> groupManagement(@FieldMap Map<String, Object> map);

    /**
     * groupMember
     */

    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<LRespose<GroupUser>> groupMember(@FieldMap Map<String, Object> map);

    /**
     * groupToken
     */

    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<Respose<TokenBean>> groupToken(@FieldMap Map<String, Object> map);

    /**
     * groupgrab
     */

    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<SimpleRes> groupgrab(@FieldMap Map<String, Object> map);

    /**
     * Reuses the GroupBean type that group returns, here inside LRespose.
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<LRespose<GroupBean>> groupUser(@FieldMap Map<String, Object> map);

    /**
     * privacy and privacyOperation share this path; the first parses PrivacyBean, while the second
     * gets only a SimpleRes.
     */
    @FormUrlEncoded
    @POST("interface/privacy.ashx")
    Observable<Respose<PrivacyBean>> privacy(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("interface/privacy.ashx")
    Observable<SimpleRes> privacyOperation(@FieldMap Map<String, Object> map);

    /**
     * 查询聊天工具
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<Respose<WebBean>> webapp(@FieldMap Map<String, Object> map);

    /**
     * 查询聊天工具
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<LRespose<WebListBean>> groupapp(@FieldMap Map<String, Object> map);

    /**
     * setrole, msgRecall and groupgrab all return SimpleRes from the group path. Network and HTTP
     * failures arrive as onError on the Observable, not as exceptions thrown from the method call.
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<SimpleRes> setrole(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<SimpleRes> msgRecall(@FieldMap Map<String, Object> map);

    /**
     * Unlike the others, the reply is parsed straight into FindMineRpBean with no Respose or
     * LRespose wrapper, so HandleFuc cannot be applied to it.
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<FindMineRpBean> findRp(@FieldMap Map<String, Object> map);

    /**
     * Shares RpNoticeItemBean with wepaynotreceived, which posts to the FiveUPay path on the other
     * host.
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<LRespose<RpNoticeItemBean>> notreceived(@FieldMap Map<String, Object> map);

    /**
     * First of the calls on the huifupay path of the other host. The authentication, sub-account,
     * pay password and SMS calls all share that path and are told apart only by their fields.
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<SimpleRes> identityAuthentication(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<Respose<CreateSubAccountBean>> identityCreateSubAccount(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<SimpleRes> identityEditPayPassword(@FieldMap Map<String, Object> map);


    /**
     * identityPayPassword and identityEditPayPassword share the path; only this one parses a
     * PayPasswordBean reply.
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<Respose<PayPasswordBean>> identityPayPassword(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<Respose<SendMessageBean>> identitySendMessage(@FieldMap Map<String, Object> map);


    /**
     * open 认证
     */
    @FormUrlEncoded
    @POST("open/auth.ashx")
    Observable<SimpleRes> authCode(@FieldMap Map<String, Object> map);

    /**
     * Sends form fields to the message path, which also serves the collection query, collect and
     * delete calls.
     */
    @FormUrlEncoded
    @POST("interface/message.ashx")
    Observable<SimpleRes> sendPrivate(@FieldMap Map<String, Object> map);

    /**
     * open 认证
     */
    @FormUrlEncoded
    @POST("open/auth.ashx")
    Observable<Respose<AuthBean>> authApp(@FieldMap Map<String, Object> map);

    /**
     * walletDetails is on huifupay. moneyList, redPacketInfo, rpList, sendRedPacket, openRedPacket
     * and qrTransfer use the huifuredpacket path on the same host.
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<Respose<GetPacketInfoBean>> walletDetails(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifuredpacket.ashx")
    Observable<LRespose<MoneyListBean>> moneyList(@FieldMap Map<String, Object> map);


    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifuredpacket.ashx")
    Observable<SimpleRes> redPacketInfo(@FieldMap Map<String, Object> map);

    /**
     * List reply; pairs with msgCollect and msgCollectionDelete on the same path.
     */
    @FormUrlEncoded
    @POST("interface/message.ashx")
    Observable<LRespose<MyCollectionDetailsBean>> msgCollectionQuery(@FieldMap Map<String, Object> map);

    /**
     * 收藏消息
     */
    @FormUrlEncoded
    @POST("interface/message.ashx")
    Observable<SimpleRes> msgCollect(@FieldMap Map<String, Object> map);

    /**
     * 我的收藏删除
     */
    @FormUrlEncoded
    @POST("interface/message.ashx")
    Observable<SimpleRes> msgCollectionDelete(@FieldMap Map<String, Object> map);

    /**
     * groupList and groupFriend read lists of AddFriendBean and Friend from the group path, the
     * same element types that friend and friendNew use.
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<LRespose<AddFriendBean>> groupList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<LRespose<Friend>> groupFriend(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifuredpacket.ashx")
    Observable<LRespose<RpListBean>> rpList(@FieldMap Map<String, Object> map);

    @Multipart
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<SimpleRes> upload(@PartMap Map<String, Object> params, @Part List<MultipartBody.Part> parts);


    /**
     * The FiveUPay path on the other host serves wepay, wepaynotreceived and wepayrpList.
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/interface/FiveUPay.ashx")
    Observable<SimpleRes> wepay(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("https://pay.service.example/interface/FiveUPay.ashx")
    Observable<LRespose<RpNoticeItemBean>> wepaynotreceived(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("https://pay.service.example/interface/FiveUPay.ashx")
    Observable<LRespose<WePayRpListBean>> wepayrpList(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("interface/sys.ashx")
    Observable<LRespose<GameRecommenItem>> gamelist(@FieldMap Map<String, Object> map);

    /**
     * 验证验证码
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<SimpleRes> checksms(@FieldMap Map<String, Object> map);

    /**
     * 开启红包
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifuredpacket.ashx")
    Observable<SimpleRes> openRedPacket(@FieldMap Map<String, Object> map);

    /**
     * Bank card calls on huifupay: addBankInfo, cardAdd, cardConfirm and rpBankList each parse a
     * different bean from the same path.
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<Respose<AddBankReultBean>> addBankInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<LRespose<CardItemBean>> cardAdd(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<Respose<CardConfirmBean>> cardConfirm(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<LRespose<BankListBean>> rpBankList(@FieldMap Map<String, Object> map);

    /**
     * resetPayPassword and resetPayPasswordConfirm share the path and the SimpleRes reply type;
     * only the fields sent tell them apart.
     */
    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<SimpleRes> resetPayPassword(@FieldMap Map<String, Object> map);


    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifupay.ashx")
    Observable<SimpleRes> resetPayPasswordConfirm(@FieldMap Map<String, Object> map);

    /**
     * The assistant status update and the info call share the group path; only yshAssistantInfo
     * parses a typed bean.
     */
    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<SimpleRes> yshAssistantUpdateStatus(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("interface/group.ashx")
    Observable<Respose<YshAssistantBean>> yshAssistantInfo(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("https://pay.service.example/interface/huifuredpacket.ashx")
    Observable<SimpleRes> qrTransfer(@FieldMap Map<String, Object> map);

    /**
     * Same multipart shape as the second upload, posted to the user path: each map entry becomes a
     * named part, followed by a list of file parts.
     */
    @Multipart
    @POST("interface/user.ashx")
    Observable<SimpleRes> report(@PartMap Map<String, Object> map, @Part List<MultipartBody.Part> parts);

    @PUT
    Observable<ResponseBody> uploadAliYun(@Url String url, @Body RequestBody body);

}
