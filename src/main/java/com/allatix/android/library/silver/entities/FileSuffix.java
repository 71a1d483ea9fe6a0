/*
 * Pairs a file name with a suffix. The file name is fixed at construction, while the suffix stays
 * null until it is passed in or set later.
 */
package com.allatix.android.library.silver.entities;

public class FileSuffix {

    private String filename;
    private String suffix;

    public FileSuffix() {
    }

    public FileSuffix(String filename) {
        this.filename = filename;
    }

    public FileSuffix(String filename, String suffix) {
        this.filename = filename;
        this.suffix = suffix;
    }

    public String getFilename() {
        return this.filename;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

}
