/*
 * Wraps either a FilesEntity or a FilesHeader, depending on the constructor used, along with its
 * FilesItemType and a selection flag. The reference that was not supplied stays null, so callers
 * should check the item type before reading it.
 */
package com.allatix.android.library.silver.entities;

public class FilesItem {

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Starts unchecked and changes only through setChecked.
     */
    private boolean isChecked = false;

    private FilesEntity entity;

    public FilesEntity getEntity() {
        return entity;
    }

    public FilesHeader getHeader() {
        return header;
    }

    public FilesItemType getItemType() {
        return itemType;
    }

    private FilesHeader header;
    private FilesItemType itemType;

    public FilesItem(FilesItemType type, FilesEntity entity) {
        this.itemType = type;
        this.entity = entity;
    }

    public FilesItem(FilesItemType type, FilesHeader header) {
        this.itemType = type;
        this.header = header;
    }
}
