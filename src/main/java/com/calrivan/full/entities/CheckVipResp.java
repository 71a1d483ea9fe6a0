/*
 * Holds the vip_services JSON object as a string-to-long map; PricingResp and PricingRespV2 extend
 * it to inherit that field.
 */
package com.calrivan.full.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CheckVipResp {
    @SerializedName("vip_services")
    private Map<String, Long> vipServices;

    public Map<String, Long> getVipServices() {
        return vipServices;
    }

    public void setVipServices(Map<String, Long> vipServices) {
        this.vipServices = vipServices;
    }
}
