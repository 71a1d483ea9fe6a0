/*
 * Maps a backup source name to a SupportBackup kind. The input is lowercased and then compared
 * against decoded constants, and null is returned when none of them matches.
 */
package com.allatix.android.library.silver.utils;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.SupportBackup;

/**
 * 备份文件来源
 */
public class BakcupUtil {

    public static final String BAKCUP_FOLDER = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static SupportBackup getSupportBackup(String backup) {
        SupportBackup supportBackup = null;
        // Lowercasing first makes the match ignore case; a null argument throws here, and an
        // unknown name falls through every branch so the method returns null.
        backup = backup.toLowerCase();
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(backup)) {
            supportBackup = SupportBackup.PhoneBackup;
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(backup) || StringDecoder.decode(new byte[]{}, new byte[]{}).equals(backup)) {
            supportBackup = SupportBackup.ComputerBackup;
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(backup)) {
            supportBackup = SupportBackup.ComputerBackup;
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(backup)) {
            supportBackup = SupportBackup.PhoneBackup;
        }
        return supportBackup;
    }

}
