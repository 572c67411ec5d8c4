package com.garnonex.chat.chat.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NullUtil;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.UploadFileRequestBody;
import com.garnonex.chat.api.lister.FileUploadObserver;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.Respose;
import com.garnonex.chat.chat.groupmanger.UpdateAccountActivity;
import com.garnonex.chat.chat.groupmanger.UpdateNameActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * 个人设置页面
 */
public class MyAccountActivity extends CommonActivity {
    /**
     * Event key for the edit screens. Posting it makes this screen reload name, avatar and account
     * from UserCache.
     */
    public static final String UPDATENAME = "NAME";
    @BindView(R.id.img_my_portrait)
    ImageView mImgMyPortrait;
    @BindView(R.id.tv_my_username)
    TextView mTvMyUsername;
    @BindView(R.id.rl_my_username)
    RelativeLayout mRlMyUsername;
    @BindView(R.id.tv_my_phone)
    TextView mTvMyPhone;
    @BindView(R.id.rl_my_telephone)
    RelativeLayout mRlMyTelephone;
    @BindView(R.id.tv_my_name)
    TextView mTvMyName;
    @BindView(R.id.rl_my_name)
    RelativeLayout mRlMyName;

    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.de_actionbar_myacc);
        UserInfo userInfo = UserCache.getUserInfo();
        ImageLoaderUtils.displayRound(this, mImgMyPortrait, userInfo.getPortraitUri());
        mTvMyUsername.setText(userInfo.getName());
        mTvMyPhone.setText(UserCache.getUser().getPhone());
        // An empty account shows the R.string.im_name label followed by a "not set" suffix.
        if(NullUtil.isNotEmpty(UserCache.getUser().getAccount())){
            mTvMyName.setText(UserCache.getUser().getAccount());
        }else{
            mTvMyName.setText(getString(R.string.im_name) + "未设置");
        }
        // Any post on UPDATENAME re-reads UserCache and ignores the Integer payload. It then
        // forwards "updata" with 1 so other listeners refresh as well.
        getRxManager().on(UPDATENAME, new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                UserInfo userInfo = UserCache.getUserInfo();
                ImageLoaderUtils.displayRound(MyAccountActivity.this, mImgMyPortrait, userInfo.getPortraitUri());
                mTvMyUsername.setText(userInfo.getName());
                if(NullUtil.isNotEmpty(UserCache.getUser().getAccount())){
                    mTvMyName.setText(UserCache.getUser().getAccount());
                }else{
                    mTvMyName.setText(getString(R.string.im_name) + "未设置");
                }
                getRxManager().post("updata",1);
            }
        });
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_myaccount;
    }

    @OnClick({R.id.img_my_portrait, R.id.rl_my_username, R.id.rl_my_name})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_my_portrait:
                // Request code 188 must match the case in onActivityResult. The camera is hidden
                // for privacy users. The crop is fixed at 1:1 and 1024x1024 with a circular dim
                // layer to match the round avatar.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .imageFormat(".png")
                        .isCamera(!UserCache.getUser().isPrivacy())
                        .enableCrop(true)
                        .compress(true)
                        .hideBottomControls(true)
                        .freeStyleCropEnabled(true)
                        .circleDimmedLayer(true)
                        .showCropFrame(true)
                        .withAspectRatio(1, 1)
                        .cropWH(1024, 1024)
                        .showCropGrid(false)
                        .isDragFrame(true)
                        .forResult(188);
                break;
            case R.id.rl_my_username:
                Intent intent = new Intent(this, UpdateNameActivity.class);
                // The extra key and value must match what UpdateNameActivity reads.
                intent.putExtra("updatename", 501);
                startActivity(intent);
                break;
            case R.id.rl_my_name:
                UpdateAccountActivity.start(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks end here with no upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Selection mode is SINGLE, so only the first item is used.
                    LocalMedia localMedia = selectList.get(0);
                    String path;
                    // A compressed file wins over the crop. Cut only uses the crop path, any
                    // compression uses the compress path, and neither uses the original.
                    if (localMedia.isCut() && !localMedia.isCompressed()) {   //裁剪过
                        path = localMedia.getCutPath();
                    } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {   //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        path = localMedia.getCompressPath();
                    } else {//原图
                        path = localMedia.getPath();
                    }

                    if (localMedia.isCompressed()) {
                        //压缩日志
                        File file = new File(localMedia.getCompressPath());
                        // Logs whole KiB by integer division; for example, 150000 bytes logs as
                        // 146k.
                        L.d("compress image result:" + file.length() / 1024 + "k");
                        L.d("压缩地址::" + localMedia.getCompressPath());
                    }
                    File fileData = new File(path);

                    // The sign is computed over the map as it stands, so every parameter must be
                    // put before this line or the sign will not cover it.
                    Map<String, Object> map = Api.createMap();
                    map.put("action", "update");
                    map.put("sign", MapUtils.getSign(map));
                    uplodaIcon(fileData, map, new FileUploadObserver<ResponseBody>() {
                        @Override
                        public void onUpLoadSuccess(ResponseBody responseBody) {
                            try {
                                Respose<RegisterBean> parseObject = (Respose<RegisterBean>) JSON.parseObject(responseBody.string(), new TypeReference<Respose<RegisterBean>>() {
                                });
                                // A non-200 code shows the server message and returns here. It
                                // skips the cache update and the crop-cache cleanup below.
                                if (parseObject.getCode() != 200) {
                                    showErrorToast(parseObject.getMessage());
                                    return;
                                } else {
                                    // The IM user info is rebuilt from the response so RongIM's
                                    // cached avatar matches the server's faceurl.
                                    UserInfo userInfo = new UserInfo(parseObject.getData().getUserid(), parseObject.getData().getNickname(), Uri.parse(parseObject.getData().getFaceurl()));
                                    ImageLoaderUtils.displayRound(MyAccountActivity.this, mImgMyPortrait, userInfo.getPortraitUri());
                                    io.rong.imkit.RongIM.getInstance().refreshUserInfoCache(userInfo);
                                    // Only faceurl is copied into the stored user; all other
                                    // cached fields keep their old values.
                                    RegisterBean user = UserCache.getUser();
                                    user.setFaceurl(parseObject.getData().getFaceurl());
                                    UserCache.saveCache(user);
                                    // The profile on the red-packet client is synced only for
                                    // non-privacy users, and its failures are ignored.
                                    if (!user.isPrivacy()) {
                                        JrmfRpClient.updateUserInfo(user.getUserid(), user.getThirdtoken(), user.getNickname(), user.getFaceurl(), new OkHttpModelCallBack<BaseModel>() {
                                            @Override
                                            public void onSuccess(BaseModel baseModel) {
                                                L.d(baseModel.respmsg);
                                            }

                                            @Override
                                            public void onFail(String errorString) {

                                            }
                                        });
                                    }
                                    // "updata" with 2 marks an avatar change; the name refresh
                                    // path posts 1.
                                    getRxManager().post("updata",2);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                showErrorToast("上传失败");
                                return;
                            }
                            //清理缓存裁剪缓存
                            PictureFileUtils.deleteCacheDirFile(MyAccountActivity.this);
                        }
                    });
                    break;
            }
        }
    }
    /**
     * Sends the file as the multipart field "icon". Work runs on the io scheduler and results
     * arrive on the main thread. The listener is both the upload body's progress target and the
     * subscriber, and the subscription is tracked by getRxManager().
     */
    private void uplodaIcon(File file, Map<String, Object> map, FileUploadObserver<ResponseBody> listener) {
        UploadFileRequestBody uploadFileRequestBody = new UploadFileRequestBody(file, listener);
        //以表单字段 icon 提交图片文件
        MultipartBody.Part part = MultipartBody.Part.createFormData("icon", file.getName(), uploadFileRequestBody);
        getRxManager().add(Api.getDefault()
                .uploadUserIcon(map, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(listener));
    }
}
