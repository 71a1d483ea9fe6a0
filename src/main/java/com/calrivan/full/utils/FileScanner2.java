/*
 * Scans a directory tree for recoverable files of one RecoveryType in two phases. collectFiles
 * first walks the tree into a shared concurrent queue, then scanDirectory starts five worker tasks
 * that drain it through processQueue, and each polled file goes to scanFile, which judges it by
 * name suffix or by header bytes. Found entities go to the ScanCallback as they turn up, while a
 * Timer posts what==2 messages to uiHandler to refresh the progress popup. start must be called
 * first to show the popup, reset counters and run scanDirectory on a background thread. finish
 * stops the timer, calls completed once and dismisses the dialog, and the volatile stopped flag
 * lets a confirmed stop end both phases early.
 */
package com.calrivan.full.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import app.resources.StringDecoder;
import app.dialog.ConfirmStopScanDialog;

import com.allatix.android.library.silver.entities.FileHeader;
import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.FilterCategory;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.utils.ByteUtil;
import com.allatix.android.library.silver.utils.DigestUtil;
import com.allatix.android.library.silver.utils.FileUtil;
import com.calrivan.full.ui.file.StorageFileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import progress.ProgressDisplay;

/**
 * Acts as the popup's listener, so the popup's stop action reaches onStopScan, which only asks for
 * confirmation; the scan keeps running until the dialog calls onConfirmStop.
 */
public class FileScanner2 implements ProgressDisplay.ProgressListener, ConfirmStopScanDialog.StopScanListener {

    private Context context;
    private RecoveryType recoveryType;
    private ScanCallback callback;
    /**
     * Filled only by collectFiles on the scan thread before any worker starts, then polled
     * concurrently by the workers; it is never refilled, so totalFiles stays a valid denominator.
     */
    private ConcurrentLinkedQueue<File> fileQueue = new ConcurrentLinkedQueue<>();
    /**
     * Sum of entity counts handed to the callback across all workers, pushed to the callback's
     * count method on every UI tick.
     */
    private final AtomicInteger foundCount = new AtomicInteger();
    public Lock lock = new ReentrantLock();


    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    boolean scanning = false;
    /**
     * Guards finish so completion runs once, even though both scanDirectory and onConfirmStop call
     * it.
     */
    boolean finished = false;
    /**
     * Written on the UI thread by onConfirmStop and read by the scan and worker threads, hence
     * volatile.
     */
    volatile boolean stopped = false;
    /**
     * dialog and popup refer to the same ProgressDisplay instance; popup is used for showing and
     * updates, dialog for dismissal.
     */
    private ProgressDisplay dialog;
    private ProgressDisplay popup;
    private ConfirmStopScanDialog stopDialog;

