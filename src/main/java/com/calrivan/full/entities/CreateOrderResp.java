/*
 * Gson response for order creation: the out_trade_no key is read into outTradeNo, and result holds
 * the nested object as a PaymentChannelResult.
 */
package com.calrivan.full.entities;

import com.google.gson.annotations.SerializedName;

public class CreateOrderResp {
    @SerializedName("out_trade_no")
    private String outTradeNo;

    private PaymentChannelResult result;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public PaymentChannelResult getResult() {
        return result;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setResult(PaymentChannelResult result) {
        this.result = result;
    }
}
