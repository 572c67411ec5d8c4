/*
 * Download listener; OkHttpWork.downLoadFile passes the response body to onSuccess as a byte[].
 */
package com.velnetor.tools.http;

/**
 * 下载回调，成功时返回文件的字节数组。回调在主线程执行
 */
public interface DownLoadCallBack {
    void onSuccess(Object response);

    void onFail(String errorMsg);
}
