/*
 * Five action values: Recovery, Delete, two exports and SilkConvert.
 */
package com.allatix.android.library.silver.entities;

public enum RecoveryEvent {
    Recovery,
    Delete,
    ExportAlbum,
    ExportStorage,
    SilkConvert
}
