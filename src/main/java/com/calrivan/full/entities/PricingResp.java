/*
 * Gson model for the pricing response: adds is_vip, orders, payment_channels and prices to the
 * vip_services map inherited from CheckVipResp.
 */
package com.calrivan.full.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PricingResp extends CheckVipResp {
    /**
     * A boxed Boolean, so getVip returns null when is_vip is absent, and unboxing that null
     * throws.
     */
    @SerializedName("is_vip")
    private Boolean isVip;

    private List<Order> orders;

    @SerializedName("payment_channels")
    private List<PaymentChannel> paymentChannels;

    /**
     * Unannotated, so under Gson's default naming it is read from a prices key.
     */
    private List<PayPricesItem> prices;
    public List<Order> getOrders() {
        return orders;
    }

    public List<PaymentChannel> getPaymentChannels() {
        return paymentChannels;
    }

    public List<PayPricesItem> getPrices() {
        return prices;
    }

    public Boolean getVip() {
        return isVip;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public void setPaymentChannels(List<PaymentChannel> paymentChannels) {
        this.paymentChannels = paymentChannels;
    }

    public void setPrices(List<PayPricesItem> prices) {
        this.prices = prices;
    }

    public void setVip(Boolean vip) {
        isVip = vip;
    }






}
