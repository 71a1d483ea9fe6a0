/*
 * Lists the services shown on screen; each is tied to its drawable resource and gets a display
 * name from StringDecoder.
 */
package com.calrivan.full.entities;

import com.Ruanmengdashi.R;

import app.resources.StringDecoder;

public enum DisplayServiceType {
    Picture(R.drawable.img_service_picture),
    Video(R.drawable.img_service_video),
    Voice(R.drawable.img_service_audio),
    Document(R.drawable.img_service_document),
    DeepScan(R.drawable.img_service_deep_scan),
    DeletePVVD(R.drawable.img_service_delete),
    WeixinMessage(R.drawable.img_service_weixin_message);

    /**
     * Drawable resource id, fixed per constant at construction and returned unchanged by resID().
     */
    private final int resID;

    DisplayServiceType(int resID) {
        this.resID = resID;
    }

    public int resID() {
        return resID;
    }

    public String serviceName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
