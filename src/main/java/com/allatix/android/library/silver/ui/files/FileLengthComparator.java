package com.allatix.android.library.silver.ui.files;

import com.allatix.android.library.silver.entities.FilesEntity;

import java.util.Comparator;

public final class FileLengthComparator implements Comparator {
    public static final FileLengthComparator INSTANCE = new FileLengthComparator();

    private FileLengthComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((FilesEntity) first).getLength().compareTo(((FilesEntity) second).getLength());
    }
}
