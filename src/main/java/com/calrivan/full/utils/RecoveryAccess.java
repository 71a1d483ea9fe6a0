/*
 * Decides whether a recovery type may be used, from login data loaded afresh on each call. Both
 * checks compare the version number with three fixed strings. Two of them allow every type and one
 * denies every type; any other version allows only Picture, Video, Voice and Document.
 * isRecoveryTypeAvailable adds two rules: expired login data allows nothing, and a null or empty
 * type counts as Picture.
 */
package com.calrivan.full.utils;

import android.content.Context;
import android.text.TextUtils;

import app.login.LoginDataLoader;

import com.allatix.android.library.silver.entities.RecoveryType;
import com.calrivan.full.entities.v2.LoginData;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides from the login data which recovery types are enabled.
 */
public class RecoveryAccess {

    /**
     * Outside the two allow-all versions, a null or unknown type returns false, because the set
     * holds only the four names.
     */
    public static boolean isRecoveryTypeSupported(Context context, String recoveryType){
        LoginData loginData = LoginDataLoader.loadLoginData();
        Set<String> availableRecoveryTypes = new HashSet<>();
        if (loginData.getVersionNo().equals(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}))  || loginData.getVersionNo().equals(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{})) ) {
            return true;
        } else if (loginData.getVersionNo().equals(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return false;
        }
        availableRecoveryTypes.add(RecoveryType.Picture.name());
        availableRecoveryTypes.add(RecoveryType.Video.name());
        availableRecoveryTypes.add(RecoveryType.Voice.name());
        availableRecoveryTypes.add(RecoveryType.Document.name());
        return availableRecoveryTypes.contains(recoveryType);
    }
    /**
     * The Picture fallback runs before any check, so an empty type is available exactly when
     * Picture is.
     */
    public static boolean isRecoveryTypeAvailable(Context context, String recoveryType) {
        if (TextUtils.isEmpty(recoveryType)) {
            recoveryType = RecoveryType.Picture.name();
        }
        LoginData loginData = LoginDataLoader.loadLoginData();
        Set<String> availableRecoveryTypes = new HashSet<>();
        if (loginData.getVersionNo().equals(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{})) || loginData.getVersionNo().equals(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{})) ) {
            return (loginData.isExiperd() ? false : true);
        } else if (loginData.getVersionNo().equals(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return false;
        }
        availableRecoveryTypes.add(RecoveryType.Picture.name());
        availableRecoveryTypes.add(RecoveryType.Video.name());
        availableRecoveryTypes.add(RecoveryType.Voice.name());
        availableRecoveryTypes.add(RecoveryType.Document.name());
        return availableRecoveryTypes.contains(recoveryType) && !loginData.isExiperd();
    }

    public static String getVersionName2() {
        return LoginDataLoader.loadLoginData().getVersionName();
    }
}
