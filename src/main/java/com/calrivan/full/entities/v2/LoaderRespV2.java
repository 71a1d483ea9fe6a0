/*
 * Extends CheckVipResp with a flat set of account, device and version fields, each reached through
 * a plain getter and setter pair. Nothing here validates, converts or copies values: a setter
 * stores the reference it is given, and the matching getter returns it unchanged. The fields match
 * LoginData's except for userVersions. This class has no expiry logic of its own, so a
 * versionOverDate read here stays in whatever form it was assigned.
 */
package com.calrivan.full.entities.v2;

import com.calrivan.full.entities.CheckVipResp;

import java.util.List;

public class LoaderRespV2 extends CheckVipResp {

    private String adSource;
    /**
     * Fields typed as Object, like this one, hold whatever value was assigned, so callers must
     * check the runtime type, such as String or Number, before using it.
     */
    private Object brand;
    private String created;
    private String deviceId;
    private Object deviceInfoPc;
    private Object deviceModel;
    /**
     * Boxed Integer, so it may be null; unboxing a null id into an int throws
     * NullPointerException.
     */
    private Integer id;
    private Object ipCity;
    private Object ipDistrict;
    private Object ipProvince;
    /**
     * Kept as a String rather than a boolean; no code in this class interprets its content.
     */
    private String isCompanyStaff;
    private String lastLoginDate;
    private String lastLoginIp;
    private String matchOver;
    private Object message;
    private Object mobile;
    private Object nickName;
    private Object os;
    private Object osVersion;
    private Object passChange;
    /**
     * Stored exactly as given; this class applies no hashing or masking to password or token.
     */
    private String password;
    private Object realName;
    /**
     * The element type is unknown, so callers get a List<?> and can read its elements only as
     * Object.
     */
    private List<?> roles;
    private Object sfz;
    private String softSource;
    private String state;
    private String token;
    private String username;
    private String versionName;
    private String versionNo;
    /**
     * Raw form, as in LoginData, but without LoginData's parsing helpers; nothing in this class
     * turns it into a millisecond value.
     */
    private Object versionOverDate;

    public String getAdSource() {
        return adSource;
    }

    public Object getBrand() {
        return brand;
    }

    public String getCreated() {
        return created;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Object getDeviceInfoPc() {
        return deviceInfoPc;
    }

    public Object getDeviceModel() {
        return deviceModel;
    }

    public Integer getId() {
        return id;
    }

    public Object getIpCity() {
        return ipCity;
    }

    public Object getIpDistrict() {
        return ipDistrict;
    }

    public Object getIpProvince() {
        return ipProvince;
    }

    public String getIsCompanyStaff() {
        return isCompanyStaff;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public String getMatchOver() {
        return matchOver;
    }

    public Object getMessage() {
        return message;
    }

    public Object getMobile() {
        return mobile;
    }

    public Object getNickName() {
        return nickName;
    }

    public Object getOs() {
        return os;
    }

    public Object getOsVersion() {
        return osVersion;
    }

    public Object getPassChange() {
        return passChange;
    }

    public String getPassword() {
        return password;
    }

    public Object getRealName() {
        return realName;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in later calls.
     */
    public List<?> getRoles() {
        return roles;
    }

    public Object getSfz() {
        return sfz;
    }

    public String getSoftSource() {
        return softSource;
    }

    public String getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public Object getVersionOverDate() {
        return versionOverDate;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setBrand(Object brand) {
        this.brand = brand;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfoPc(Object deviceInfoPc) {
        this.deviceInfoPc = deviceInfoPc;
    }

    public void setDeviceModel(Object deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIpCity(Object ipCity) {
        this.ipCity = ipCity;
    }

    public void setIpDistrict(Object ipDistrict) {
        this.ipDistrict = ipDistrict;
    }

    public void setIpProvince(Object ipProvince) {
        this.ipProvince = ipProvince;
    }

    public void setIsCompanyStaff(String isCompanyStaff) {
        this.isCompanyStaff = isCompanyStaff;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public void setMatchOver(String matchOver) {
        this.matchOver = matchOver;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    public void setNickName(Object nickName) {
        this.nickName = nickName;
    }

    public void setOs(Object os) {
        this.os = os;
    }

    public void setOsVersion(Object osVersion) {
        this.osVersion = osVersion;
    }

    public void setPassChange(Object passChange) {
        this.passChange = passChange;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRealName(Object realName) {
        this.realName = realName;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list are visible through getRoles.
     */
    public void setRoles(List<?> roles) {
        this.roles = roles;
    }

    public void setSfz(Object sfz) {
        this.sfz = sfz;
    }

    public void setSoftSource(String softSource) {
        this.softSource = softSource;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    /**
     * Accepts any object, including null or a number; no conversion happens on the way in or out.
     */
    public void setVersionOverDate(Object versionOverDate) {
        this.versionOverDate = versionOverDate;
    }
}
