/*
 * Sorts FilesEntity values by ascending time through one shared instance; the private constructor
 * keeps INSTANCE the only object.
 */
package com.allatix.android.library.silver.ui.files;

import com.allatix.android.library.silver.entities.FilesEntity;

import java.util.Comparator;

public final class FileTimeComparator implements Comparator<FilesEntity> {
    public static final FileTimeComparator INSTANCE = new FileTimeComparator();

    private FileTimeComparator() {
    }

    @Override
    public final int compare(FilesEntity first, FilesEntity second) {
        return first.getTime().compareTo(second.getTime());
    }
}
