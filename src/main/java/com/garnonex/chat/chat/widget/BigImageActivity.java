/*
 * Full-screen viewer for one image URL passed in the intent. Glide loads the image into a zoomable
 * PhotoView with a centred spinner, and tapping the photo closes the screen. A long-press first
 * adds the optional save item, then fetches the bitmap on an IO thread and runs QR decoding. Back
 * on the UI thread it adds the recognise item and stores parsedResult before showing a bottom
 * sheet, and that field is later read by doQR. Saving copies Glide's downloaded file into
 * Constant.getLocalPath() and asks the media scanner to index it. Decoded URIs either start a
 * payment order or open in WebDetailActivity.
 */
package com.garnonex.chat.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.velnetor.walletpaylib.JrmfWalletPayClient;
import com.velnetor.walletpaylib.model.PayResultModel;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.decode.QRDecode;
import com.garnonex.chat.GlideApp;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.JrmfOrderBean;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.io.IOTask;
import com.garnonex.chat.chat.utils.io.UITask;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imageloader.utils.L;
import io.rong.photoview.PhotoView;
import io.rong.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class BigImageActivity extends CommonActivity {


    /**
     * These are the intent extra keys that startImageActivity writes and initData reads.
     */
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_IMGURL = "imgurl";
    public static final String INTENT_ISSAVE = "issave";
    @BindView(R.id.image)
    PhotoView imageView;
    @BindView(R.id.rl_rootview)
    RelativeLayout mRlRootview;
    private String imgUrl;
    private List<String> items = new ArrayList<>();
    private boolean isSave;
    /**
     * An empty title is not stored at all, so initData's hasExtra check fails and the toolbar is
     * hidden.
     */
    public static void startImageActivity(Context context, String imgUrl, String title, boolean isSave) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.putExtra(INTENT_IMGURL, imgUrl);
        intent.putExtra(INTENT_ISSAVE, isSave);
        if (NullUtil.isNotEmpty(title)) {
            intent.putExtra(INTENT_TITLE, title);
        }
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        getToolbar().showback();
        // Defaults to true, so callers that omit the extra still get the save option.
        isSave = getIntent().getBooleanExtra(INTENT_ISSAVE, true);
        imgUrl = getIntent().getStringExtra(INTENT_IMGURL);
        if (getIntent().hasExtra(INTENT_TITLE)) {
            getToolbar().setTitle(getIntent().getStringExtra(INTENT_TITLE));
        } else {
            getToolbar().setVisibility(View.GONE);
        }
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The list is rebuilt on every long-press so dialog positions stay fixed. Save
                // comes first only when isSave is set, and the QR option exists only when a code
                // was decoded.
                items.clear();
                if (isSave) {
                    items.add("保存图片");
                }
                // Glide's submit().get() blocks until the bitmap is ready, so it has to run off
                // the main thread.
                RxHelper.doOnIOThread(new IOTask<Void>() {
                    @Override
                    public void doOnIOThread() {
                        Bitmap bitmap = null;
                        try {
                            // Interruption and load failure are only printed, so bitmap can remain
                            // null and is passed to decodeQR as it is.
                            bitmap = GlideApp.with(BigImageActivity.this).asBitmap().load(imgUrl).submit().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        QRDecode.decodeQR(bitmap, new OnScannerCompletionListener() {
                            @Override
                            public void onScannerCompletion(final Result rawResult, final ParsedResult parsedResult, Bitmap barcode) {
                                // Switching to the UI thread is required because this callback
                                // changes items and shows a dialog.
                                RxHelper.doOnUiThread(new UITask<ParsedResult>() {
                                    @Override
                                    public void doOnUIThread() {
                                        // A null rawResult means no code was found. The sheet is
                                        // still shown and holds only the save item, or nothing
                                        // when isSave is false.
                                        if (NullUtil.isNotNull(rawResult)) {
                                            items.add("识别二维码");
                                            BigImageActivity.this.parsedResult = parsedResult;
                                        }
                                        showDialog();
                                    }
                                });

                            }
                        });


                    }
                });

                // Returning false leaves the long-press event unconsumed.
                return false;
            }
        });
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                onBackPressed();
            }

            @Override
            public void onOutsidePhotoTap() {
            }
        });
        // The spinner is added in code, centred in the root layout, and both Glide listener
        // callbacks hide it.
        final ProgressBar loading = new ProgressBar(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loading.setLayoutParams(params);
        mRlRootview.addView(loading);
        loading.setVisibility(View.VISIBLE);
        // The 0.1f thumbnail shows a tenth-size preview first, and the cross-fade runs over 300 ms
        // when the full image arrives.
        GlideApp.with(this).
                load(imgUrl).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                error(R.drawable.rc_image_error).
                thumbnail(0.1f).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);
                        // Returning false lets Glide go on and apply the error drawable to the
                        // PhotoView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loading.setVisibility(View.GONE);
                        // Returning false lets Glide put the loaded drawable into the target as
                        // usual.
                        return false;
                    }
                }).
                transition(DrawableTransitionOptions.withCrossFade(300)).
                into(imageView);
    }

    /**
     * This is set only when a QR code was decoded. doQR reads it without a null check, which
     * relies on the recognise item existing only after this assignment.
     */
    public ParsedResult parsedResult;

    private void showDialog() {

        DialogUtils.showBottomSheet(items, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // Positions depend on isSave. With saving on, 0 is save and 1 is QR. With saving
                // off, 0 is QR. For example, isSave=false and position 0 goes to doQR.
                if (isSave && position == 0) {
                    getRxManager().add(saveImgToGallery(BigImageActivity.this, imgUrl).subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) throws Exception {
                            showPostToast("保存图片成功");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            showErrorToast("保存图片失败");

                        }
                    }));
                } else if (position == (isSave ? 1 : 0)) {
                    doQR();
                }
            }
        });
    }

    /**
     * 将项目内的图片保存到系统存储
     *
     * @param imgUrl  用Glide去下载该图片
     */
    public Observable<File> saveImgToGallery(final Context context, final String imgUrl) {
        // Any exception thrown inside subscribe reaches the error consumer in showDialog, which
        // shows the failure toast.
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // This blocks until Glide has the downloaded file, which is why subscribeOn puts
                // the work on the IO scheduler.
                File file = Glide.with(context).download(imgUrl).submit().get();
                String localPath = Constant.getLocalPath();
                File appDir = new File(localPath);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                FileInputStream fis = new FileInputStream(file);
                // The timestamp keeps names distinct, for example sx_1700000000000.jpg, and the
                // suffix is .jpg whatever the source format.
                String fileName = "sx_" + System.currentTimeMillis() + ".jpg";
                File files = new File(appDir, fileName);
                FileOutputStream fos = null;
                // The nested finally closes fis even if closing fos throws.
                try {
                    fos = new FileOutputStream(files);
                    byte[] buf = new byte[1024 * 8];
                    int len;
                    while ((len = fis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        fis.close();
                    }
                }
                //扫描相册刷新
                String fileExtenstion = MimeTypeMap.getFileExtensionFromUrl(files.getAbsolutePath());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtenstion);
                MediaScannerConnection.scanFile(context,
                        new String[]{files.getAbsolutePath()},
                        new String[]{mimeType},
                        null);
                emitter.onNext(files);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void doQR() {
        // Content using the app's own scheme is recast as plain text. It then falls into the TEXT
        // case and is only logged instead of being opened as a URI.
        if (parsedResult.getDisplayResult().startsWith("com.garnonex.chat://")) parsedResult = new TextParsedResult(parsedResult.getDisplayResult(), null);
        ParsedResultType type = parsedResult.getType();
        L.d("ParsedResultType: " + type);
        switch (type) {
            case SMS:
                break;
            case GEO:
                break;
            case TEL:
                break;
            case ADDRESSBOOK:
                break;
            case TEXT:
                L.d("text: " + ((TextParsedResult) parsedResult).getText());
                break;
            case URI:
                URIParsedResult uriParsedResult = (URIParsedResult) parsedResult;
                L.d("uri: " + uriParsedResult.getURI());
                // An MFPAY: code becomes a server-side order whose result is handed to the wallet
                // payment screen.
                if (uriParsedResult.getURI().startsWith("MFPAY:")) {
                    Map<String, Object> hashMap = Api.createMap();
                    hashMap.put("action", "order");
                    hashMap.put("userid", UserCache.getUser().getUserid());
                    hashMap.put("qrstr", uriParsedResult.getURI());
                    // The signature is computed over the map as filled so far, so any new
                    // parameter must be put before this line to be signed.
                    hashMap.put("sign", MapUtils.getSign(hashMap));
                    getRxManager().add(Api.getDefault().getOrder(hashMap)
                            .compose(RxHelper.handleResults())
                            .subscribeWith(new BaseSubscriber<JrmfOrderBean>() {
                                @Override
                                protected void _onNext(JrmfOrderBean jrmfOrderBean) {
                                    // The order fields from the server are passed straight to the
                                    // payment activity, and the pay result is only logged.
                                    JrmfWalletPayClient.PaymentActivity(BigImageActivity.this,
                                            jrmfOrderBean.getCustUid(),
                                            jrmfOrderBean.getQrStr(),
                                            jrmfOrderBean.getTimeStamp(),
                                            jrmfOrderBean.getSign(),
                                            jrmfOrderBean.getOrdernum(),
                                            new JrmfWalletPayClient.OnPayListener() {
                                                @Override
                                                public void onPayResult(PayResultModel payResultModel) {
                                                    L.e(payResultModel.orderNum + payResultModel.receiveUid);
                                                }
                                            });
                                }
                            }));
                } else {
                    // Every other URI opens in the in-app web page with a fixed title.
                    WebDetailActivity.start(this, uriParsedResult.getURI(), null, "分享");
                }
                break;
            case ISBN:
                break;
            case PRODUCT:
                break;
            case WIFI:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int mOrientation = newConfig.orientation;
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public int setLayoutId() {
        // This layout must contain the ids image and rl_rootview that the view binding looks up.
        return R.layout.im_image_big_activity;
    }

}
