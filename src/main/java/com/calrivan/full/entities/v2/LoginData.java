/*
 * Restores a locally saved login record and answers questions about when it expires.
 * getLocalLoginData reads the stored text through FileStringStore, decrypts it with CipherUtils
 * using a key from StringDecoder, and parses the result into a LoginData. getVersionOverDateLong
 * turns the loosely typed versionOverDate into epoch milliseconds, isExiperd compares that number
 * with the current clock, and getVersionOverDateStr turns the same value into display text. The
 * remaining members are plain getters and setters that store and return references unchanged.
 */
package com.calrivan.full.entities.v2;

import app.resources.CipherUtils;
import app.resources.StringDecoder;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.calrivan.full.utils.FileStringStore;

import json.MalformedDataException;
import json.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.List;

@Keep
public class LoginData {

    private String adSource;
    private Object brand;
    private String created;
    private String deviceId;
    private Object deviceInfoPc;
    private Object deviceModel;
    private Integer id;
    private Object ipCity;
    private Object ipDistrict;
    private Object ipProvince;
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
    private String password;
    private Object realName;
    private List<?> roles;
    private Object sfz;
    private String softSource;
    private String state;
    private String token;
    /**
     * The only field absent from LoaderRespV2; its type is SettingsStore rather than a plain
     * value.
     */
    private SettingsStore userVersions;
    private String username;
    private String versionName;
    private String versionNo;
    /**
     * Raw expiry value, kept as Object; the helpers below read it only through its string form, so
     * a null value becomes the text null.
     */
    private Object versionOverDate;

    /**
     * Returns null only when parsing raises MalformedDataException; any other failure from reading
     * or decrypting propagates to the caller. Each call builds a fresh object, and nothing is
     * cached.
     */
    public static LoginData getLocalLoginData() {
        try {
            String userInfo = FileStringStore.readContent();
            return new json.JsonParser().fromJson(CipherUtils.decrypt(userInfo, StringDecoder.decode(new byte[]{}, new byte[]{})), LoginData.class);
        } catch (MalformedDataException e) {
            return null;
        }
    }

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

    public SettingsStore getUserVersions() {
        return userVersions;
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


    public Long getVersionOverDateLong() {
        // String concatenation turns null into the text null, so the emptiness test below is true
        // only when versionOverDate is itself an empty string.
        String simpleDateFormat = "" + versionOverDate;
        try {
            // When the marker is present, the digits are taken from one character past where the
            // first marker starts, up to where the second marker starts. If the second marker
            // comes first, substring throws and control falls through to the retry below.
            if (!TextUtils.isEmpty(simpleDateFormat) && simpleDateFormat.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String orign = simpleDateFormat.substring(simpleDateFormat.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) + 1, simpleDateFormat.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})));
                long out = Long.parseLong(orign);
                 SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return out;
            } else {
                // Plain digits such as 5000 parse directly to 5000 when no marker is present.
                return Long.parseLong("" +versionOverDate);
            }
        } catch (Exception e) {
        }
        // Retry after any failure above: parse the whole text as a number, and fall back to 0 when
        // that fails, so a missing, null or non-numeric value yields 0.
        try {
            return Long.parseLong("" + versionOverDate);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Unlike getVersionOverDateLong, this method catches nothing: a badly placed marker or
     * non-digit content between the markers throws to the caller. Without the marker it returns
     * the stored object unchanged, so the result may be a number, a string or null.
     */
    public Object getVersionOverDateStr() {
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        String simpleDateFormat = "" + versionOverDate;
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + versionOverDate);
        if (!TextUtils.isEmpty(simpleDateFormat) && simpleDateFormat.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + versionOverDate);
            String orign = simpleDateFormat.substring(simpleDateFormat.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) + 1, simpleDateFormat.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})));
            long out = Long.parseLong(orign);
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + versionOverDate);
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // format receives the parsed long boxed to a Long, which SimpleDateFormat treats as
            // epoch milliseconds.
            return simpleDateFormat1.format(out);
        } else {
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return versionOverDate;
        }
    }

    /**
     * Expired when the clock is strictly past the parsed value. Because unreadable values parse to
     * 0, a missing expiry counts as expired. Example: a stored value of 5000 gives 5000 ms, and
     * any current time is larger, so the result is true.
     */
    public boolean isExiperd() {
        long versionOverDateLong = getVersionOverDateLong();
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + versionOverDateLong);
        return System.currentTimeMillis() > versionOverDateLong;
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

    /**
     * Stores the SettingsStore reference as given; no copy is made here.
     */
    public void setUserVersions(SettingsStore userVersions) {
        this.userVersions = userVersions;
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
     * Accepts any object. Only values whose string form the parsing above understands give a real
     * expiry; other values read as 0, or throw in getVersionOverDateStr.
     */
    public void setVersionOverDate(Object versionOverDate) {
        this.versionOverDate = versionOverDate;
    }
}
