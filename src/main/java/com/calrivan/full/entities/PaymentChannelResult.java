/*
 * Groups the per-channel payment payloads of an order response, each under its own capitalised
 * JSON key. It maps two Alipay keys and two Weixin keys. The two H5 agent keys share the
 * H5AgentResult type, while each app key has its own result type.
 */
package com.calrivan.full.entities;

import com.google.gson.annotations.SerializedName;

public class PaymentChannelResult {

    /**
     * Gson matches these keys case-sensitively, so AlipayApp must appear exactly as written; a key
     * absent from the JSON leaves its field null.
     */
    @SerializedName("AlipayApp")
    private AlipayAppResult alipayAppResult;

    @SerializedName("AlipayH5Agent")
    private H5AgentResult alipayH5AgentResult;

    @SerializedName("WeixinApp")
    private WeixinAppResult weixinAppResult;

    @SerializedName("WeixinH5Agent")
    private H5AgentResult weixinH5AgentResult;


    public AlipayAppResult getAlipayAppResult() {
        return alipayAppResult;
    }


    public H5AgentResult getAlipayH5AgentResult() {
        return alipayH5AgentResult;
    }


    public WeixinAppResult getWeixinAppResult() {
        return weixinAppResult;
    }


    public H5AgentResult getWeixinH5AgentResult() {
        return weixinH5AgentResult;
    }


    public void setAlipayAppResult(AlipayAppResult alipayAppResult) {
        this.alipayAppResult = alipayAppResult;
    }


    public void setAlipayH5AgentResult(H5AgentResult alipayH5AgentResult) {
        this.alipayH5AgentResult = alipayH5AgentResult;
    }

    public void setWeixinAppResult(WeixinAppResult weixinAppResult) {
        this.weixinAppResult = weixinAppResult;
    }


    public void setWeixinH5AgentResult(H5AgentResult weixinH5AgentResult) {
        this.weixinH5AgentResult = weixinH5AgentResult;
    }
}
