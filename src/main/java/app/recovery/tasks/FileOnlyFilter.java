/*
 * Singleton FileFilter that keeps only regular files, so listFiles calls using it skip
 * directories.
 */
package app.recovery.tasks;

import java.io.File;
import java.io.FileFilter;

public final class FileOnlyFilter implements FileFilter {

    public static final FileOnlyFilter INSTANCE = new FileOnlyFilter();

    private FileOnlyFilter() {}

    @Override
    public final boolean accept(File file) {
        return file.isFile();
    }
}
