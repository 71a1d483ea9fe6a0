/*
 * Walks a storage-access-framework document tree on a shared thread pool, turning each file that
 * FileScanner2.scanDocument accepts into a FilesEntity and sorting it into per-type lists. start
 * or startScan seeds the walk by handing a root or top-level folders to submitFile, which queues
 * scanDirectory; scanDirectory then spreads through the tree as one pool task per directory and
 * one per file. All state is static and shared across threads: the listener, callback, counters
 * and the synchronized lists, which callers read through the getters while scanning continues. The
 * running and scanStarted flags keep a second call from seeding the walk again.
 */
package app.scan;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.v.FilesActivityV;
import com.calrivan.full.App;
import com.calrivan.full.utils.SdkVersions;

import storage.UriHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class FileScanner4 {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    static FileScanListener listener;
    static long startTime;
    static Activity activity;
    public static String uriPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The pool is sized to the processor count, and every directory listing and file check runs
     * here, so tasks created by the recursion queue behind each other.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    });
    /**
     * recoveredCount goes up once per accepted file; directoryCount goes up once per directory
     * entered, not counting the skipped app folder.
     */
    private static AtomicLong recoveredCount = new AtomicLong(0);
    private static AtomicLong directoryCount = new AtomicLong(0);
    /**
     * The lists are wrapped because pool threads add to them concurrently; the getters hand out
     * these live lists, so a caller iterating one must synchronize on it, as
     * Collections.synchronizedList requires.
     */
    private static List<FilesEntity> pictures = Collections.synchronizedList(new ArrayList<>());
    private static List<FilesEntity> voices = Collections.synchronizedList(new ArrayList<>());
    private static List<FilesEntity> videos = Collections.synchronizedList(new ArrayList<>());
    private static List<FilesEntity> documents = Collections.synchronizedList(new ArrayList<>());
    private static List<FilesEntity> validFiles = Collections.synchronizedList(new ArrayList<>());
    /**
     * Unlike listener, callback only hears about entities whose path passes
     * FilesActivityV.isAlbumFile.
     */
    public static FileScanListener callback;
    /**
     * running is set by start and not cleared in this class, so a later start only replays the
     * current lists to the new listener.
     */
    public static boolean running = false;

    public static boolean shouldScan() {

        return true;
    }

    /**
     * Every unit of work sleeps sleepMillis first; with the default of 0 this adds no delay.
     */
    static void throttle() {
        sleepForDelay();
    }

    /**
     * Null entities are dropped. An entity with a path that isAlbumFile accepts goes to validFiles
     * and to callback, and independently one of four recovery types picks its type list; callback
     * runs before that add, so the lists it receives do not yet hold the new entity.
     */
    public static void addEntity(FilesEntity entity) {


        if (entity == null) return;
          if (entity.getPath() != null) {
           if(  FilesActivityV.isAlbumFile(entity)){
            if (callback != null)
                callback.onFilesRecovered(entity, videos, voices, pictures, documents);
            validFiles.add(entity);
        }
          }
        if (entity.getRecoveryType() == RecoveryType.Picture) {
            pictures.add(entity);
        }
        if (entity.getRecoveryType() == RecoveryType.Video) {
            videos.add(entity);
        }
        if (entity.getRecoveryType() == RecoveryType.Voice) {
            voices.add(entity);
        }
        if (entity.getRecoveryType() == RecoveryType.Document) {
            documents.add(entity);
        }
    }

    public static void clearListener() {
        listener = null;
    }

    /**
     * Boxed delay read by sleepForDelay and unboxed for Thread.sleep.
     */
    static Long sleepMillis = 0L;

    /**
     * Activity and listener are stored before the running check, so a repeat call redirects future
     * events. For example, a second call during a scan calls onFilesFound with a null entity and
     * the lists as they stand, then returns without submitting anything.
     */
    public static void start(Activity activity, FileScanListener fileListener) {
        FileScanner4.listener = fileListener;
        FileScanner4.activity = activity;
        Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (running) {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (listener != null) {
                listener.onFilesFound(null, videos, voices, pictures, documents);
            }
            return;
        }
        running = true;
        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        startTime = System.currentTimeMillis();
        // On API 32 and above the whole tree from UriHelper is submitted as one root; below that,
        // the top-level children of uriPrefix are listed here on the calling thread and submitted
        // one by one.
        if (SdkVersions.isApi32OrAbove()) {
            DocumentFile file = DocumentFile.fromTreeUri(activity, Uri.parse(UriHelper.treeUriBase() + new UriHelper().treeUriSuffix()));
            submitFile(file);
        } else {
            DocumentFile file = DocumentFile.fromTreeUri(activity, Uri.parse(uriPrefix));

            FileScanner4.activity = activity;
            listener = fileListener;
            DocumentFile[] files = file.listFiles();
            Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + files.length);
            for (DocumentFile documentFile : files) {
                Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + documentFile.getUri());
                if (shouldScan()) {
                    // Four name tests send matching folders straight to the pool; any other folder
                    // is posted through a Handler bound to the calling thread's Looper and
                    // submitted 8000 ms later, so matched folders get a head start in the queue.
                    if (documentFile.getName().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        submitFile(documentFile);
                    } else if (documentFile.getName().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        submitFile(documentFile);
                    } else if (documentFile.getName().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        submitFile(documentFile);
                    } else if (documentFile.getName().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        submitFile(documentFile);
                    } else {
                        // Remaining folders are scanned after a delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                submitFile(documentFile);

                            }
                        }, 8000);

                    }

                    Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + documentFile.getUri());
                } else {
                    Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (documentFile.getName().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        submitFile(documentFile);
                    }
                    if (documentFile.getName().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        submitFile(documentFile);
                    }
                    if (documentFile.getName().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        submitFile(documentFile);
                    }
                    if (documentFile.getName().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        submitFile(documentFile);
                    }
                }
            }
        }
    }

    public static void setCallback(FileScanListener callback) {
        FileScanner4.callback = callback;
    }

    /**
     * An interrupt is printed and swallowed, so the task goes on instead of stopping.
     */
    private static void sleepForDelay() {
        try {
            Thread.sleep(sleepMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first listing happens inside a pool task, so the caller does not block on it.
     */
    private static void submitFile(DocumentFile file) {
        Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        executor.submit(new Runnable() {
            @Override
            public void run() {
                throttle();
                scanDirectory(file, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Guarded by scanStarted, which is separate from running, so start and startScan can each seed
     * a walk. The root comes from UriHelper.rootTreeUri with the application context.
     */
    public static void startScan() {
        if (scanStarted) return;
        scanStarted = true;
        DocumentFile root = DocumentFile.fromTreeUri(App.getInstance(), Uri.parse(UriHelper.rootTreeUri()));
        submitFile(root);
    }

    /**
     * A directory's listing runs as its own task, and each child is passed back here inside that
     * task, so each subfolder and each file becomes a further task. For example, a folder with 2
     * subfolders and 3 files queues 5 more tasks.
     */
    public static void scanDirectory(final DocumentFile file, final String path) {

        throttle();
        if (file.isDirectory()) {
            // Skip the app's own folder
            if (file.getName().contains(App.getInstance().getPackageName())) {
                Log.e(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return;
            }
            directoryCount.addAndGet(1L);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    throttle();
                    DocumentFile[] files = file.listFiles();
                    for (DocumentFile f : files) {
                        scanDirectory(f, path);
                    }
                }
            });
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    throttle();
                    // The listener hears about every file before the check, whether or not the
                    // file is accepted.
                    if (listener != null)
                        listener.onDocumentFound(file);
                    try {
                        // Every file is checked with RecoveryType.Picture passed in; the returned
                        // entity's own getRecoveryType decides which list addEntity puts it in.
                        FilesEntity found = FileScanner2.scanDocument(file, file.getName(), RecoveryType.Picture);
                        if (found != null) {
                            recoveredCount.addAndGet(1L);
                            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + found.getRecoveryType() + StringDecoder.decode(new byte[]{}, new byte[]{}) + recoveredCount + "  " + buildCountSummary() + StringDecoder.decode(new byte[]{}, new byte[]{}) + file.getUri().toString().replaceAll(uriPrefix, "") + StringDecoder.decode(new byte[]{}, new byte[]{}) + Thread.currentThread() + StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - startTime));
                            // Adding first means the lists given to the listener already include
                            // this entity.
                            addEntity(found);
                                if (listener != null) {
                                    listener.onFilesRecovered(found, videos, voices, pictures, documents);
                                }

                        }
                    } catch (Exception e) {
                        // Any exception from the check is logged with its message and only this
                        // file is skipped, because every other file runs as its own task.
                        Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e.getMessage());
                    }
                }
            });
        }
    }

    public static boolean scanStarted = false;

    /**
     * The getters return the live shared lists, which keep growing while the walk runs.
     */
    public static List<FilesEntity> getDocuments() {
        return documents;
    }

    public static List<FilesEntity> getValidFiles() {
        return validFiles;
    }

    public static List<FilesEntity> getPictures() {
        return pictures;
    }

    /**
     * The sizes are read one at a time in the order pictures, voices, videos, documents, so while
     * other threads add they need not form one consistent snapshot.
     */
    private static String buildCountSummary() {
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                pictures.size(),
                voices.size(),
                videos.size(),
                documents.size());
    }

    public static List<FilesEntity> getVideos() {
        return videos;
    }

    public static List<FilesEntity> getVoices() {
        return voices;
    }
}
