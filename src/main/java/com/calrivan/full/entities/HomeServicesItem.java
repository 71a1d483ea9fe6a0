/*
 * Describes one entry with a resource id, item type and name, plus an optional ServiceType,
 * RecoveryType and description. The four constructors each take one more of those optional values,
 * in that order. Whatever a constructor does not take stays null, and with no setters every field
 * is fixed once built.
 */
package com.calrivan.full.entities;

import com.allatix.android.library.silver.entities.RecoveryType;

public class HomeServicesItem {


    private String desc;

    private HomeServicesItemType itemType;

    private String name;

    private RecoveryType recoveryType;

    /**
     * A primitive int, so it defaults to 0 rather than null; RestoredItem stores the same kind of
     * id as an Integer.
     */
    private int resID;

    private ServiceType serviceType;

    /**
     * Leaves serviceType, recoveryType and desc null.
     */
    public HomeServicesItem(int resID, HomeServicesItemType itemType, String name) {
        this.resID = resID;
        this.itemType = itemType;
        this.name = name;
    }

    public String getDesc() {
        return this.desc;
    }

    public HomeServicesItemType getItemType() {
        return this.itemType;
    }

    public String getName() {
        return this.name;
    }

    public RecoveryType getRecoveryType() {
        return recoveryType;
    }

    public int getResID() {
        return this.resID;
    }

    public ServiceType getServiceType() {
        return this.serviceType;
    }

    public HomeServicesItem(int resID, HomeServicesItemType itemType,
                            String name, ServiceType serviceType) {
        this.resID = resID;
        this.itemType = itemType;
        this.name = name;
        this.serviceType = serviceType;
    }

    public HomeServicesItem(int resID, HomeServicesItemType itemType, String name, ServiceType serviceType,
                            RecoveryType recoveryType) {
        this.resID = resID;
        this.itemType = itemType;
        this.name = name;
        this.serviceType = serviceType;
        this.recoveryType = recoveryType;
    }

    public HomeServicesItem(int resID, HomeServicesItemType itemType, String name, ServiceType serviceType,
                            RecoveryType recoveryType, String desc) {
        this.resID = resID;
        this.itemType = itemType;
        this.name = name;
        this.serviceType = serviceType;
        this.recoveryType = recoveryType;
        this.desc = desc;
    }


}
