/*
 * Adapts a static check in BackupDecryptTask to FilenameFilter through one shared stateless
 * instance, so directory listings can reuse it.
 */
package app.recovery.tasks;

import java.io.File;
import java.io.FilenameFilter;

public final class BackupNameFilter implements FilenameFilter {
    public static final BackupNameFilter INSTANCE = new BackupNameFilter();

    private BackupNameFilter() {
    }

    @Override
    public final boolean accept(File dir, String name) {
        return BackupDecryptTask.isTargetEntry(dir, name);
    }
}
