/*
 * Singleton FilenameFilter that hands each directory and name pair to BackupScanTask.isBackupName,
 * so a listFiles call using it keeps only the names that check accepts.
 */
package app.recovery.tasks;

import java.io.File;
import java.io.FilenameFilter;

public final class FileNameFilter implements FilenameFilter {

    public static final FileNameFilter INSTANCE = new FileNameFilter();

    private FileNameFilter() {}

    @Override
    public final boolean accept(File dir, String name) {
        return BackupScanTask.isBackupName(dir, name);
    }
}
