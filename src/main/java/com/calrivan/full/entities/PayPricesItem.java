/*
 * Gson model for one price option, as listed under PricingResp.prices. Snake_case keys are mapped
 * by annotation, and display_services is parsed by the DisplayServiceTypeListToken adapter instead
 * of Gson's default list handling. Every numeric field is boxed, so a key missing from the JSON
 * leaves its field null.
 */
package com.calrivan.full.entities;

import com.calrivan.full.adapter.DisplayServiceTypeListToken;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayPricesItem {
    /**
     * amount is a Float, while discount is kept as text and original as an Integer.
     */
    private Float amount;

    private String desc;

    private String discount;

    /**
     * The JsonAdapter annotation routes this field through the named adapter class, so how the
     * list is built depends on that class.
     */
    @JsonAdapter(DisplayServiceTypeListToken.class)
    @SerializedName("display_services")
    private List<DisplayServiceType> displayServices;

    private Integer id;

    /**
     * The is_default, is_recommend and is_urgent flags are Integers, not Booleans, so the JSON
     * must give them as numbers.
     */
    @SerializedName("is_default")
    private Integer isDefault;

    @SerializedName("is_recommend")
    private Integer isRecommend;

    @SerializedName("is_urgent")
    private Integer isUrgent;

    private String name;

    private Integer original;

    public Float getAmount() {
        return amount;
    }

    public String getDesc() {
        return desc;
    }

    public String getDiscount() {
        return discount;
    }

    public List<DisplayServiceType> getDisplayServices() {
        return displayServices;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public Integer getIsRecommend() {
        return isRecommend;
    }


    public Integer getIsUrgent() {
        return isUrgent;
    }

    public String getName() {
        return name;
    }

    public Integer getOriginal() {
        return original;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDisplayServices(List<DisplayServiceType> displayServices) {
        this.displayServices = displayServices;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsRecommend(Integer isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setIsUrgent(Integer isUrgent) {
        this.isUrgent = isUrgent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginal(Integer original) {
        this.original = original;
    }
}
