/*
 * Holds one item with a resource id, name, item type, ServiceType and RecoveryType, all set once
 * by the single constructor and exposed only through getters.
 */
package com.calrivan.full.entities;

import com.allatix.android.library.silver.entities.RecoveryType;

public class RestoredItem {
    private String name;

    /**
     * An Integer rather than an int, so a null id passed to the constructor is kept and getResID
     * can return null.
     */
    private Integer resID;

    private RestoredItemType itemType;

    private ServiceType serviceType;

    private RecoveryType recoveryType;
    public RestoredItem(Integer resID, String name, RestoredItemType itemType, ServiceType serviceType,
                        RecoveryType recoveryType) {
        this.resID = resID;
        this.name = name;
        this.itemType = itemType;
        this.serviceType = serviceType;
        this.recoveryType = recoveryType;
    }

    public RestoredItemType getItemType() {
        return this.itemType;
    }

    public String getName() {
        return this.name;
    }

    public RecoveryType getRecoveryType() {
        return recoveryType;
    }

    public Integer getResID() {
        return this.resID;
    }

    public ServiceType getServiceType() {
        return this.serviceType;
    }



}
