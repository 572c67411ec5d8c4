/*
 * Callbacks for a share's outcome; ShareManager reports every result through shareFailure.
 */
package com.garnonex.chat.share.share;

/**
 * 分享结果回调。
 */
public abstract class ShareListener {

    public abstract void shareSuccess();

    public abstract void shareFailure(Exception e);

    public abstract void shareCancel();
}
