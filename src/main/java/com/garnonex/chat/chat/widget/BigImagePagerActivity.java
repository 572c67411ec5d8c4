/*
 * Shows a list of images full screen in a swipeable pager and can add one more page that loads
 * from a content Uri; a long press can offer to save the image and, if a QR code is found in it,
 * to act on that code. Callers launch it through startImagePagerActivity, which packs the image
 * list, start position, save flag, optional title and optional Uri into the Intent, and initData
 * unpacks them into the inner ImageAdapter. Each page loads its image with Glide. A long press
 * loads the image again as a bitmap on an IO thread, runs decodeQR, and then, on the UI thread,
 * fills the shared items list and parsedResult field before showDialog opens. The menu choice then
 * goes to saveImgToGallery or doQR, and both depend on the state set by that most recent long
 * press.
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
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import butterknife.BindView;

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

/**
 * 查看大图界面
 */
public class BigImagePagerActivity extends CommonActivity {


    /**
     * Extra keys that startImagePagerActivity writes and initData reads; the two must use the same
     * names.
     */
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_POSITION = "position";
    public static final String INTENT_ISSAVE = "issave";
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_URI = "uri";

    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.guideGroup)
    LinearLayout mGuideGroup;
    private ImageAdapter mAdapter;
    /**
     * When false, a long press returns before building any menu. initData defaults it to true if
     * the extra is missing.
     */
    private boolean isSave;
    private String title;
    /**
     * Image source for the page whose url string is empty. Every load in this class uses uri in
     * place of an empty url.
     */
    private Uri uri;
    /**
     * Bottom-sheet labels, rebuilt on each long press. Order matters: showDialog treats index 0 as
     * save and index 1 as QR.
     */
    final List<String> items = new ArrayList<>();
    /**
     * Set on the UI thread only when a long-press decode finds a QR code; doQR reads it.
     */
    public ParsedResult parsedResult;
    /**
     * The list is copied into a new ArrayList because putStringArrayListExtra needs that type. The
     * Uri goes in as a string, and the title only when it is non-empty, so a null or empty title
     * makes initData hide the toolbar. overridePendingTransition runs after startActivity so the
     * fade applies to this launch.
     */
    public static void startImagePagerActivity(Activity activity, List<String> images, int position, Uri uri, String title, boolean isSave) {
        Intent intent = new Intent(activity, BigImagePagerActivity.class);
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(images));
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_ISSAVE,isSave);
        if (NullUtil.isNotNull(uri)){
            intent.putExtra(INTENT_URI,uri.toString());
        }
        if (NullUtil.isNotEmpty(title)){
            intent.putExtra(INTENT_TITLE,title);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Runs on the caller's thread. It reads every pixel into a width*height int array (a 100x50
     * bitmap needs 5000 ints), turns the pixels into luminance and binarizes them with one global
     * histogram threshold, then tries to decode a QR code. Not-found, checksum and format errors
     * are caught, so rawResult stays null.
     */
    public static void decodeQR(Bitmap mBitmap, OnScannerCompletionListener listener) {
        Result rawResult = null;
        if (mBitmap != null) {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            int[] pixels = new int[width * height];
            // The listener receives this copy, not the bitmap passed in.
            mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap mBinaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            try {
                rawResult = reader.decode(mBinaryBitmap, QRDecode.HINTS);
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
        }

        // The listener is called whether or not decoding worked, and even when the bitmap is null.
        // Callers tell success apart by checking rawResult for null.
        if (listener != null) {
            ParsedResult parsedResult = Scanner.parseResult(rawResult);
            listener.onScannerCompletion(rawResult, parsedResult, mBitmap);
        }
    }
    @Override
    public void initData() {

        getToolbar().showback();
        // Defaults: page 0, and saving allowed.
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        isSave = getIntent().getBooleanExtra(INTENT_ISSAVE,true);
        ArrayList<String> images = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        // Without a title extra the toolbar is hidden.
        if (getIntent().hasExtra(INTENT_TITLE)){
            getToolbar().setTitle(getIntent().getStringExtra(INTENT_TITLE));
        }
        else {
            getToolbar().setVisibility(View.GONE);
        }

        mAdapter = new ImageAdapter(this);
        // With a Uri, an empty string is added as a placeholder page that the adapter loads from
        // uri. For example, [a, b] plus a Uri gives [a, b, ""], so the pager has three pages and
        // the Uri image is last.
        if (getIntent().hasExtra(INTENT_URI)){
            images.add("");
            uri = Uri.parse(getIntent().getStringExtra(INTENT_URI));
        }
        mAdapter.setDatas(images);
        mPager.setAdapter(mAdapter);
        // Called after setAdapter so the requested page already exists.
        mPager.setCurrentItem(position);


    }

    private List<View> guideViewList = new ArrayList<>();

    /**
     * Adds one indicator view per image, and only when there is more than one image. The view at
     * the given position is marked selected, and each view after the first gets a 10px left
     * margin.
     */
    private void addGuideView(LinearLayout mGuideGroup,int position,ArrayList<String> images) {
        if (images != null&&images.size()>1) {
            guideViewList.clear();
            for (int i = 0; i < images.size(); i++) {
                View guideView = new View(this);
                guideView.setSelected(i == position);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources()
                        .getDimensionPixelSize(R.dimen.gudieview_width), getResources().getDimensionPixelSize(R.dimen.gudieview_heigh));
                params.setMargins(10, 0, 0, 0);
                mGuideGroup.addView(guideView, params);
                guideViewList.add(guideView);
            }
        }
    }


    @Override
    public BaseView attachPresenterView() {
        return null;
    }


    @Override
    public int setLayoutId() {
        return R.layout.im_image_pager_activity;//把activity布局关联
    }


    /**
     * Makes one page per string in datas. Page views are inflated when needed, removed in
     * destroyItem, and not saved or restored.
     */
    private class ImageAdapter extends PagerAdapter {

        private List<String> datas = new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;

        public ImageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * A null list is ignored and the previous list is kept. The adapter keeps a reference to
         * the list, not a copy.
         */
        public void setDatas(List<String> list) {
            if (list != null) {
                this.datas = list;
            }
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching because the view is added to the container by hand below.
            View imageLayout = inflater.inflate(R.layout.im_item_pager_image, container, false);
            if (imageLayout != null) {
                final String imgurl = datas.get(position);
                final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
                final AVLoadingIndicatorView loading = (AVLoadingIndicatorView) imageLayout.findViewById(R.id.loading);
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false here leaves the long press unhandled when saving is
                        // disabled.
                        if (!isSave) return false;
                        // Save is added first so it is always index 0. The QR entry is appended
                        // later, at index 1, only if decoding succeeds.
                        items.clear();
                        items.add("保存图片");
                        RxHelper.doOnIOThread(new IOTask<Void>() {
                            @Override
                            public void doOnIOThread() {
                                Bitmap bitmap = null;
                                try {
                                    // submit().get() blocks until the image is loaded, which is
                                    // why this runs in doOnIOThread. If it is interrupted or
                                    // fails, bitmap stays null and decodeQR still calls back, so
                                    // the menu appears with only the save entry.
                                    bitmap = GlideApp.with(BigImagePagerActivity.this)
                                            .asBitmap().load(NullUtil.isEmpty(imgurl) ? (Object) uri : (Object) imgurl)
                                            .submit().get();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                                decodeQR(bitmap, new OnScannerCompletionListener() {
                                    @Override
                                    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                                        // The decode callback comes on the IO thread, so changes
                                        // to items and parsedResult, and showing the dialog, are
                                        // moved to the UI thread.
                                        RxHelper.doOnUiThread(new UITask<ParsedResult>() {
                                            @Override
                                            public void doOnUIThread() {
                                                if (NullUtil.isNotNull(rawResult)) {
                                                    items.add("识别二维码");
                                                    BigImagePagerActivity.this.parsedResult = parsedResult;
                                                }

                                                showDialog(imgurl);
                                            }
                                        });
                                    }
                                });

                            }
                        });

                        // Returns false even after starting the menu flow, so the long press is
                        // not reported as consumed.
                        return false;
                    }
                });
                imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        // Tapping the photo closes the screen.
                        onBackPressed();
                    }

                    @Override
                    public void onOutsidePhotoTap() {
                    }
                });

                loading.setVisibility(View.VISIBLE);

                // Loads a thumbnail at 10% size first, then the full image limited to 800x800,
                // with a 300ms crossfade. Both the original and the transformed result are kept in
                // the disk cache, and the error drawable is shown if loading fails.
                GlideApp.with(BigImagePagerActivity.this)
                        .load(NullUtil.isEmpty(imgurl)
                                ? (Object) uri : (Object) imgurl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.rc_image_error)
                        .thumbnail(0.1f)
                        .override(800,800)
                        .listener(new RequestListener<Drawable>() {

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e,
                                                        Object model, Target<Drawable> target,
                                                        boolean isFirstResource) {
                                // Returning false lets Glide go on to show the error drawable. The
                                // spinner is hidden on both failure and success.
                                loading.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                loading.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .into(imageView);

                // The page view is added here, and the same view is returned as the page key that
                // destroyItem and isViewFromObject compare against.
                container.addView(imageLayout, 0);
            }
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is kept across configuration changes.
            return null;
        }

    }

    /**
     * item is the page's url, or an empty string for the Uri page, and is passed on to
     * saveImgToGallery. Menu positions match the order set up in the long-press handler.
     */
    private void showDialog(final String item) {
        DialogUtils.showBottomSheet(items, "取消", new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                 if (position  == 0) {
                     // The subscription is kept in the activity's Rx manager. Any error from the
                     // save chain, including download or copy failure, shows the failure toast.
                     getRxManager().add((saveImgToGallery(BigImagePagerActivity.this,item).subscribe(new Consumer<File>() {
                         @Override
                         public void accept(File file) throws Exception {
                             showPostToast("保存图片成功");
                         }
                     }, new Consumer<Throwable>() {
                         @Override
                         public void accept(Throwable throwable) throws Exception {
                            showErrorToast("保存图片失败");
                         }
                     })));
                }else if (position == 1){
                     //二维码
                    doQR();
                 }

            }
        });
    }
    /**
     * Returns a cold Observable, so nothing happens until it is subscribed. On the io scheduler it
     * gets the image file through Glide's download, copies it into the Constant.getLocalPath
     * directory (creating that directory if needed), asks the media scanner to index the copy, and
     * emits the new file once on the main thread. Exceptions thrown inside subscribe reach the
     * subscriber's error callback.
     */
    public Observable<File> saveImgToGallery(Context context,String item) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(final ObservableEmitter<File> emitter) throws Exception {

                final File file = Glide.with(context)
                        .download(NullUtil.isEmpty(item) ? (Object) uri : (Object) item).submit().get();
                File appDir = new File(Constant.getLocalPath());
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                FileInputStream inputStream = new FileInputStream(file);

                // The name is "sx_" plus the current millisecond count with a .jpg extension,
                // whatever the source format. Two saves in the same millisecond would get the same
                // name.
                String fileName = "sx_"+System.currentTimeMillis() + ".jpg";
                File destFile = new File(appDir, fileName);
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(destFile);
                    // Copies in 8 KB chunks until read returns -1 at end of stream.
                    byte[] b = new byte[1024 * 8];
                    int len = 0;
                    while ((len = inputStream.read(b)) != -1) {
                        outputStream.write(b, 0, len);
                    }
                    outputStream.flush();
                } finally {
                    // The nested finally closes the output stream even if closing the input stream
                    // throws.
                    try {
                        inputStream.close();
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                }

                // The extension comes from the destination path, so the mime type is the one
                // MimeTypeMap gives for jpg. The scan is started without a completion callback.
                String extension = MimeTypeMap.getFileExtensionFromUrl(destFile.getAbsolutePath());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                MediaScannerConnection.scanFile(context,
                        new String[]{destFile.getAbsolutePath()},
                        new String[]{mimeType},
                        null);
                // Emits only onNext and no onComplete, so subscribers get one file and no
                // completion signal.
                emitter.onNext(destFile);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Expects parsedResult to be set. Menu index 1 exists only after a successful decode, and that
     * decode also sets parsedResult.
     */
    private void doQR() {
        // Results that start with this app's own scheme are wrapped again as plain text, so they
        // fall into the TEXT case, which only logs them, and are not opened as a URI.
        if (parsedResult.getDisplayResult().startsWith("com.garnonex.chat://")) parsedResult = new TextParsedResult(parsedResult.getDisplayResult(), null);

        ParsedResultType type =  parsedResult.getType();
        L.d("ParsedResultType: " + type);
        switch (type){
            case TEXT:
                L.d("text: " + ((TextParsedResult)parsedResult).getText());
            break;
                case URI:
                    URIParsedResult uriResult = (URIParsedResult) parsedResult;
                    L.d("uri: " + uriResult.getURI());
                    //mfpay:
                    if (uriResult.getURI().startsWith("MFPAY:")){
                        if (!UserCache.getAppConfig().getIsshowMFTransfer()){
                            showErrorToast("未开通此功能");
                            return;
                        }
                        Map<String,Object> parames = Api.createMap();
                        parames.put("action","order");
                        parames.put("userid",UserCache.getUser().getUserid());
                        parames.put("qrstr",uriResult.getURI());
                        parames.put("sign", MapUtils.getSign(parames));
                        getRxManager().add(Api.getDefault().getOrder(parames).compose(RxHelper.<JrmfOrderBean>handleResults())
                                .subscribeWith(new BaseSubscriber<JrmfOrderBean>() {
                                    @Override
                                    protected void _onNext(JrmfOrderBean bean) {
                                        JrmfWalletPayClient.PaymentActivity(BigImagePagerActivity.this,bean.getCustUid(),
                                                bean.getQrStr(), bean.getTimeStamp(), bean.getSign(), bean.getOrdernum(),
                                                new JrmfWalletPayClient.OnPayListener() {
                                                    @Override
                                                    public void onPayResult(PayResultModel payResultModel) {
                                                        L.e(payResultModel.orderNum + payResultModel.receiveUid);
                                                    }
                                                });
                                    }
                                }));
                    }
                    else {
                        // Any other URI opens in WebDetailActivity.
                        WebDetailActivity.start(this,uriResult.getURI(),null,"分享");
                    }
            break;
            // These result types, and any others, are ignored.
            case PRODUCT:
            case GEO:
            case ISBN:
            case ADDRESSBOOK:
            case EMAIL_ADDRESS:
            case TEL:
            case SMS:
            case CALENDAR:
            case VIN:
                default:
                    break;
        }
    }
}
