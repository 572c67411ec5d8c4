/*
 * Observer for file uploads that shows a horizontal progress dialog running from 0 to 100 while
 * the upload runs. The uploader reports bytes through onProgressChange, which converts them to a
 * percentage. The dialog closes on completion or on error.
 */
package com.garnonex.chat.api.lister;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.ToastUitl;
import com.garnonex.chat.chat.utils.DialogUtils;

import io.reactivex.observers.DisposableObserver;

public abstract class FileUploadObserver<T> extends DisposableObserver<T> {

    private ProgressDialog dialog;
    /**
     * True only when the observer is built with a Context; the no-argument constructor leaves both
     * this flag and the dialog unset.
     */
    private boolean isShowDialog;

    public FileUploadObserver(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMax(100);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("上传文件中……");
        isShowDialog = true;
    }

    public FileUploadObserver() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isShowDialog) {
            dialog.show();
        }
    }

    @Override
    public void onNext(T t) {
        onUpLoadSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // On error, the upload is disposed and a fixed failure toast is shown.
        dispose();
        if (isShowDialog) {
            dialog.dismiss();
        }
        ToastUitl.showLong("上传失败");
        L.e(e);
    }

    @Override
    public void onComplete() {
        DialogUtils.dismiss(dialog);
    }

    public abstract void onUpLoadSuccess(T t);

    /**
     * 监听上传过程
     *
     * @param currentLength
     */
    public void onProgressChange(long currentLength, long totalLength) {
        if (isShowDialog) {
            // The multiply comes before the divide so that integer division keeps precision: 512
            // of 2048 bytes gives 51200 / 2048 = 25.
            dialog.setProgress((int) (currentLength * 100 / totalLength));
        }
    }
}
