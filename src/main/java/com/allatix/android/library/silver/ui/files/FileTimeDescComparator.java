package com.allatix.android.library.silver.ui.files;

import com.allatix.android.library.silver.entities.FilesEntity;

import java.util.Comparator;

public final class FileTimeDescComparator implements Comparator {
    public static final FileTimeDescComparator INSTANCE = new FileTimeDescComparator();

    private FileTimeDescComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        return ((FilesEntity) second).getTime().compareTo(((FilesEntity) first).getTime());
    }
}
