/*
 * Supplies the chat extension's plugin list for each conversation type, plus one network call that
 * refreshes the red-packet sending configuration. When the extension attaches, isSelf and
 * isShowJrmf are computed from the target id, the cached user and cached group info, and
 * getPluginModules reads them to drop payment plugins in private and group chats. Private and
 * group lists are built in a fixed order and then filtered by the user's privacy flag and the
 * cached app config, while public-service, customer-service and all remaining types get fixed
 * lists. getRedStatus is static and shares no state with the instance.
 */
package com.garnonex.chat.rong.extension;

import com.dhh.rxlife2.RxLife;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pelvirex.base.mvp.BasicActivity;
import com.pelvirex.base.utils.NullUtil;
import com.tencent.bugly.crashreport.BuglyLog;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.lister.CommonClickLister;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.rong.extension.contactcard.ContactCardPlugin;
import com.garnonex.chat.rong.extension.jrmf.RedGroupEnvelopePlugin;
import com.garnonex.chat.rong.extension.jrmf.RedSingleEnvelopePlugin;
import com.garnonex.chat.rong.extension.jrmf.TransferAccountPlugin;
import com.garnonex.chat.rong.extension.wepay.WePayPlugin;
import com.garnonex.chat.utils.FJsonUtils;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.observers.DisposableObserver;
import io.rong.callkit.VoipEnableUtils;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SealExtensionModule extends DefaultExtensionModule {
    /**
     * True when the conversation target is the logged-in user; only the PRIVATE branch reads it,
     * to hide red envelope and transfer.
     */
    private boolean isSelf = false;
    /**
     * Read only by the GROUP branch, where false removes both the group red envelope and WePay
     * plugins.
     */
    private boolean isShowJrmf = true;
    public SealExtensionModule() {
        super();
    }

    @Override
    public void onInit(String appKey) {
        super.onInit(appKey);
    }

    @Override
    public void onConnect(String token) {
        super.onConnect(token);
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
        // Compared with the cached user's id; this runs outside the try below, so any exception
        // here propagates out of onAttachedToExtension.
        isSelf = extension.getTargetId().equals(UserCache.getUser().getUserid())?true:false;
        isShowJrmf = true;
        try {
            // isShowJrmf turns false only for a group the user does not manage whose cached info
            // has a nonzero rpban or isuserrpban. It is set back to true on each attach. Any exception
            // is logged and leaves the flag unchanged.
            if (extension.getConversationType().equals(Conversation.ConversationType.GROUP)
                    && !UserManager.getInstance().isManager(extension.getTargetId())) {
                // An empty or missing group info entry leaves the flag true, so payment plugins
                // stay visible until group info is cached.
                if (NullUtil.isNotEmpty(UserManager.getInstance().getGroupInfo(extension.getTargetId()))) {
                    if (UserManager.getInstance().getGroupInfo(extension.getTargetId()).getRpban() != 0
                            || UserManager.getInstance().getGroupInfo(extension.getTargetId()).getIsuserrpban() != 0) {
                        isShowJrmf = false;
                    }
                }
            }
        } catch (Exception e) {
            BuglyLog.e("rpban",e.getMessage(),e);
        }

    }

    @Override
    public void onDetachedFromExtension() {
        super.onDetachedFromExtension();
    }

    @Override
    public void onReceivedMessage(Message message) {
        super.onReceivedMessage(message);
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // Public-service chats get camera, image and location in that order, plus speech
        // recognition when available.
        if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE))
        {
            List<IPluginModule> pluginModules = new ArrayList<>();
            ImagePlugin imagePlugin = new ImagePlugin();
            CameraPlugin cameraPlugin = new CameraPlugin();
            DefaultLocationPlugin defaultLocationPlugin = new DefaultLocationPlugin();
            pluginModules.add(cameraPlugin);
            pluginModules.add(imagePlugin);
            pluginModules.add(defaultLocationPlugin);
            try {
                // Probing the speech SDK class first means the recognizer is only created when
                // that SDK is on the classpath; a missing class throws, is printed, and the list
                // is returned without it.
                Class.forName("com.iflytek.cloud.SpeechUtility");
                IPluginModule recognizePlugin =
                        (IPluginModule) Class.forName("io.rong.recognizer.RecognizePlugin")
                                .getConstructor()
                                .newInstance();
                if (recognizePlugin != null) {
                    pluginModules.add(recognizePlugin);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pluginModules;
        }
        else if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE)
        {
            // Starts from the default module's list rather than a new one, so whatever the base
            // class supplies is kept except the imkit FilePlugin.
            List<IPluginModule> pluginModules = super.getPluginModules(conversationType);
            if (pluginModules != null) {
                for (IPluginModule plugin : pluginModules) {
                    if (plugin instanceof io.rong.imkit.widget.provider.FilePlugin) {
                        pluginModules.remove(plugin);
                        // Breaking right after the removal stops the for-each from advancing over
                        // a list it has just modified, which can throw
                        // ConcurrentModificationException; so only the first imkit FilePlugin is
                        // removed.
                        break;
                    }
                }
            }
            CameraPlugin cameraPlugin = new CameraPlugin();
            // Camera goes to the front; if the base list was null or cannot be added to, the
            // exception is printed and the list is returned as it was.
            try {
                pluginModules.add(0, cameraPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pluginModules;
        }

        else if (conversationType == Conversation.ConversationType.PRIVATE)
        {
            List<IPluginModule> pluginModules = new ArrayList<>();
            CameraPlugin cameraPlugin = new CameraPlugin();
            ImagePlugin imagePlugin = new ImagePlugin();
            DefaultLocationPlugin defaultLocationPlugin = new DefaultLocationPlugin();
            MineAudioPlugin mineAudioPlugin=new MineAudioPlugin();
            RedSingleEnvelopePlugin redEnvelopePlugin=new RedSingleEnvelopePlugin();
            CollectionsPlugin collectionsPlugin = new CollectionsPlugin();
            WePayPlugin wePayPlugin = new WePayPlugin();
            TransferAccountPlugin transferAccountPlugin =new TransferAccountPlugin();
            PokePlugin pokePlugin = new PokePlugin();
            ContactCardPlugin contactCardPlugin = new ContactCardPlugin();
            // Unqualified and not imported, so this FilePlugin is the one in this package, not the
            // imkit FilePlugin removed for customer service.
            FilePlugin filePlugin = new FilePlugin();
            pluginModules.add(cameraPlugin);
            pluginModules.add(imagePlugin);
            pluginModules.add(mineAudioPlugin);
            pluginModules.add(redEnvelopePlugin);
            pluginModules.add(wePayPlugin);
            pluginModules.add(collectionsPlugin);
            pluginModules.add(defaultLocationPlugin);
            pluginModules.add(transferAccountPlugin);
            pluginModules.add(pokePlugin);
            pluginModules.add(contactCardPlugin);
            pluginModules.add(filePlugin);
            // Chatting with yourself hides the two money plugins whatever the config says.
            if(isSelf){
                pluginModules.remove(redEnvelopePlugin);
                pluginModules.remove(transferAccountPlugin);
            }
            // Filters below only remove, and removing a plugin already gone is a no-op, so several
            // rules can target the same plugin. Example: a privacy user with isopenrp false loses
            // camera and red envelope, and keeps transfer unless isopentransfer is false or
            // isshowMFTransfer is false.
            if(UserCache.getUser().isPrivacy()){
                pluginModules.remove(cameraPlugin); //拍摄按钮隐藏
            }
            if(UserCache.getUser().isPrivacy()&&!UserCache.getAppConfig().getIsopenrp()){//无保护功能权限则隐藏红包按钮
                pluginModules.remove(redEnvelopePlugin);
            }
            if(UserCache.getUser().isPrivacy()&&UserCache.getAppConfig().getIsopenalirp()){//付宝红包
            }
            if(UserCache.getUser().isPrivacy()&&!UserCache.getAppConfig().getIsopentransfer()){//无保护功能权限则隐藏转账按钮
                pluginModules.remove(transferAccountPlugin);
            }
            // Independent of privacy, the isshowMFTransfer, isshowMFRP and isshow5Upay flags hide
            // transfer, red envelope and WePay for every user.
            if(!UserCache.getAppConfig().getIsshowMFTransfer()){
                pluginModules.remove(transferAccountPlugin);
            }
            if(!UserCache.getAppConfig().getIsshowMFRP()){
                pluginModules.remove(redEnvelopePlugin);
            }
            if(!UserCache.getAppConfig().getIsshow5Upay()){
                pluginModules.remove(wePayPlugin);
            }
            // The audio plugin is always added above and taken out here when VoIP is reported
            // disabled.
            if(VoipEnableUtils.getInstance().isVoipNotEnable()){//视频通讯
                pluginModules.remove(mineAudioPlugin);
            }

            return pluginModules;
        }
        else if (conversationType == Conversation.ConversationType.GROUP)
        {
            // Group chats mirror the private list without audio and transfer, using the group red
            // envelope plugin.
            List<IPluginModule> pluginModules = new ArrayList<>();
            CameraPlugin cameraPlugin = new CameraPlugin();
            ImagePlugin imagePlugin = new ImagePlugin();
            DefaultLocationPlugin defaultLocationPlugin = new DefaultLocationPlugin();
            WePayPlugin wePayPlugin = new WePayPlugin();
            RedGroupEnvelopePlugin redEnvelopePlugin=new RedGroupEnvelopePlugin();
            CollectionsPlugin collectionsPlugin = new CollectionsPlugin();
            PokePlugin pokePlugin = new PokePlugin();
            ContactCardPlugin contactCardPlugin = new ContactCardPlugin();
            FilePlugin filePlugin = new FilePlugin();

            pluginModules.add(cameraPlugin);
            pluginModules.add(imagePlugin);
            pluginModules.add(redEnvelopePlugin);
            pluginModules.add(wePayPlugin);
            pluginModules.add(collectionsPlugin);
            pluginModules.add(defaultLocationPlugin);
            pluginModules.add(pokePlugin);
            pluginModules.add(contactCardPlugin);
            pluginModules.add(filePlugin);

            if(UserCache.getUser().isPrivacy()){
                pluginModules.remove(cameraPlugin); //拍摄按钮隐藏
            }
            if(UserCache.getUser().isPrivacy()&&!UserCache.getAppConfig().getIsopenrp()){//无保护功能权限则隐藏红包按钮
                pluginModules.remove(redEnvelopePlugin);
            }
            if(UserCache.getUser().isPrivacy()&&UserCache.getAppConfig().getIsopenalirp()){//付宝红包
            }
            if(UserCache.getAppConfig().getIsshowHFRP()){
            }
            if(!UserCache.getAppConfig().getIsshow5Upay()){
                pluginModules.remove(wePayPlugin);
            }
            if(!UserCache.getAppConfig().getIsshowMFRP()){
                pluginModules.remove(redEnvelopePlugin);
            }
            // Applied last, the per-group ban from onAttachedToExtension removes WePay even where
            // isshow5Upay would keep it.
            if(!isShowJrmf){
                pluginModules.remove(redEnvelopePlugin);
                pluginModules.remove(wePayPlugin);
            }

            return pluginModules;
        }
        else
        {
            // Any other conversation type gets a fixed list with no config or privacy filtering.
            List<IPluginModule> pluginModules=new ArrayList<>();
            CameraPlugin cameraPlugin=new CameraPlugin();
            ImagePlugin imagePlugin=new ImagePlugin();
            FilePlugin filePlugin=new FilePlugin();
            DefaultLocationPlugin defaultLocationPlugin = new DefaultLocationPlugin();
            pluginModules.add(cameraPlugin);
            pluginModules.add(imagePlugin);
            pluginModules.add(defaultLocationPlugin);
            pluginModules.add(filePlugin);
            return pluginModules;
        }
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }

    @Override
    public void onDisconnect() {
        super.onDisconnect();
    }

    /**
     * Fetches sending rights with action getsendright and reports back through lister; the request
     * runs on RxHelper's schedulers and is bound to the activity's lifecycle through RxLife.
     */
    public static void  getRedStatus(BasicActivity activity,CommonClickLister lister){
        Map<String, Object> pm = Api.createMap();
        pm.put("action", "getsendright");
        // The sign is computed before it is put into the map, so it covers action and whatever
        // createMap added, but not itself.
        pm.put("sign", MapUtils.getSign(pm));
        Api.getDefault().getSys(pm)
                .compose(RxHelper.applySchedulers())
                .compose(RxLife.with(activity).bindToLifecycle())
                .subscribe(new DisposableObserver<SimpleRes>() {

                    @Override
                    public void onError(Throwable e) {
                        // Failures arriving here reach the listener only as their message text.
                        lister.error(e.getMessage());
                    }

                    @Override
                    public void onComplete() {}

                    @Override
                    public void onNext(SimpleRes result) {
                        // On code 200, success is called first and then error as well when the
                        // response carries a message, so a listener can receive both; any other
                        // code shows a dialog and calls neither.
                        if(result.getCode() == 200){
                            if(NullUtil.isNotEmpty(result.getData())) {
                                Map<String, Object> rps = FJsonUtils.json2Map(result.getData());
                                // Only the clientSendJRMFRP value of the data JSON is kept and
                                // passed to UserCache.setAppConfig; other keys are dropped.
                                UserCache.setAppConfig((String) rps.get("clientSendJRMFRP"));
                            }
                            lister.success();
                            if(NullUtil.isNotEmpty(result.getMessage()))
                                lister.error(result.getMessage());
                        } else {
                            DialogUtils.show("友情提示", result.getMessage(), new MyDialogListener() {
                                @Override public void onFirst() {}
                                @Override public void onSecond() {}
                            });
                        }

                    }
                });
    }
}
