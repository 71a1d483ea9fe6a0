/*
 * Names the four payment channels, an app and an H5 agent for each of the Alipay and Weixin
 * services. StringDecoder gives each channel a server code and a display name.
 */
package com.calrivan.full.entities;

import app.resources.StringDecoder;

public enum PaymentChannelCode {
    AlipayApp,
    AlipayH5Agent,
    WeixinApp,
    WeixinH5Agent;

    // pay method code the server takes for a channel
    public static String getPayStr(PaymentChannelCode code) {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String channelName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
