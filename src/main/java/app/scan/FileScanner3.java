/*
 * Walks a storage tree in parallel and sorts recoverable files into four shared lists by recovery
 * type. start seeds one pool task per top-level entry of rootPath, or of external storage when
 * rootPath does not exist. scanFile then recurses: a directory queues a task that lists and scans
 * its children, and a file queues a task that asks FileScanner2 for an entity, files it, and may
 * notify the listener. All state is static and shared by every pool thread. start must run before
 * scanFile, because the directory branch reads the stored activity.
 */
package app.scan;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.RecoveryType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class FileScanner3 {

    /**
     * Log tag used by most of the log calls below.
     */
    private static final String tag = StringDecoder.decode(new byte[]{}
                                                          , new byte[]{}
                                                          );
    /**
     * Set by start and read on pool threads each time a file yields an entity that meets its size
     * rule.
     */
    static FileScanListener callback;
    /**
     * One thread per available processor, so with 8 cores at most 8 tasks run at once. Directory
     * tasks keep queueing more tasks, so the queue grows with the tree while the thread count
     * stays fixed.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, StringDecoder.decode(new byte[]{}
                                                             , new byte[]{}
                                                             ));
                }
            });
    /**
     * Public and mutable; start checks whether it exists and otherwise falls back to external
     * storage.
     */
    public static String rootPath = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Incremented once for each non-null entity, before it is sorted into a list.
     */
    private static AtomicLong entityCount = new AtomicLong(0);
    /**
     * Counts directories entered; skipped app directories are not counted.
     */
    private static AtomicLong directoryCount = new AtomicLong(0);
    /**
     * Synchronized because many pool threads append at once. The getters return these same live
     * lists, so a caller iterating one must synchronize on it.
     */
    private static List<FilesEntity> pictures = Collections.synchronizedList(new ArrayList<>()),
            voices = Collections.synchronizedList(new ArrayList<>()),
            videos = Collections.synchronizedList(new ArrayList<>()),
            documents = Collections.synchronizedList(new ArrayList<>());

    /**
     * A type outside the four checked here, such as All, lands in no list. Null is ignored.
     */
    public static void addEntity(FilesEntity entity) {
        if (entity == null)
            return;

        if (entity.getRecoveryType() == RecoveryType.Picture)
            pictures.add(entity);

        if (entity.getRecoveryType() == RecoveryType.Video)
            videos.add(entity);

        if (entity.getRecoveryType() == RecoveryType.Voice)
            voices.add(entity);

        if (entity.getRecoveryType() == RecoveryType.Document)
            documents.add(entity);
    }

    public static List<FilesEntity> getDocuments() {
        return FileScanner3.documents;
    }

    public static boolean started = false;

    /**
     * The calling thread sleeps before dispatching, so a directory's children are queued one by
     * one with a delay each.
     */
    public static void scanFile(final File target, final String source) {
        sleepForDelay();
        if (target.isDirectory()) {
            // skip directories belonging to this app
            if (target.getName().contains(activity.getApplication().getPackageName())) {
                Log.e(tag, StringDecoder.decode(new byte[]{}, new byte[]{}
                                               ));
                return;
            }
            directoryCount.addAndGet(1);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    sleepForDelay();
                    // listFiles gives null for an unreadable directory or an I/O error, and that
                    // subtree is then silently skipped.
                    File[] subFiles = target.listFiles();
                    if (subFiles != null) {
                        for (File child : subFiles) {
                            scanFile(child, source);
                        }
                    }
                }
            });
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    sleepForDelay();
                    try {
                        // The requested type is always Picture; the list the file joins is chosen
                        // later from the entity's own recovery type.
                        RecoveryType type = RecoveryType.Picture;
                        FilesEntity entity = FileScanner2.scanFile(target, target.getName(), type);
                        if (entity != null) {
                            entityCount.addAndGet(1);
                            // The log line carries the running count, the four list sizes, the
                            // path, the worker thread and the milliseconds elapsed since
                            // startTime.
                            Log.i(StringDecoder.decode(new byte[]{0x2e, -0x20, 0x4, -0x14, 0x24, -0x2f, 0x30, -0x31, 0x1, -0x1b, 0xd, -0x26, 0xb, -0x18, 0x6, -0x19, 0xd, -0x5} , new byte[]{}
                                                      ), 
                                    StringDecoder.decode(new byte[]{}, new byte[]{}
                                                        ) + entity.getRecoveryType()
                                            + StringDecoder.decode(new byte[]{}
                                            , new byte[]{}
                                            ) + String.valueOf(entityCount)
                                            + "  " + formatStats()
                                            + StringDecoder.decode(new byte[]{}
                                            , new byte[]{}
                                            )
                                            + target.getAbsolutePath()
                                            + StringDecoder.decode(new byte[]{}
                                            , new byte[]{}
                                            )
                                            + Thread.currentThread()
                                            + StringDecoder.decode(new byte[]{}
                                            , new byte[]{}
                                            )
                                            + (System.currentTimeMillis() - startTime)
                            );
                            if (entity.getRecoveryType() == RecoveryType.Voice)

                                Log.e(StringDecoder.decode(new byte[]{-0x5, 0x2d, -0x2f, 0x21, -0xf, 0x1c, -0x1b, 0x2, -0x2c, 0x28, -0x28, 0x17, -0x22, 0x25, -0x2d, 0x2a, -0x28, 0x36} , new byte[]{}
                                                          ), 
                                        StringDecoder.decode(new byte[]{}, new byte[]{}
                                                            ) + entity.getPath() +
                                                entity.getRecoveryType().getMinSize());
                            // A null type becomes All, so addEntity files it in no list, and the
                            // size check below uses All's minimum.
                            if (entity.getRecoveryType() == null) entity.setRecoveryType(RecoveryType.All);
                            addEntity(entity);
                            // The entity is already in its list, but the listener fires only when
                            // the file is large enough; a 500-byte file against a 1000 minimum is
                            // kept without a callback.
                            if (callback != null && target.length() >= entity.getRecoveryType().getMinSize())
                                callback.onFilesRecovered(entity, videos, voices, pictures, documents);
                        }
                    } catch (Exception e) {
                        // Any exception ends only this file's task, logged with its message; other
                        // tasks carry on.
                        Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}
                                                  ),
                                StringDecoder.decode(new byte[]{}, new byte[]{}
                                                    )
                                        + e.getMessage()
                        );
                    }
                }
            });
        }
    }

    public static List<FilesEntity> getPictures() {
        return pictures;
    }

    /**
     * Each list size is read separately, so under concurrent adds the four numbers may not form
     * one consistent snapshot.
     */
    private static String formatStats() {
        return String.format(StringDecoder.decode(new byte[]{}
                                                   , new byte[]{}
                                                   )
                , pictures.size()
                , voices.size()
                , videos.size()
                , documents.size()
        );
    }

    public static List<FilesEntity> getVideos() {
        return videos;
    }

    public static List<FilesEntity> getVoices() {
        return voices;
    }

    static Activity activity;

    static long startTime;

    /**
     * Stores the listener and starts the scan once; later calls report the lists gathered so far.
     */
    public static void start(Activity context, FileScanListener listener) {
        callback = listener;
        Log.e(tag, StringDecoder.decode(new byte[]{}
                                       , new byte[]{}
                                       ));
        if (started) {
            Log.e(tag, StringDecoder.decode(new byte[]{}, new byte[]{}
                                           ));
            // A repeat call passes a null entity, because no single file triggered it.
            if (callback != null) callback.onFilesFound(null, videos, voices, pictures, documents);
        } else {
            started = true;
            // Baseline for the elapsed-time figure in the per-entity log.
            startTime = System.currentTimeMillis();
            File root = new File(rootPath);
            if (!root.exists()) {
                root = Environment.getExternalStorageDirectory();
            }
            // Stored before any task is submitted, because scanFile's directory branch reads it.
            activity = context;
            callback = listener;
            File[] files = root.listFiles();
            if (files != null) {
                for (File subFile : files) {
                    submitScan(subFile);
                }
            }
        }
    }

    /**
     * Each directory task costs at least 10 ms per child before all are queued: 100 children hold
     * one pool thread for about a second of sleeping.
     */
    static Long delayMillis = 10L;

    private static void sleepForDelay() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void submitScan(final File target) {
        Log.e(tag, StringDecoder.decode(new byte[]{}
                                       , new byte[]{}
                                       ));
        // The returned Future is discarded; the task sleeps once more and then runs scanFile on a
        // pool thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sleepForDelay();
                scanFile(target, StringDecoder.decode(new byte[]{}
                                                     , new byte[]{}
                                                     )
                );
            }
        });
        Log.i(tag, StringDecoder.decode(new byte[]{}
                                       , new byte[]{}
                                       ));
    }

}
