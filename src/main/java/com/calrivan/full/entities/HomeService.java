/*
 * Holds one home entry set through its four-argument constructor; afterwards only the recovery
 * type can change, through setServiceType.
 */
package com.calrivan.full.entities;

import com.allatix.android.library.silver.entities.RecoveryType;

public class HomeService {
    private RecoveryType recoveryType;
    private Integer resourceId;
    private String name;
    private String desc;

    public HomeService(RecoveryType recoveryType, Integer resourceId,
                       String name, String desc) {
        this.recoveryType = recoveryType;
        this.resourceId = resourceId;
        this.name = name;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    /**
     * Despite its name, this returns the RecoveryType field, not a ServiceType as the getter of
     * the same name in HomeServicesItem does.
     */
    public RecoveryType getServiceType() {

        return recoveryType;
    }

    public void setServiceType(RecoveryType recoveryType) {
        this.recoveryType = recoveryType;
    }

}
