/*
 * Two backup sources, PhoneBackup and ComputerBackup.
 */
package com.allatix.android.library.silver.entities;

public enum SupportBackup {
    PhoneBackup,
    ComputerBackup
}
