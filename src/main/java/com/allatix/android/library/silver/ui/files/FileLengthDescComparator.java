package com.allatix.android.library.silver.ui.files;

import com.allatix.android.library.silver.entities.FilesEntity;

import java.util.Comparator;

public final class FileLengthDescComparator implements Comparator {
    public static final FileLengthDescComparator INSTANCE = new FileLengthDescComparator();

    private FileLengthDescComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((FilesEntity) second).getLength().compareTo(((FilesEntity) first).getLength());
    }
}
