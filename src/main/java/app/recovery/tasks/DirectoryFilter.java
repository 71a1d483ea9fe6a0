package app.recovery.tasks;

import java.io.File;
import java.io.FileFilter;

public final class DirectoryFilter implements FileFilter {
    public static final DirectoryFilter INSTANCE = new DirectoryFilter();

    private DirectoryFilter() {
    }

    @Override
    public final boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}
