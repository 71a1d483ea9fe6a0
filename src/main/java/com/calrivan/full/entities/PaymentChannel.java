/*
 * Gson model for one payment channel: code is read into a PaymentChannelCode and id into an
 * Integer.
 */
package com.calrivan.full.entities;

import com.google.gson.annotations.SerializedName;

public class PaymentChannel {
    private PaymentChannelCode code;

    private Integer id;

    /**
     * An Integer rather than a Boolean, so the JSON gives the default flag as a number.
     */
    @SerializedName("is_default")
    private Integer isDefault;

    public PaymentChannelCode getCode() {
        return code;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setCode(PaymentChannelCode code) {
        this.code = code;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }
}
