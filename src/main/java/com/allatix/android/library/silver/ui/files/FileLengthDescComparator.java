/*
 * Orders files by length, largest first, through one shared stateless instance.
 */
package com.allatix.android.library.silver.ui.files;

import com.allatix.android.library.silver.entities.FilesEntity;

import java.util.Comparator;

public final class FileLengthDescComparator implements Comparator<FilesEntity> {
    public static final FileLengthDescComparator INSTANCE = new FileLengthDescComparator();

    private FileLengthDescComparator() {
    }

    @Override
    public final int compare(FilesEntity first, FilesEntity second) {
        // The arguments are swapped to reverse the natural order; a null length throws
        // NullPointerException.
        return second.getLength().compareTo(first.getLength());
    }
}
