/*
 * Sorts FilesEntity values by descending time, largest first, by swapping the compareTo operands
 * compared with FileTimeComparator.
 */
package com.allatix.android.library.silver.ui.files;

import com.allatix.android.library.silver.entities.FilesEntity;

import java.util.Comparator;

public final class FileTimeDescComparator implements Comparator<FilesEntity> {
    public static final FileTimeDescComparator INSTANCE = new FileTimeDescComparator();

    private FileTimeDescComparator() {
    }

    @Override
    public final int compare(FilesEntity first, FilesEntity second) {
        return second.getTime().compareTo(first.getTime());
    }
}
