/*
 * Listener the transfer screens call with the bean after a successful transfer or receipt.
 */
package com.velnetor.rplib.utils.callback;

import com.velnetor.rplib.bean.TransAccountBean;

public interface TransAccountCallBack {
    void transResult(TransAccountBean bean);
}
