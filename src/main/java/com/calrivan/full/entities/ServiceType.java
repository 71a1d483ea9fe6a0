/*
 * Lists every recovery and data service the app offers. Each is marked as paid and maps through
 * StringDecoder to a server code, a full name and a short name.
 */
package com.calrivan.full.entities;

import app.resources.StringDecoder;

public enum ServiceType {
    Picture,
    PictureData,
    Video,
    Voice,
    Document,
    GPT,
    WeixinContact,
    WeixinMessage,
    WeixinMessageDelete,
    WeixinBill,
    CallHistory,
    DeepScan,
    DeletePVVD;

    // every service is sold: access is checked by RecoveryAccess
    public boolean isPay() {
        return true;
    }

    // service code the server takes for this service
    public String getConvert() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String serviceName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String shortName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
