/*
 * Gson model for one order entry: created_at is read as a Long, service_type and user_name as
 * strings.
 */
package com.calrivan.full.entities;

import com.google.gson.annotations.SerializedName;

public class Order {
    /**
     * A boxed Long, so a missing created_at key leaves it null rather than 0.
     */
    @SerializedName("created_at")
    private Long createdAt;

    @SerializedName("service_type")
    private String serviceType;

    @SerializedName("user_name")
    private String userName;

    public Long getCreatedAt() {
        return createdAt;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
