/*
 * Holds one backup entry's file name and timestamp, plus source and target paths that are set
 * later, and orders entries by timestamp so that sorting puts the newest first.
 */
package com.allatix.android.library.silver.entities;

public class BackupsItem implements Comparable<BackupsItem> {

    private String filename;
    private String path;
    private String targetPath;

    public Long getTime() {
        return time;
    }

    /**
     * Set only by the constructor, because there is no setter, and compareTo relies on it.
     */
    private Long time;

    public BackupsItem(String filename, Long time) {
        this.filename = filename;
        this.time = time;
    }

    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    @Override
    public int compareTo(BackupsItem o) {
        // Compares the other item's time with this one's, which reverses natural order: with times
        // 100 and 200, the item with 200 sorts first. A null time on either side throws
        // NullPointerException.
        return o.getTime().compareTo(this.getTime());
    }
}