    private Timer timer = null;
    private TimerTask progressTask = null;
    /**
     * Synthetic progress that the timer nudges toward 100, while percent holds the real
     * processed/total ratio and stays -1 until the first file is processed.
     */
    private float progress = 0;
    private float percent = -1;
    private long totalFiles = 0;
    private final AtomicLong processedFiles = new AtomicLong();
    /**
     * Shown as the popup's path text; it is written by the walker and every worker without
     * coordination, so the last writer wins.
     */
    private String currentHash = null;

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so
     * FileScanner2 must be built on a thread that has one, normally the main thread, where the
     * popup is touched.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                float value = progress;
                // The popup shows whichever is larger, for example progress 12.3 and percent 40
                // display as 40, so the bar never jumps back when the real ratio overtakes the
                // synthetic one.
                if (percent > progress) value = percent;
                popup.setProgress(value);
                if (currentHash != null) popup.setPath(currentHash);
                callback.count(foundCount.get());
            }
        }
    };

    /**
     * Always returns true, so the accept checks in scanFile never drop a file.
     */
    public static boolean accept(File file) {
        return true;
    }

    /**
     * Parses the path as a Uri, prepares a MediaPlayer synchronously and returns the duration in
     * milliseconds as a string; an IOException yields an empty string instead.
     */
    private String readDuration(String path) {
        try {
            DocumentFile documentFile = DocumentFile.fromSingleUri(context, Uri.parse(path));
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(context, documentFile.getUri());
            player.prepare();
            int duration = player.getDuration();
            player.release();
            return duration + "";
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Builds the popup and stop dialog with the given context and registers this scanner as the
     * popup's listener.
     */
    public FileScanner2(Context context, RecoveryType recoveryType, ScanCallback callback) {
        this.context = context;
        this.recoveryType = recoveryType;
        this.callback = callback;

        dialog = new ProgressDisplay(this.context);
        popup = dialog;
        popup.setListener(this);
        stopDialog = new ConfirmStopScanDialog(this.context, this);
    }

    /**
     * Splits at the last occurrence of the separator. A name like a<sep>b<sep>c gives a<sep>b and
     * c, both trimmed, while a name without the separator, or one ending in it, comes back as a
     * single whole-name element; callers test length > 1 for that.
     */
    private String[] splitSuffix(String name) {
        String separator = StringDecoder.decode(new byte[]{}, new byte[]{});
        int index = name.lastIndexOf(separator);
        if (index > -1) {
            String suffix = name.substring(index + separator.length()).trim();
            if (suffix.length() > 0) {
                return new String[]{name.substring(0, index).trim(), suffix};
            }
        }
        return new String[]{name};
    }

    /**
     * For non-Document types it checks the path, case-insensitively, against each category's
     * directory fragments. For Document it compares the suffix exactly and case-sensitively. An
     * empty fragment array never matches, and the fallback is Other.
     */
    public static FilterCategory categorize(RecoveryType type, String path, String suffix) {
        Map<String, String[]> dirTemplates = new LinkedHashMap<>();
        if (type != RecoveryType.Document) {
            dirTemplates.put(FilterCategory.Weixin.name(), new String[]{});
            dirTemplates.put(FilterCategory.QQ.name(), new String[]{});
            // Picture scans check one extra category ahead of Album.
            if (type == RecoveryType.Picture) {
                dirTemplates.put(FilterCategory.Feishu.name(), new String[]{});
            }
            dirTemplates.put(FilterCategory.Album.name(), new String[]{});
            // LinkedHashMap keeps insertion order, so when a path holds fragments of several
            // categories, the earlier category wins.
            for (String key : dirTemplates.keySet()) {
                for (String val : dirTemplates.get(key)) {
                    if (path.toUpperCase().contains(val.toUpperCase())) return FilterCategory.valueOf(key);
                }
            }
        } else {
            dirTemplates.put(FilterCategory.PDF.name(), new String[]{
                StringDecoder.decode(new byte[]{}, new byte[]{})
            });
            dirTemplates.put(FilterCategory.Word.name(), new String[]{});
            dirTemplates.put(FilterCategory.Excel.name(), new String[]{});
            dirTemplates.put(FilterCategory.PPT.name(), new String[]{});
            dirTemplates.put(FilterCategory.ZIP.name(), new String[]{
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{})
            });
            for (String key : dirTemplates.keySet()) {
                for (String val : dirTemplates.get(key)) {
                    if (suffix.equals(val)) return FilterCategory.valueOf(key);
                }
            }
        }
        return FilterCategory.Other;
    }

    /**
     * Depth-first recursion, so stack depth equals folder nesting. A null listFiles result is
     * skipped silently, and stopped is checked once per directory rather than per file.
     */
    private void collectFiles(File directory) {
        File[] files;

        // Updated per directory so the popup shows movement during the walk, before any file has
        // been processed.
        currentHash = DigestUtil.md5(directory.getName()) + File.separator;
        if (!stopped && (files = directory.listFiles()) != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    collectFiles(file);
                } else {
                    fileQueue.offer(file);
                    Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + fileQueue.size());
                }
            }
        }
    }

    /**
     * Runs on the Timer's own thread, first after 50 ms and then every 100 ms, and only posts a
     * message so the popup is updated on uiHandler's thread.
     */
    private void startProgressTimer() {
        timer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (processedFiles.get() > 0) {
                    // Example: 30 of 120 files processed gives 25.0. This stays unset until at
                    // least one file is processed.
                    percent = 1.0F * processedFiles.get() / totalFiles * 100;
                }
                System.out.println(percent + StringDecoder.decode(new byte[]{}, new byte[]{}) + progress);
                // keep the displayed progress creeping forward while the real percentage lags behind
                if (percent < progress) {
                    // Each tick adds a tenth of a percent scaled by the distance left: from 0 it
                    // adds 0.1, and at 50 it adds 0.05. It therefore approaches 100 without
                    // reaching it, and stops growing once percent passes it.
                    progress += 0.1F * ((100 - progress) / 100F);
                }
                uiHandler.sendEmptyMessage(2);
            }
        };
        timer.schedule(progressTask, 50, 100);
    }

    /**
     * Nulls both references, so a second call from finish after onConfirmStop does nothing.
     */
    private void stopProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Copies out each zip entry whose first chunk starts with one of the feature signatures into
     * an app-private file named from digests of the container and entry names. It returns entities
     * pointing at those copies with the entry's declared size and the container's lastModified. On
     * IOException it returns whatever was collected so far.
     */
    private List<FilesEntity> extractZipEntries(String uri, long lastModified, FilterCategory category) {
        List<FilesEntity> data = new ArrayList<>();
        FileOutputStream output = null;
        Map<String, byte[]> features = new LinkedHashMap<>();

        features.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{});
        features.put(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{});
        // The buffer holds at least 1024 bytes and grows to fit the longest signature, so every
        // signature fits in the first chunk.
        int maxLength = 1024, length;
        for (byte[] sub: features.values()) {
            length = sub.length;
            if(maxLength < length) {
                maxLength = length;
            }
        }
        byte[] buffer = new byte[maxLength];
        int read, size = buffer.length;
        InputStream input = null;
        ZipInputStream zipInput = null;

        try {
            // The charset-taking ZipInputStream constructor is used only from Android N onward;
            // older versions use the default name decoding.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                zipInput = new ZipInputStream(StorageFileUtils.openInputStream(context, DocumentFile.fromSingleUri(context, Uri.parse(uri))));
            } else {
                zipInput = new ZipInputStream(StorageFileUtils.openInputStream(context, DocumentFile.fromSingleUri(context, Uri.parse(uri))),
                    StandardCharsets.ISO_8859_1);
            }
            ZipEntry entry;
            boolean need = false;
            while ((entry = zipInput.getNextEntry()) != null) {
                // The wrapper is not closed per entry because closing it would close the zip
                // stream too; reads end at -1 when the current entry is exhausted.
                input = new BufferedInputStream(zipInput);
                String outfile = FileUtil.digest(uri) + StringDecoder.decode(new byte[]{}, new byte[]{}) + FileUtil.digest(entry.toString());
                need = false;
                // only the first chunk of an entry decides whether it gets copied out
                while ((read = input.read(buffer, 0, size)) > -1) {
                    if (!need) {
                        for (Map.Entry<String, byte[]> item : features.entrySet()
                        ) {
                            // A result of 0 means the signature begins exactly at the start of the
                            // entry, unlike scanFile, which accepts a header anywhere in its
                            // buffer.
                            if(ByteUtil.searchBytes(buffer, item.getValue(), 0, size) == 0) {
                                need = true;
                                break;
                            }
                        }
                        if (need) {
                            output = context.openFileOutput(outfile, Context.MODE_PRIVATE);
                        } else {
                            need = false;
                        }
                    }
                    if (!need) {
                        // A rejected entry stops after one chunk; getNextEntry then skips the rest
                        // of its data.
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                if (need) {
                    output.close();
                    FilesEntity ent = new FilesEntity(new File(context.getFilesDir(), outfile).getAbsolutePath(), entry.getSize(), lastModified);
                    ent.setDuration(uri);
                    ent.setCategory(category);
                    data.add(ent);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipInput != null) {
                try {
                    zipInput.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Posted to uiHandler so it can be called from the scanning thread; any exception is printed
     * rather than thrown.
     */
    public void dismissDialog() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null) dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * synchronized plus the finished flag make completion run once; completed is invoked on
     * whichever thread got here first, the scan thread or the UI thread.
     */
    public synchronized void finish() {
        if (finished) return;
        stopProgressTimer();
        uiHandler.sendEmptyMessage(1);
        finished = true;
        if (callback != null) callback.completed();
        dismissDialog();
    }

    /**
     * Returns an empty list for zero-length or unmatched files, a list of entities for hits, or
     * null when a single read cannot fill the header buffer or anything is thrown; processQueue
     * counts a null as processed and skips it.
     */
    public List<FilesEntity> scanFile(File file) {
        List<FilesEntity> data = new ArrayList<>();
        if (file.length() <= 0) return data;

        FilesEntity entity;
        List<String> suffixes = FileUtil.getFilterCategorySuffixes(this.recoveryType, true);
        if (recoveryType == RecoveryType.Document) {
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (recoveryType == RecoveryType.Video) {
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (recoveryType == RecoveryType.PictureData) {
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (recoveryType == RecoveryType.Picture) {
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        String[] nameParts = splitSuffix(file.getName());
        // The cheap path: a file whose suffix is in the type's list is reported without reading
        // its content, with the suffix's category.
        if (nameParts.length > 1 && suffixes.contains(nameParts[1])) {
            entity = FilesEntity.fromFile(this.recoveryType, file);
            entity.setCategory(categorize(this.recoveryType, file.getAbsolutePath(), nameParts[1]));
            entity.setFilename(nameParts[0]);
            entity.setSuffix(nameParts[1]);
            if (recoveryType != RecoveryType.Picture) {
                data.add(entity);
            } else if (accept(file)) {
                data.add(entity);
            }
            return data;
        }

        // Header templates per type; types with none fall through to the read with an empty
        // template list.
        List<FileHeader> templates = new ArrayList<>();
        String knownType = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (recoveryType == RecoveryType.Picture) {
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        } else if (recoveryType == RecoveryType.Video) {
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}, 8, 4));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}, 8, 4));
        } else if (recoveryType == RecoveryType.Voice) {
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            byte[] markerBytes = StringDecoder.decode(new byte[]{}, new byte[]{}).getBytes();
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), markerBytes));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), markerBytes, markerBytes.length + 1, 1));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        } else if (recoveryType == RecoveryType.Document) {
            // For Document, one specific suffix is reported straight away as ZIP without reading
            // the content.
            if (nameParts.length > 1) {
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(nameParts[1])) {
                    entity = new FilesEntity(file.getAbsolutePath(), file.length(), file.lastModified());
                    entity.setFilename(file.getName());
                    entity.setSize(FileUtil.getSize(file.length()));
                    entity.setSuffix(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    entity.setCategory(FilterCategory.ZIP);
                    data.add(entity);
                    return data;
                }
            }
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            templates.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        }
        // The buffer is sized to the longest template. For a type with no templates, such as
        // PictureData, it is 0 bytes, the read returns 0, which passes the check, no template
        // matches and an empty list is returned.
        int length = 0, size;
        for (FileHeader template : templates
        ) {
            size = template.getBytesLength();
            if(length < size) {
                length = size;
            }
        }
        InputStream is = null;
        byte[] buffer = new byte[length];
        boolean found = false;
        FileHeader matched = null;
        try {
            is = StorageFileUtils.openInputStream(this.context, file);
            // A single read must fill the whole buffer; a short file or a short read returns null.
            if ((length = is.read(buffer, 0, buffer.length)) >= buffer.length ) {
                for (FileHeader template : templates
                ) {
                    matched = template;
                    // Templates are tried in list order and the first whose begin bytes occur
                    // anywhere in the read bytes wins.
                    if(ByteSearch.indexOf(buffer, template.getBeginBytes(), 0, length) != -1) {
                        found = true;
                    } else {
                        found = false;
                    }
                    if(found) break;
                }
                if(found) {
                    if (matched == null) {
                        return data;
                    }
                    String lowerName = file.getName().toLowerCase();
                    // Some matched types are dropped when the lowercased file name has particular
                    // endings, so those files are not reported under that header.
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(matched.getFileType())
                            && lowerName.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        return data;
                    }
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(matched.getFileType())
                            && (lowerName.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || lowerName.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
                        return data;
                    }
                    // The suffix stored is the matched header type, not the file's own suffix, and
                    // the category comes from FileUtil for that type.
                    entity = new FilesEntity(file.getAbsolutePath(), file.length(), file.lastModified());
                    entity.setFilename(file.getName());
                    entity.setSize(FileUtil.getSize(file.length()));
                    entity.setSuffix(matched.getFileType());
                    entity.setCategory(FileUtil.getFilterCategory(this.recoveryType, file.getAbsolutePath(), matched.getFileType()));
                    String fileType = matched.getFileType();
                    // Each matched type is routed to a category; a matched type that none of these
                    // branches names adds nothing to the list.
                    if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        data.add(entity);
                    } else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        entity.setCategory(FilterCategory.Word);
                        data.add(entity);
                    } else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        entity.setCategory(FilterCategory.Excel);
                        data.add(entity);
                    } else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        entity.setCategory(FilterCategory.PPT);
                        data.add(entity);
                    } else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        entity.setCategory(FilterCategory.ZIP);
                        data.add(entity);
                    } else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        if (recoveryType == RecoveryType.Picture) {
                            // picture scans take the matching entries out of the container instead
                            if (nameParts.length > 1 && !StringDecoder.decode(new byte[]{}, new byte[]{}).equals(nameParts[1])) {
                                // For picture scans this replaces the list with the extracted
                                // entries, so the container itself is not reported, and a
                                // container with the excluded suffix yields an empty list.
                                data = extractZipEntries(file.getAbsolutePath(), file.lastModified(), entity.getCategory());
                            }
                        } else {
                            entity.setCategory(FilterCategory.ZIP);
                            data.add(entity);
                        }
                    } else if (fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The media duration read by readDuration is stored on the entity before
                        // it is added.
                        String duration = readDuration(entity.getPath());
                        if (duration != null) {
                            entity.setDuration(duration);
                            data.add(entity);
                        }
                    } else if (fileType.equals(knownType)
                            || fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            || fileType.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        if(accept(file)) {
                            data.add(entity);
                        }
                    }
                }
            } else {
                // too short to hold any known header
                return null;
            }
        } catch (Throwable e) {
            Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + e);
            data = null;
        } finally {
            // Runs on every path, including the early returns inside the try, so the stream is
            // always closed once opened.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Runs on the single-thread executor from start. The whole walk finishes before totalFiles is
     * fixed and the workers start, so progress cannot be computed during the walk.
     */
    public void scanDirectory(File directory) {
        long start = System.currentTimeMillis();
        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        collectFiles(directory);
        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + (System.currentTimeMillis() - start) / 1000L);

        if (!stopped) {
            totalFiles = fileQueue.size();
            // The pool has as many threads as cores but exactly five tasks are submitted; on fewer
            // cores the extra tasks start late and exit as soon as they find the queue empty.
            ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
            for (int i = 0; i < 5; i++) {
                final int id = i;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        processQueue(StringDecoder.decode(new byte[]{}, new byte[]{}) + id);
                    }
                });
            }
            executor.shutdown();
            try {
                // Wait for all threads to finish
                if (!executor.awaitTermination(30L, TimeUnit.MINUTES)) {
                    executor.shutdownNow(); // Force shutdown if timeout
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        // Also reached after a confirmed stop, where the finished flag makes it a no-op.
        finish();
    }


    /**
     * Sets stopped before finishing so workers exit at their next poll; finish runs here on the UI
     * thread.
     */
    @Override
    public void onConfirmStop() {
        stopped = true;
        stopProgressTimer();
        finish();
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopScan() {
        stopDialog.show();
    }

    /**
     * Each worker polls until the queue is empty or stopped is set; id is only used in the log. A
     * file polled after stopping is dropped without being counted.
     */
    public void processQueue(String id) {
        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + fileQueue.size());
        while (true) {
            File file = null;
            if ((file = fileQueue.poll()) != null) {
                Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + file.getAbsolutePath());
            }
            if (file == null || stopped) break;
            currentHash = DigestUtil.md5(file.getName());
            List<FilesEntity> data = scanFile(file);
            // Counted even when scanFile returns null, so percent can reach 100 once every file is
            // handled.
            processedFiles.incrementAndGet();
            if (data == null) continue;
            int count = data.size();
            if (count > 0) {
                foundCount.addAndGet(count);
                // Called from several worker threads at once, so the callback must tolerate
                // concurrent calls.
                callback.addFiles(data);
            }
        }
    }

    /**
     * The timer starts before the counters reset, but its first tick is 50 ms later, so it sees
     * the reset values; nothing guards against a second call while a scan runs.
     */
    public void start(View anchor, File directory, boolean all) {
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        startProgressTimer();
        scanning = true;
        foundCount.set(0);
        progress = 0;
        percent = -1;
        processedFiles.set(0);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                scanDirectory(directory);
            }
        });
    }

    /**
     * addFiles is called from worker threads, count from uiHandler's thread, and completed from
     * whichever thread runs finish first.
     */
    public interface ScanCallback {
        void addFiles(List<FilesEntity> data);

        void completed();

        void count(int count);
    }
}
