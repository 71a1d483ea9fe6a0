/*
 * Sorts FilesEntity values by ascending length, using one shared instance that compares the
 * getLength() results with their own compareTo.
 */
package com.allatix.android.library.silver.ui.files;

import com.allatix.android.library.silver.entities.FilesEntity;

import java.util.Comparator;

public final class FileLengthComparator implements Comparator<FilesEntity> {
    public static final FileLengthComparator INSTANCE = new FileLengthComparator();

    private FileLengthComparator() {
    }

    @Override
    public final int compare(FilesEntity first, FilesEntity second) {
        return first.getLength().compareTo(second.getLength());
    }
}
