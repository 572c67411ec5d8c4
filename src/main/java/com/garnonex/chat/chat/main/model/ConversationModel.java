/*
 * Builds signed request maps for the app's Api and returns RxJava observables for the conversation
 * screen. groupDetail and userInfo pair a network call with an RxCache entry loaded with the value
 * 7200, and concatenate cache then network so a stored result can arrive before a fresh one.
 * groupList runs through RxHelper.IOResults, while msgRecall and msgCollect subscribe on the IO
 * scheduler and deliver on the Android main thread. msgCollect turns a Rong UIMessage into request
 * fields, and voice messages are sent as JSON holding the duration and the Base64 file bytes.
 */
package com.garnonex.chat.chat.main.model;

import android.util.Base64;

import com.pelvirex.base.rx.RxCache;
import com.pelvirex.base.utils.JsonUtil;
import com.garnonex.chat.App;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.main.contract.ConversationContract;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationModel implements ConversationContract.Model {
    @Override
    public Observable<GroupBean> groupDetail(String targetId, boolean cache) {

        Map<String, Object> map = Api.createMap();
        map.put("action", "detail");
        map.put("groupid", targetId);
        map.put("sign", MapUtils.getSign(map));
        Observable<GroupBean> netObservable =
                Api.getDefault().group(map)
                        .compose(RxHelper.handleResults());
        Observable<GroupBean> cacheObservable =
                RxCache.load(App.getAppContext(), targetId, 7200, netObservable, false);


        // true: network only; false: cached result first, then network
        if (cache) {
            return netObservable;
        } else {
            // concat subscribes to the network observable only after the cache observable
            // completes, so the stored value, if any, is emitted first and the fresh one second.
            return Observable.concat(cacheObservable, netObservable);
        }
    }

    @Override
    public Observable<SimpleRes> addNewFriend(String userId, String remarks) {
        return null;
    }

    @Override
    public Observable<AddFriendBean> userInfo(String targetId) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "getinfo");
        map.put("targetid", targetId);
        map.put("sign", MapUtils.getSign(map));
        Observable<AddFriendBean> netObservable =
                Api.getDefault().userinfo(map) // 获取用户信息
                        .compose(RxHelper.handleResults());// 统一错误处理
        Observable<AddFriendBean> cacheObservable =
                RxCache.load(App.getAppContext(),"getinfo_" + targetId, 7200, netObservable, false);

        // Unlike groupDetail there is no network-only path here: every subscription reads the
        // cache first.
        return Observable.concat(cacheObservable, netObservable);
    }

    @Override
    public Observable<List<GroupUser>> groupList(String targetId) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "member");
        map.put("groupid", targetId);
        map.put("sign", MapUtils.getSign(map));
        // Threading and result handling come from RxHelper.IOResults rather than the explicit
        // schedulers that msgRecall and msgCollect use.
        return Api.getDefault().groupMember(map).compose(RxHelper.IOResults());
    }

    @Override
    public Observable<SimpleRes> msgRecall(String fromuserid, String targetId,String messageUid,String senttime) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "recall");
        map.put("fromuserid", fromuserid);
        map.put("targetid", targetId);
        map.put("messageuid", messageUid);
        map.put("senttime", senttime);
        map.put("sign", MapUtils.getSign(map));
        // No RxHelper transformer is applied, so the subscriber receives the SimpleRes as the Api
        // returns it.
        return Api.getDefault().msgRecall(map)  //信息撤回
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<SimpleRes> msgCollect(UIMessage message) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "personal_favourite");
        // Only GROUP and PRIVATE set channeltype; any other conversation type sends the request
        // without that key.
        if(message.mMessage.getConversationType().equals(Conversation.ConversationType.GROUP)){
            map.put("channeltype", "group");//群组
        }else if(message.mMessage.getConversationType().equals(Conversation.ConversationType.PRIVATE)){
            map.put("channeltype", "person");//用户
        }
        map.put("objectname", message.getObjectName());//类型
        map.put("msguid", message.getMessage().getUId());//收藏消息UID

        map.put("fromuserid", message.getMessage().getSenderUserId());//发送者userid
        map.put("touserid", message.getTargetId());//接收者userid
        // Text sends its text and an image sends its media URL as a string; content types other
        // than these and voice send no content key.
        if(message.getContent() instanceof TextMessage){
            map.put("content", ((TextMessage) message.getContent()).getContent());//消息内容
        }else if(message.getContent() instanceof ImageMessage){
            map.put("content", ((ImageMessage) message.getContent()).getMediaUrl().toString());//消息内容
        }else if (message.getContent() instanceof VoiceMessage){
            // Voice is wrapped: the duration and the encoded file go into a separate map that is
            // turned into a JSON string and stored as content.
            Map<String, Object> map1 = new HashMap<String, Object>();//收藏语音取出语音时间，和base64语音文件
            VoiceMessage voiceMessage = (VoiceMessage) message.getContent();
            map1.put("duration", voiceMessage.getDuration());//语音时长
            // If reading the file throws, the returned observable fails with that exception and
            // nothing is sent.
            try {
                File file = new File(voiceMessage.getUri().getPath());
                FileInputStream fis = new FileInputStream(file);
                // The array is sized to the whole file as reported by file.length(), cast to int.
                byte[] data = new byte[(int) file.length()];
                fis.read(data);
                fis.close();
                // Base64.DEFAULT wraps its output with line breaks, so the encoded string contains
                // newlines.
                String str = Base64.encodeToString(data, Base64.DEFAULT); //base64格式的音频文件
                map1.put("content", str);
            }catch(Exception e){
                e.printStackTrace();
                return Observable.error(e);
            }
            String msg = JsonUtil.MapToJsonStr(map1);
            map.put("content", msg);//消息内容
        }
        // sign is put after content so the signature also covers the message fields, including the
        // voice JSON.
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault().msgCollect(map)  //信息收藏
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
