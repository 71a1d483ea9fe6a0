/*
 * Immutable pair of a section name and its item count.
 */
package com.allatix.android.library.silver.entities;

public class FilesHeader {
    private final String name;
    private final int count;

    public FilesHeader(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return this.name;
    }

    public int getCount() {
        return this.count;
    }
}
