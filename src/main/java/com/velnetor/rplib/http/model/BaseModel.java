/*
 * Common base for server responses: respstat and respmsg come from the response JSON, and
 * isSuccess checks respstat.
 */
package com.velnetor.rplib.http.model;

import java.io.Serializable;

/**
 * 红包服务端返回基础模型，respstat为"0000"表示成功
 */
public class BaseModel implements Serializable {
    public String respstat;
    public String respmsg;

    public boolean isSuccess() {
        // Calling equals on the constant means a missing (null) respstat counts as failure instead
        // of throwing.
        return "0000".equals(respstat);
    }
}
