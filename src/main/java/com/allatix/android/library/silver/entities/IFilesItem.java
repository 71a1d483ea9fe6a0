/*
 * Exposes the FilesItemType that an implementing item reports.
 */
package com.allatix.android.library.silver.entities;

public interface IFilesItem {
    FilesItemType getItemType();
}
