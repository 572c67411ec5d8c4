/*
 * Listener that is handed a GrabRpBean with the result of grabbing a red envelope.
 */
package com.velnetor.rplib.utils.callback;

import com.velnetor.rplib.bean.GrabRpBean;

public interface GrabRpCallBack {
    void grabRpResult(GrabRpBean bean);
}
