/*
 * Shows the image messages passed in the intent as a swipeable full-screen pager and opens a
 * bottom-sheet menu when an image is long-pressed. A long press loads the image's bitmap on the IO
 * thread and tries to read a QR code from it with decodeQR. It then rebuilds the shared items list
 * on the UI thread, storing any decoded result in parsedResult before showDialog reads both. The
 * menu entries save the image to local storage and the media scanner, forward a saved copy through
 * RelayActivity, or hand the QR result to doQR. doQR starts a payment, opens a web page, or
 * requests a topic or item and opens its screen.
 */
package com.garnonex.chat.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.velnetor.walletpaylib.JrmfWalletPayClient;
import com.velnetor.walletpaylib.model.PayResultModel;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.common.Scanner;
import com.mylhyl.zxing.scanner.decode.QRDecode;
import com.wang.avi.AVLoadingIndicatorView;
import com.garnonex.chat.GlideApp;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.lister.CommonClickLister;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.JrmfOrderBean;
import com.garnonex.chat.chat.main.ui.activity.RelayActivity;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.rong.extension.SealExtensionModule;
import com.garnonex.chat.topics.bean.TopicListBean;
import com.garnonex.chat.topics.bean.TopicListDetailBean;
import com.garnonex.chat.topics.ui.activity.CommentListActivity;
import com.garnonex.chat.topics.ui.activity.TopicListDetailActivity;
import com.garnonex.chat.utils.FJsonUtils;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.rong.imageloader.utils.L;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.photoview.PhotoView;
import io.rong.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class BigImageUriActivity extends CommonActivity {
    /**
     * Both views are assigned by BigImageUriActivity_ViewBinding from R.id.pager and
     * R.id.guideGroup before initData runs.
     */
    ViewPager mPager;
    LinearLayout mGuideGroup;

    /**
     * Despite its name, this extra holds a parcelable list of Message objects whose content must
     * be ImageMessage, as startImageUriActivity puts it.
     */
    public final static String INTENT_IMGURLS = "imgurls";
    public final static String INTENT_POSITION = "position";
    public final static String INTENT_TITLE = "title";

    private ImageAdapter mAdapter;
    /**
     * Menu labels shared by every page and rebuilt on each long press; their order must match the
     * positions that showDialog checks (0 save, 1 forward, 2 QR).
     */
    final List<String> items = new ArrayList<>();

    @Override
    public int setLayoutId() {
        return R.layout.im_image_pager_activity;
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public void initData() {
        getToolbar().showback();

        // A missing position extra starts at the first page; a missing list leaves the adapter's
        // empty list, so the pager shows nothing.
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        List<Message> imgUrls = getIntent().getParcelableArrayListExtra(INTENT_IMGURLS);
        // Only a caller that supplies a title keeps the toolbar; otherwise it is hidden even
        // though showback was set above.
        if (getIntent().hasExtra(INTENT_TITLE)) {
            getToolbar().setTitle(getIntent().getStringExtra(INTENT_TITLE));
        } else {
            getToolbar().setVisibility(View.GONE);
        }

        mAdapter = new ImageAdapter(this);
        mAdapter.setDatas(imgUrls);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(position);
    }


    /**
     * Each page inflates im_item_pager_image, loads the message's remote image with Glide and
     * wires the long-press menu and tap-to-close behaviour.
     */
    private class ImageAdapter extends PagerAdapter {
        private List<Message> datas = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;
        public ImageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null list is ignored so the previous (initially empty) list stays; a non-null list is
         * kept by reference.
         */
        public void setDatas(List<Message> datas) {
            if (datas != null) {
                this.datas = datas;
            }
        }

        @Override
        public int getCount() {
            if (datas == null) {
                return 0;
            }
            return datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.im_item_pager_image, container, false);
            if (imageLayout != null) {
                // The cast needs every Message's content to be an ImageMessage; the remote URI
                // feeds display, the long-press bitmap load and the later save.
                Uri url = ((ImageMessage)datas.get(position).getContent()).getRemoteUri();
                final PhotoView image = imageLayout.findViewById(R.id.image);
                final AVLoadingIndicatorView loading = imageLayout.findViewById(R.id.loading);

                // Clears and refills items for this press; the third entry is only added once a QR
                // code is found, so the dialog shows two or three entries.
                image.setOnLongClickListener(v -> {
                    items.clear();
                    items.add("保存图片");
                    items.add("转发");

                    // Glide's submit().get() blocks until the bitmap is ready, so the load and QR
                    // scan run off the UI thread.
                    RxHelper.doOnIOThread(() -> {
                        Bitmap[] bitmaps = new Bitmap[1];
                        bitmaps[0] = null;
                        try {
                            // If loading fails, bitmaps[0] stays null; decodeQR then reports no
                            // result and the dialog still opens with only save and forward.
                            bitmaps[0] = GlideApp.with(BigImageUriActivity.this).asBitmap().load(url).submit().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }

                        // decodeQR calls back on this IO thread, so the switch to the UI thread is
                        // what lets items and the dialog be touched safely.
                        decodeQR(bitmaps[0], (result, parsedResult, bitmap) -> {
                            RxHelper.doOnUiThread(() -> {
                                if (NullUtil.isNotNull(result)) {
                                    items.add("识别二维码");
                                    // Only set when a code was found, which is also the only case
                                    // where the QR entry exists, so doQR always sees the result
                                    // from this same press.
                                    BigImageUriActivity.this.parsedResult = parsedResult;
                                }
                                showDialog(datas.get(position));
                            });
                        });
                    });
                    // Returning false leaves the long click unconsumed; the menu appears later,
                    // once the asynchronous load and scan finish.
                    return false;
                });

                // A tap on the photo closes the viewer; taps outside the photo are ignored.
                image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        onBackPressed();
                    }

                    @Override
                    public void onOutsidePhotoTap() {

                    }
                });

                // The spinner stays until Glide reports success or failure; both listener methods
                // return false so Glide still sets the image or the error drawable.
                loading.setVisibility(View.VISIBLE);
                // Caches both source and decoded data on disk, first shows a thumbnail at 10% of
                // full size, falls back to rc_image_error and cross-fades in over 300 ms.
                GlideApp.with(BigImageUriActivity.this)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.rc_image_error)
                        .thumbnail(0.1f)
                        .listener(new RequestListener<Drawable>()
                        {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                            {
                                loading.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                            {
                                loading.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(image);
                // Inserted at index 0; the returned view itself serves as the page key checked by
                // isViewFromObject.
                container.addView(imageLayout, 0);
            }

            return imageLayout;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the adapter keeps no state of its own across activity
            // recreation.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    /**
     * The position passed to onItemClick indexes items, so 0 saves, 1 forwards and 2 runs doQR;
     * each subscription is registered with getRxManager.
     */
    private void showDialog(Message message) {
        Uri url = ((ImageMessage) message.getContent()).getRemoteUri();
        DialogUtils.showBottomSheet(items, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                if (position == 0) {
                    getRxManager().add(saveImgToGallery(BigImageUriActivity.this, url).subscribe(file -> showPostToast("保存图片成功"), throwable -> showErrorToast("保存图片失败")));
                } else if (position == 1) {
                    // The forwarded message is sent with an empty extra.
                    message.setExtra("");
                    getRxManager().add(saveImgToGallery(BigImageUriActivity.this, url).subscribe(file -> {
                        Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                        ((ImageMessage) message.getContent()).setLocalPath(uri);
                        RelayActivity.start(BigImageUriActivity.this, message);
                    }, throwable -> showErrorToast("获取图片失败")));
                } else if (position == 2) {
                    doQR();
                }
            }
        });
    }

    /**
     * Downloads the image through Glide's cache and copies it as sx_<current millis>.jpg into the
     * Constant.getLocalPath() directory, creating it if needed. It then asks the media scanner to
     * index the copy and emits the copied file once. Work runs on the IO scheduler and results
     * arrive on the main thread; an exception thrown in subscribe is delivered to the subscriber's
     * error callback.
     */
    public Observable<File> saveImgToGallery(Context context, Uri imgUrl) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                File file = Glide.with(context).download(imgUrl).submit().get();
                String loocalPath = Constant.getLocalPath();
                File saveFile = new File(loocalPath);
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }

                FileInputStream fis = new FileInputStream(file);
                // The name always ends in .jpg whatever the downloaded format, which also fixes
                // the MIME type looked up below.
                String imgName = "sx_" + System.currentTimeMillis() + ".jpg";
                File save = new File(saveFile, imgName);
                // The nested finally blocks close the output stream and then the input stream even
                // if the 8 KB copy loop throws.
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(save);
                    try {
                        byte[] bytes = new byte[1024 * 8];
                        int len;
                        while ((len = fis.read(bytes)) != -1) {
                            fileOutputStream.write(bytes, 0, len);
                        }
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }
                } finally {
                    fis.close();
                }

                // For a path ending in .jpg the extension is "jpg" and MimeTypeMap maps it to
                // "image/jpeg", which is passed to the scanner along with the path.
                String t2 = MimeTypeMap.getFileExtensionFromUrl(save.getAbsolutePath());
                String MimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(t2);
                MediaScannerConnection.scanFile(context, new String[]{save.getAbsolutePath()},
                        new String[]{MimeType}, null);
                emitter.onNext(save);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())//onSubscribe 线程
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());//订阅者Subscriber所执行的线程;
    }

    /**
     * Written by the long-press handler when a QR code is decoded and read only by doQR.
     */
    public ParsedResult parsedResult;
    /**
     * An MFPAY: URI starts a payment order, and an http/https URI opens in the web view. A code
     * starting with the app's own scheme opens a topic or an item, whatever type zxing gives it.
     * Every other result is ignored.
     */
    private void doQR() {
        // Wrapping the text as a TextParsedResult forces the TEXT branch even when zxing
        // classified the code as a URI.
        if (parsedResult.getDisplayResult().startsWith("com.garnonex.chat://")) parsedResult = new TextParsedResult(parsedResult.getDisplayResult(), null);
        ParsedResultType parsedResultType = parsedResult.getType();

        L.d("ParsedResultType: " + parsedResultType);
        switch (parsedResultType) {
            case URI:
                URIParsedResult uriParsedResult = (URIParsedResult) this.parsedResult;
                L.d("uri: " + uriParsedResult.getURI());
                // Payment codes are refused with a toast unless the app config enables MF
                // transfers.
                if (uriParsedResult.getURI().startsWith("MFPAY:")) {
                    if (!UserCache.getAppConfig().getIsshowMFTransfer()) {
                        showErrorToast("未开通此功能");
                        return;
                    }

                    CommonClickLister commonClickLister = new CommonClickLister() {
                        @Override
                        public void success() {
                            Map<String, Object> map = Api.createMap();
                            map.put("action", "order");
                            map.put("userid", UserCache.getUser().getUserid());
                            map.put("qrstr", uriParsedResult.getURI());
                            // The sign is computed from the map's contents, so it has to be added
                            // after action, userid and qrstr.
                            map.put("sign", MapUtils.getSign(map));
                            getRxManager().add(Api.getDefault().getOrder(map)
                                    .compose(RxHelper.handleResults())
                                    .subscribeWith(new BaseSubscriber<JrmfOrderBean>() {
                                        @Override
                                        protected void _onNext(JrmfOrderBean jrmfOrderBean) {
                                            // The payment screen is started with the order fields
                                            // the server returned; the pay result is only logged.
                                            JrmfWalletPayClient.PaymentActivity(BigImageUriActivity.this
                                                    , jrmfOrderBean.getCustUid()
                                                    , jrmfOrderBean.getQrStr()
                                                    , jrmfOrderBean.getTimeStamp()
                                                    , jrmfOrderBean.getSign()
                                                    , jrmfOrderBean.getOrdernum()
                                                    , new JrmfWalletPayClient.OnPayListener() {
                                                        @Override
                                                        public void onPayResult(PayResultModel payResultModel) {
                                                            L.e(payResultModel.orderNum + payResultModel.receiveUid);
                                                        }
                                                    });
                                        }
                                    }));
                        }

                        @Override
                        public void error(String msg) {
                            showErrorToast(msg);
                        }
                    };

                    // The order request is only sent from the listener's success callback; error
                    // shows the message it receives.
                    SealExtensionModule.getRedStatus(this, commonClickLister);
                } else if (isWebUri(uriParsedResult.getURI())) {
                    WebDetailActivity.start(this, uriParsedResult.getURI(), null, null);
                }
                break;
            case TEXT:
                TextParsedResult textParsedResult = (TextParsedResult) this.parsedResult;
                L.d("text: " + textParsedResult.getText());

                // Expects text like <scheme>://topicdetail?data=... where data is Base64 of a JSON
                // object such as {"topicid": 7}; the host selects the request.
                if (textParsedResult.getText().startsWith("com.garnonex.chat")) {
                    Uri uri = Uri.parse(textParsedResult.getText());
                    String data = uri.getQueryParameter("data");
                    // With no data parameter, no host or invalid Base64, nothing is opened.
                    if (data == null || uri.getHost() == null) {
                        break;
                    }
                    byte[] k;
                    try {
                        // Both getBytes and new String below use the platform default charset.
                        k = Base64.decode(data.getBytes(), Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                    String ret = new String(k);

                    String host = uri.getHost();

                    Map<String, Object> paramsMap = FJsonUtils.json2Map(ret);

                    // An unknown host requests nothing.
                    switch (host) {
                        // Sends a topicdetail request with the decoded topicid and opens
                        // TopicListDetailActivity with the returned topic.
                        case "topicdetail":
                            Map<String, Object> topic = Api.createMap();
                            topic.put("action", "topicdetail");
                            topic.put("topicid", paramsMap.get("topicid"));
                            topic.put("sign", MapUtils.getSign(topic));
                            getRxManager().add(Api.getDefault().topicdetail(topic)
                                    .compose(RxHelper.handleResults())
                                    .subscribeWith(new BaseSubscriber<TopicListBean>() {
                                        @Override
                                        protected void _onNext(TopicListBean topicListBean) {
                                            TopicListDetailActivity.start(BigImageUriActivity.this, topicListBean);
                                        }
                                    }));
                            break;
                        // Sends an itemdetail request with the decoded itemid through
                        // topicfromnotifydetail and opens CommentListActivity with the result.
                        case "itemdetail":
                            Map<String, Object> itemid = Api.createMap();
                            itemid.put("action", "itemdetail");
                            itemid.put("itemid", paramsMap.get("itemid"));
                            itemid.put("sign", MapUtils.getSign(itemid));
                            getRxManager().add(Api.getDefault().topicfromnotifydetail(itemid)
                                    .compose(RxHelper.handleResults())
                                    .subscribeWith(new BaseSubscriber<TopicListDetailBean>() {
                                        @Override
                                        protected void _onNext(TopicListDetailBean topicListBean) {
                                            CommentListActivity.start(BigImageUriActivity.this, topicListBean, false);
                                        }
                                    }));
                            break;
                        default:
                            break;
                    }

                    // Logged for every host once the data parameter has decoded, including hosts
                    // that requested nothing.
                    L.e(ret);
                }
                break;
            default:

                break;
        }
    }

    private static boolean isWebUri(String uri) {
        String scheme = Uri.parse(uri).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Reads the bitmap's pixels as ARGB ints, binarizes them with a global histogram and runs a
     * single QR decode using QRDecode.HINTS. A 1080×1920 bitmap needs a 2,073,600-int pixel array.
     * A null bitmap or a not-found, checksum or format failure leaves the raw result null, and the
     * listener is still called. It receives the ARGB_8888 copy when a bitmap was given, or null
     * otherwise.
     */
    public static void decodeQR(Bitmap bitmap, OnScannerCompletionListener listener) {
        Result rawResult = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width,
                height, pixels);
            BinaryBitmap bb = new BinaryBitmap(new GlobalHistogramBinarizer(source));

            QRCodeReader qrCodeReader = new QRCodeReader();
            try {
                rawResult = qrCodeReader.decode(bb, QRDecode.HINTS);
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
        }

        // A null listener makes the whole decode a no-op for the caller, since nothing is
        // returned.
        if (listener != null) {
            listener.onScannerCompletion(rawResult, Scanner.parseResult(rawResult), bitmap);
        }
    }

    /**
     * Copies the list into an ArrayList because the parcelable extra requires one; no title extra
     * is set, so the opened viewer hides its toolbar, and both screens fade.
     */
    public static void startImageUriActivity(Activity activity, List<Message> list, int pos) {
        Intent intent = new Intent(activity, BigImageUriActivity.class);
        intent.putParcelableArrayListExtra(BigImageUriActivity.INTENT_IMGURLS, new ArrayList<>(list));
        intent.putExtra(BigImageUriActivity.INTENT_POSITION, pos);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
