package com.allatix.android.library.silver.ui.files;

import com.allatix.android.library.silver.entities.FilesEntity;

import java.util.Comparator;

public final class FileTimeComparator implements Comparator {
    public static final FileTimeComparator INSTANCE = new FileTimeComparator();

    private FileTimeComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((FilesEntity) first).getTime().compareTo(((FilesEntity) second).getTime());
    }
}
