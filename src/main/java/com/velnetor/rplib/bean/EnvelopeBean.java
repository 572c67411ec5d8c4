/*
 * Holds a sent packet's id, name and message alongside BaseModel's reply fields. It has no setters
 * and goes back to the host as a Serializable Intent extra.
 */
package com.velnetor.rplib.bean;

import com.velnetor.rplib.http.model.BaseModel;

/**
 * 发出的红包
 */
public class EnvelopeBean extends BaseModel {
    private String envelopesID;
    private String envelopeName;
    private String envelopeMessage;

    public String getEnvelopesID() {
        return envelopesID;
    }

    public String getEnvelopeName() {
        return envelopeName;
    }

    public String getEnvelopeMessage() {
        return envelopeMessage;
    }
}
