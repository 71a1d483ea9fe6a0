/*
 * Holds a flat set of public, unannotated fields next to the inherited vip_services map, so under
 * Gson's default naming each JSON key must match its camelCase field name exactly.
 */
package com.calrivan.full.entities;

public class PricingRespV2 extends CheckVipResp {
    public Integer id;

    public String info;

    public Integer lifelong;

    public String pics;

    public Integer priceNow;

    public Integer priceOld;

    public Integer recommend;

    public Boolean selected;

    public Boolean showInApp;

    public String showSource;

    public String softSource;

    public Integer sort;

    public String state;

    public String versionName;

    public String versionNo;

    public String versionType;

    public Integer versionValue;

}
