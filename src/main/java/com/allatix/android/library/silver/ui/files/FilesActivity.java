/*
 * A screen that lists recoverable files of one recovery type and lets the user filter, sort,
 * preview, recover or delete them. On start, a background thread turns the file lists held
 * statically on MainActivity into FilesEntity objects, and FileScanner2 reports more files through
 * addFiles and count. Every change to the shared lists is posted to the main thread. When the
 * scanner calls completed, a worker thread tallies categories and sends message 6. That message
 * regroups all entities into a flat list of headers and items, which FilesAdapter reads through
 * shared references to items, headerPositions and itemHeaderIndex. Recovery and deletion run as
 * tasks that report back through showRecovering, onRecoveryResult and dismissRecovering.
 */
package com.allatix.android.library.silver.ui.files;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DeepVipDialog;
import app.dialog.DeleteConfirmDialog;
import app.dialog.DeleteResultDialog;
import app.dialog.FilesCloseDialog;
import app.dialog.LoadingDialog;
import app.dialog.RestoredDialog;
import app.dialog.VipDialog;
import app.recovery.tasks.DeleteFilesTask;
import app.recovery.tasks.RecoveryTask;
import app.recovery.tasks.SilkConvertTask;
import app.resources.StringDecoder;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.adapter.FilesAdapter;
import com.allatix.android.library.silver.adapter.FilesCategoriesAdapter;
import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.FilesHeader;
import com.allatix.android.library.silver.entities.FilesItem;
import com.allatix.android.library.silver.entities.FilesItemType;
import com.allatix.android.library.silver.entities.FilterCategory;
import com.allatix.android.library.silver.entities.FilterGroup;
import com.allatix.android.library.silver.entities.FilterItem;
import com.allatix.android.library.silver.entities.FilterSort;
import com.allatix.android.library.silver.entities.IRecoveryMultiFileDialog;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.spacing.CategoriesItemDecoration;
import com.calrivan.full.ui.DarkActivity;
import com.allatix.android.library.silver.utils.FileScanner;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.ui.main.MainActivity;
import com.calrivan.full.utils.FileScanner2;
import com.calrivan.full.utils.FileTypeDetector;
import com.calrivan.full.utils.RecoveryAccess;
import com.calrivan.full.utils.SdkVersions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import analytics.AnalyticsTracker;

import launcher.RecoveryLauncher;

import popup.SortPopup;

/**
 * Implements the scanner, adapter, popup and dialog callback interfaces so that each of those
 * objects reports back to this single activity, which owns all list state.
 */
public class FilesActivity extends DarkActivity implements IRecoveryMultiFileDialog, FileScanner.OnListener, FileScanner2.ScanCallback, View.OnClickListener, FilesAdapter.FilesActionListener, SortPopup.Listener, FilesCategoriesAdapter.OnCategorySelectedListener, DeleteConfirmDialog.DeleteConfirmListener, FilesCloseDialog.FilesCloseListener, RestoredDialog.RestoredListener, VipDialog.VipListener {
    /**********
     * static
     **********/
    private final static String emptyText = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Tag passed to the Log calls in this class.
     */
    private final static String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Formats the day-start keys of the time grouping into header labels; it is only used inside
     * rebuildItems. SimpleDateFormat keeps internal state, so calling it from several threads at
     * once is not supported.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
    public static LinkedBlockingDeque<DocumentFile> pendingFiles = new LinkedBlockingDeque<>();
    /**********
     * param
     **********/
    private RecoveryType recoveryType;
    /**
     * Read from the launching intent in onCreate, before any use, and re-read in onActivityResult;
     * while false, the recovery and delete buttons open the VIP dialog instead of acting.
     */
    private Boolean vipFlag;
    /**
     * Set true at the end of onCreate. rebuildItems sends message 7 only while it is true, and
     * message 7 sets it false, so the filter bar and footer are revealed once, after the first
     * regroup.
     */
    private Boolean loaded = Boolean.FALSE;
    /**
     * rootPath, sourcePath and sourceName are not read here except to be forwarded as extras to
     * the preview, result and VIP screens.
     */
    private String rootPath;
    private String sourcePath;
    private String sourceName;
    /**********
     * Ui
     **********/
    private View categoriesLayout;
    private RecyclerView categoriesList;
    private FilesCategoriesAdapter categoriesAdapter;
    private View filterMask;
    private View filterLine;
    private View sortButton;
    private SortPopup sortDialog;
    private View deleteButton;
    /**
     * The R.id.recovery view: it is both the recover button and the label that shows the current
     * selection count.
     */
    private TextView countText;
    /**
     * Toggled by hand in onClick, not by the framework, so its checked state always reflects the
     * last select-all action.
     */
    private CheckedTextView allSelectBox;
    /**
     * Hidden in onCreate and shown by message 7 once the first grouped list exists.
     */
    private View footerView;
    private View emptyView;
    private RecyclerView filesList;
    /**
     * Given text only for Picture, Video and Voice, and made visible only for those types in
     * message 7.
     */
    private TextView longPressHint;
    private String serviceType;
    private TextView privacyCount;
    /**********
     * data
     **********/
    private List<FilterCategory> categories = new ArrayList<>();
    /**
     * Seeded with 0 for every offered category in onCreate. completed() increments only keys that
     * already exist, so entities in any other category are not counted.
     */
    private Map<FilterCategory, Integer> categoryCounts = new HashMap<>();
    /**
     * null means no category filter; rebuildItems then keeps every entity.
     */
    private FilterCategory selectedCategory = null;
    private FilterSort sortType = FilterSort.Default;
    private FilterGroup groupType = FilterGroup.Category;
    /**********
     * others
     **********/
    private boolean scanning = false; // scanning
    /**
     * Number of files currently shown. rebuildItems recounts it after filtering, count()
     * overwrites it with the scanner's figure, and the picture loader adds to it.
     */
    private int totalCount = 0; // total files
    private int loadedCount;
    /**
     * Every entity found, regardless of the category filter. A CopyOnWriteArrayList, because
     * completed() iterates it on a worker thread while the main thread may still append.
     */
    private final List<FilesEntity> allEntities = new CopyOnWriteArrayList<>();
    /**
     * Flat adapter list shared by reference with FilesAdapter. During a scan it holds only item
     * rows in arrival order; after rebuildItems, each group is a header row followed by its items.
     */
    private List<FilesItem> items = new CopyOnWriteArrayList<>();
    /**
     * Example: two groups of 3 and 2 files give rows header, 3 items, header, 2 items, so this map
     * holds {0=3, 4=2}.
     */
    private final Map<Integer, Integer> headerPositions = new HashMap<>(); // first is postion, second is count
    /**
     * Maps each item row to the row of its header; for the example above it holds {1=0, 2=0, 3=0,
     * 5=4, 6=4}. Header rows have no entry.
     */
    private final Map<Integer, Integer> itemHeaderIndex = new HashMap<>();
    private FilesAdapter filesAdapter;
    private LoadingDialog progressDialog;
    private RestoredDialog resultDialog;
    private DeleteConfirmDialog deleteDialog;
    private VipDialog vipDialog;
    private DeepVipDialog recoverDialog;
    private DeleteResultDialog messageDialog;
    private FilesCloseDialog exitDialog;
    /**
     * Last count reported by the adapter; recovery and delete refuse to start while it is 0.
     */
    private int selectedCount = 0;
    private FileScanner2 scanner;
    /**
     * Created while the activity is constructed on the main thread, so these messages run on the
     * main looper. Worker threads use it to reach the UI. Any message code not listed below
     * returns false and is left unhandled.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @SuppressLint("WrongConstant")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Codes 1 to 4 only refresh: 1 redraws after a selection change, 2 shows a new
                // total, 3 hides the empty view, and 4 rewrites the title.
                case 1: // selection changed
                    filesAdapter.notifyDataSetChanged();
                    break;
                case 2: // count
                    updateTitle();
                    filesAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    emptyView.setVisibility(View.GONE);
                    filesAdapter.notifyDataSetChanged();
                    break;
                case 4: // title
                    updateTitle();
                    break;
                // Sent from completed() after the category tally. It regroups the list with
                // headers, then ends the scanning state so that selection is allowed and back
                // opens the exit dialog.
                case 6:
                    rebuildItems(true);
                    scanning = false;
                    // when all data has been added
                    filesAdapter.setSelectMode(true); // change adapter to select
                    break;
                // Sent once, by the first rebuildItems after onCreate, to reveal the filter bar,
                // the footer and, for media types, the long-press hint.
                case 7:
                    categoriesLayout.setVisibility(View.VISIBLE);
                    if (recoveryType == RecoveryType.Picture || recoveryType == RecoveryType.Video || recoveryType == RecoveryType.Voice) {
                        longPressHint.setVisibility(View.VISIBLE);
                    }
                    footerView.setVisibility(View.VISIBLE);
                    if (!vipFlag) {
                        isFinishing();
                    }
                    loaded = false;
                    break;
                default:
                    return false;
            }
            return true;
        }
    });
    boolean destroyed = false;
    public Lock lock = new ReentrantLock();
    List<DocumentFile> documentFiles = new ArrayList<>();
    public boolean pendingScan = false;
    boolean restoring = false;
    /**
     * Temporary copy made for a preview in onItemLongClick; onResume deletes it when the user
     * comes back, using previewCreated as the marker.
     */
    public File previewFile;
    public boolean previewCreated = false;

    /**
     * Runs on the scan thread and does nothing unless serviceType is the Document service. Each
     * entry in MainActivity.deletedFiles becomes an entity. A name that splits into two parts uses
     * its second part as the suffix; otherwise the type is detected from the file itself.
     */
    private void loadDocuments() {
        if (serviceType.equals(ServiceType.Document.name())) {
            Log.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            loadedCount = 0;
            ArrayList<FilesEntity> entities = new ArrayList<>();
            // Iterates a shallow copy, so changes to the shared static list made during the loop
            // do not affect it.
            ArrayList<DocumentFile> deletedFiles1 = (ArrayList<DocumentFile>) MainActivity.deletedFiles.clone();
            for (DocumentFile deletedFile : deletedFiles1) {
                String name = deletedFile.getName();
                if (FileTypeDetector.splitSuffix(name).length == 2) {
                    FilesEntity filesEntity = FilesEntity.convert(deletedFile, FileTypeDetector.splitSuffix(name)[1]);
                    filesEntity.setFilename(name);
                    // Entities whose conversion produced no path are dropped; the same rule
                    // applies in every loader.
                    if (filesEntity.getPath() != null) {
                        entities.add(filesEntity);
                    }
                } else {
                    FilesEntity filesEntity = FilesEntity.convert(deletedFile, FileTypeDetector.detectFileType(deletedFile, name, RecoveryType.Document));
                    filesEntity.setFilename(deletedFile.getName());
                    filesEntity.setTime(deletedFile.lastModified());
                    if (filesEntity.getPath() != null) {
                        entities.add(filesEntity);
                    }
                }
            }
            postLoaded(entities);
        }
    }

    /**
     * Same flow as loadDocuments, but gated on the Voice service and fed from
     * MainActivity.selectedFiles. Both branches also copy the file's last-modified time, which the
     * time grouping later buckets by day.
     */
    private void loadVoices() {
        if (serviceType.equals(ServiceType.Voice.name())) {
            Log.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            loadedCount = 0;
            ArrayList<FilesEntity> entities = new ArrayList<>();
            ArrayList<DocumentFile> deletedFiles1 = (ArrayList<DocumentFile>) MainActivity.selectedFiles.clone();
            for (DocumentFile deletedFile : deletedFiles1) {
                String name = deletedFile.getName();
                if (FileTypeDetector.splitSuffix(name).length == 2) {
                    FilesEntity filesEntity = FilesEntity.convert(deletedFile, FileTypeDetector.splitSuffix(name)[1]);
                    filesEntity.setFilename(deletedFile.getName());
                    filesEntity.setTime(deletedFile.lastModified());
                    if (filesEntity.getPath() != null) {
                        entities.add(filesEntity);
                    }
                } else {
                    FilesEntity filesEntity = FilesEntity.convert(deletedFile, FileTypeDetector.detectFileType(deletedFile, name, RecoveryType.Voice));
                    filesEntity.setFilename(deletedFile.getName());
                    filesEntity.setTime(deletedFile.lastModified());
                    if (filesEntity.getPath() != null) {
                        entities.add(filesEntity);
                    }
                }
            }
            postLoaded(entities);
        }
    }

    /**
     * Gated on the Video service and fed from MainActivity.cacheFiles. Every file is converted
     * with one fixed suffix string rather than a detected type.
     */
    private void loadVideos() {
        if (serviceType.equals(ServiceType.Video.name())) {
            loadedCount = 0;
            ArrayList<FilesEntity> entities = new ArrayList<>();
            ArrayList<DocumentFile> videos = (ArrayList<DocumentFile>) MainActivity.cacheFiles.clone();
            for (DocumentFile video : videos) {
                FilesEntity filesEntity = FilesEntity.convert(video, StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (filesEntity.getPath() != null) {
                    entities.add(filesEntity);
                }
            }
            postLoaded(entities);
        }
    }

    // the loaders run on the scan thread: the list and its adapter change on the main thread
    private void postLoaded(final List<FilesEntity> entities) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                allEntities.addAll(entities);
                for (int i = 0; i < entities.size(); i++) {
                    items.add(new FilesItem(FilesItemType.Item, entities.get(i)));
                }
                // The insert start is the old size of allEntities. That equals the item row
                // position only while items and allEntities grow together without headers, as they
                // do before the first rebuild. Example: 5 entities already loaded plus 3 new gives
                // start 5, count 3.
                filesAdapter.notifyItemRangeInserted(allEntities.size() - entities.size(), entities.size());
            }
        });
    }

    /**
     * Header label for a size bucket. It uses the same four thresholds as sizeBucket (10 MiB, 1
     * MiB, 100 KiB and 10 KiB), so each bucket key maps to exactly one label. For example, the key
     * 1048576 takes the second branch.
     */
    private String formatSize(long length) {
        if (length >= 10L * 1024 * 1024) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (length >= 1024L * 1024) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (length >= 100L * 1024) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (length >= 10L * 1024) {
            return StringDecoder.decode(new byte[] {
                    -116, 92, -10, 46, -112, 93, -115, 92, -10, 46,
            }, new byte[]{});
        } else {
            return StringDecoder.decode(new byte[] { 92, -96, 38, -46, -119, 43, -56, 117, -21, 21 }, new byte[]{});
        }
    }

    @Override
    public void onItemClick(final FilesEntity entity) {

    }

    /**
     * Adapter callback that stores the count and rewrites the recover button. A positive count
     * gives prefix, count, unit, service name and suffix; zero restores emptyText.
     */
    @Override
    public void onSelectedCountChanged(int count) {
        selectedCount = count;
        if (count > 0) {
            SpannableStringBuilder recoverText = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + count + recoveryType.unit() + recoveryType.serviceName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Shrinks everything from the fifth character on to 60% size. Math.min keeps the start
            // in range: a label only 3 characters long gets an empty span starting at 3.
            recoverText.setSpan(new RelativeSizeSpan(0.6f), Math.min(4, recoverText.length()), recoverText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.countText.setText(recoverText);
        } else {
            this.countText.setText(emptyText);
        }
    }

    /**
     * Closing callback: it simply finishes the activity.
     */
    @Override
    public void onClose() {
        finish();
    }

    /**
     * Builds the toolbar title from the selected category name, or a fixed label when none is
     * selected, plus the service name. The total, wrapped in two fixed strings, is added only when
     * totalCount is above 0.
     */
    public void updateTitle() {
        String title = "";
        if (this.selectedCategory != null) {
            title += selectedCategory.getName();
        } else {
            title += StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        title += recoveryType.serviceName();
        if (totalCount > 0) {
            title += StringDecoder.decode(new byte[]{}, new byte[]{}) + totalCount + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        this.setToolbarTitle(title);
    }

    /**
     * Rebuilds the flat list from allEntities on the main thread. It sorts a copy, keeps only the
     * selected category, groups the entities into an ordered map, and then emits one header row
     * per group followed by that group's items. headerPositions, itemHeaderIndex and totalCount
     * are recomputed along the way. The delay argument is not read.
     */
    @SuppressLint("WrongConstant")
    public void rebuildItems(boolean delay) {
        emptyView.setVisibility(View.GONE);
        System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Clearing and notifying first means the adapter never sees row positions that belong to
        // the previous grouping while the maps are rebuilt.
        items.clear();
        filesAdapter.notifyDataSetChanged();
        // The new rows are fresh FilesItem objects, so the selection count starts again from 0.
        filesAdapter.setSelectedCount(0);
        headerPositions.clear();
        itemHeaderIndex.clear();
        ArrayList<FilesItem> tmpItems = new ArrayList<>();
        // Sorting a copy leaves allEntities in arrival order. Each group list is filled in this
        // sorted order, so the sort decides the order of files within a group.
        ArrayList<FilesEntity> sortedEntities = new ArrayList<>(allEntities);
        // TimeAsc sorts with FileTimeDescComparator, SizeAsc and SizeDesc use the matching length
        // comparators, and every other type, including TimeDesc and Default, uses
        // FileTimeComparator.
        if (sortType == FilterSort.TimeAsc) {
            Collections.sort(sortedEntities, FileTimeDescComparator.INSTANCE);
        } else if (sortType == FilterSort.SizeAsc) {
            Collections.sort(sortedEntities, FileLengthComparator.INSTANCE);
        } else if (sortType == FilterSort.SizeDesc) {
            Collections.sort(sortedEntities, FileLengthDescComparator.INSTANCE);
        } else {
            Collections.sort(sortedEntities, FileTimeComparator.INSTANCE);
        }

        int pos = 0;
        totalCount = 0;
        // Time grouping. The map comparator reads sortType on each compare: TimeAsc orders day
        // keys from largest to smallest, so newest day first, and TimeDesc orders them from
        // smallest to largest.
        if (sortType == FilterSort.TimeAsc || sortType == FilterSort.TimeDesc) {
            // sort by time
            Map<Long, List<FilesEntity>> dateFilterFiles = new TreeMap<Long, List<FilesEntity>>(new Comparator<Long>() {
                @Override
                public int compare(Long o1, Long o2) {
                    if (sortType == FilterSort.TimeAsc) {
                        return Long.compare(o2, o1); // 反转顺序
                    }
                    return Long.compare(o1, o2);
                }
            });
            for (FilesEntity entity : sortedEntities) {
                if (selectedCategory != null && entity.getCategory() != selectedCategory) {
                    continue;
                }
                // Truncates to the start of the UTC day. Example: 90000000 minus (90000000 mod
                // 86400000 = 3600000) gives 86400000, so every time within that day shares one
                // key.
                long date = entity.getTime() - entity.getTime() % 86400000;
                if (!dateFilterFiles.containsKey(date)) {
                    dateFilterFiles.put(date, new ArrayList<FilesEntity>());
                }
                dateFilterFiles.get(date).add(entity);
                totalCount++;
            }
            List<Map.Entry<Long, List<FilesEntity>>> files = new ArrayList<>(dateFilterFiles.entrySet());
            for (Map.Entry<Long, List<FilesEntity>> mEntry : files) {
                int fileSize = mEntry.getValue().size();
                // Records the header row position together with the number of items that follow
                // it. The header keeps its own position in headerPos, so each following item can
                // be mapped back to it.
                headerPositions.put(pos, fileSize);
                FilesHeader lastHeader = new FilesHeader(dateFormat.format(new Date(mEntry.getKey())), fileSize);
                tmpItems.add(new FilesItem(FilesItemType.Header, lastHeader));
                int headerPos = pos;
                pos++;
                for (FilesEntity entity : mEntry.getValue()) {
                    itemHeaderIndex.put(pos, headerPos);
                    tmpItems.add(new FilesItem(FilesItemType.Item, entity));
                    pos++;
                }
            }
        } else if (sortType == FilterSort.SizeAsc || sortType == FilterSort.SizeDesc) {
            // sort by file size
            Map<Long, List<FilesEntity>> map = new TreeMap<>(new Comparator<Long>() {
                @Override
                public int compare(Long o1, Long o2) {
                    // Size grouping: SizeDesc orders bucket keys from largest to smallest, and any
                    // other size sort orders them from smallest to largest.
                    if (sortType == FilterSort.SizeDesc) {
                        return Long.compare(o2, o1); // 反转顺序
                    }
                    return Long.compare(o1, o2);
                }
            });
            for (FilesEntity entity : sortedEntities) {
                if (selectedCategory != null && entity.getCategory() != selectedCategory) {
                    continue;
                }
                // Example: 2,000,000 bytes falls in bucket 1048576, and 5,000 bytes falls in
                // bucket 0, the smallest group.
                long bucket = sizeBucket(entity.getLength());
                if (!map.containsKey(bucket)) {
                    map.put(bucket, new ArrayList<FilesEntity>());
                }
                map.get(bucket).add(entity);
                totalCount++;
            }
            List<Map.Entry<Long, List<FilesEntity>>> files = new ArrayList<>(map.entrySet());
            for (Map.Entry<Long, List<FilesEntity>> mEntry : files) {
                int fileSize = mEntry.getValue().size();
                headerPositions.put(pos, fileSize);
                FilesHeader lastHeader = new FilesHeader(formatSize(mEntry.getKey()), fileSize);
                tmpItems.add(new FilesItem(FilesItemType.Header, lastHeader));
                int headerPos = pos;
                pos++;
                for (FilesEntity entity : mEntry.getValue()) {
                    itemHeaderIndex.put(pos, headerPos);
                    tmpItems.add(new FilesItem(FilesItemType.Item, entity));
                    pos++;
                }
            }
        } else {
            // sort by category
            Map<Integer, List<FilesEntity>> categoryFiles = new TreeMap<Integer, List<FilesEntity>>(new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    // Category grouping orders groups by category index in natural order. Any sort
                    // type other than the time and size ones lands here, including Default.
                    return o1.compareTo(o2);
                }
            });
            for (FilesEntity entity : sortedEntities) {
                if (selectedCategory != null && entity.getCategory() != selectedCategory) {
                    continue;
                }
                if (!categoryFiles.containsKey(entity.getCategory().getIndex())) {
                    categoryFiles.put(entity.getCategory().getIndex(), new ArrayList<FilesEntity>());
                }
                categoryFiles.get(entity.getCategory().getIndex()).add(entity);
                totalCount++;
            }
            List<Map.Entry<Integer, List<FilesEntity>>> files = new ArrayList<>(categoryFiles.entrySet());
            for (Map.Entry<Integer, List<FilesEntity>> fileEntry : files) {
                int size = fileEntry.getValue().size();
                headerPositions.put(pos, size);
                // The header name is resolved back from the index key through
                // FilterCategory.valueOf, so each index must map to a category.
                FilesHeader lastHeader = new FilesHeader(FilterCategory.valueOf(fileEntry.getKey()).getName(), size);
                tmpItems.add(new FilesItem(FilesItemType.Header, lastHeader));
                int headerPos = pos;
                pos++;
                for (FilesEntity entity : fileEntry.getValue()) {
                    itemHeaderIndex.put(pos, headerPos);
                    tmpItems.add(new FilesItem(FilesItemType.Item, entity));
                    pos++;
                }
            }
        }
        System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // All rows are added in one step, so the adapter gets a single full refresh instead of one
        // per row.
        items.addAll(tmpItems);
        filesAdapter.notifyDataSetChanged();
        // The title is refreshed through the handler, so it shows the totalCount just computed for
        // the filtered view.
        handler.sendEmptyMessage(4);
        System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (loaded) handler.sendEmptyMessage(7);
    }

    /**********
     * recovery
     **********/
    @SuppressLint("WrongConstant")
    public void startScan() {
        // Starts a fresh load. It stops any scanner already running, resets all list state, runs
        // the static-list loaders on a new thread, and then starts a new FileScanner2 over
        // external storage. Selection stays disabled until message 6 arrives.
        if (scanner.isScanning()) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            scanner.onConfirmStop();
            scanner = null;
        }
        filesAdapter.setSelectMode(false); // disable selection
        scanning = true;
        // The category chips and the filter go back to showing all files, because the new results
        // arrive unfiltered.
        categoriesAdapter.clearSelection();
        selectedCategory = null;
        // Queued, so the refresh runs after the clears below and the adapter is then told about
        // the empty list.
        handler.sendEmptyMessage(3);
        items.clear();

        allEntities.clear();
        totalCount = 0;
        itemHeaderIndex.clear();
        headerPositions.clear();
        try {
            Thread scanThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each loader returns at once unless serviceType matches it, so at most one of
                    // these three produces entities.
                    loadVideos();
                    loadDocuments();
                    loadVoices();
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (serviceType.equals(ServiceType.Picture.name())) {
                        // Registers a listener that overrides nothing, before reading the picture
                        // list.
                        MainActivity.setScanListener(new MainActivity.ScanListener() {});
                        ArrayList<FilesEntity> entities = new ArrayList<>();
                        // A shallow snapshot of MainActivity.scannedFiles. Every file is converted
                        // with one fixed suffix string.
                        ArrayList<DocumentFile> deletedFiles1 = (ArrayList<DocumentFile>) MainActivity.scannedFiles.clone();
                        for (DocumentFile deletedFile : deletedFiles1) {
                            FilesEntity filesEntity = FilesEntity.convert(deletedFile, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            if (filesEntity.getPath() != null) {
                                entities.add(filesEntity);
                            }
                        }
                        // Only the picture path adds to totalCount here; the other loaders leave
                        // the count to the scanner's count() callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (FilesEntity filesEntity : entities) {
                                    items.add(new FilesItem(FilesItemType.Item, filesEntity));
                                }
                                totalCount += entities.size();
                                allEntities.addAll(entities);
                                filesAdapter.notifyItemRangeInserted(allEntities.size() - entities.size(), entities.size());
                            }
                        });
                    }
                }
            });
            scanThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scanner gets the list view and the external storage root. Any exception while
        // creating or starting it is caught and nothing is reported.
        try {
            scanner = new FileScanner2(this, recoveryType, this);
            scanner.start(filesList, Environment.getExternalStorageDirectory(), true);
        } catch (Exception e) {
        }
    }

    /**
     * Scanner callback. The appends are posted to the list view's thread, so they run on the main
     * thread. No adapter notification happens here, so the new rows appear at the next refresh,
     * for example the one message 2 triggers from count().
     */
    @Override
    public synchronized void addFiles(final List<FilesEntity> entities) {
        filesList.post(new Runnable() {
            @Override
            public void run() {
                allEntities.addAll(entities);
                for (int i = 0; i < entities.size(); i++) {
                    items.add(new FilesItem(FilesItemType.Item, entities.get(i)));
                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + entities.get(i).getPath());
                }
            }
        });
    }

    /**
     * Opens RestoredActivity with the type, VIP flag, service and paths. Request code 1 is the one
     * onActivityResult checks.
     */
    @Override
    public void onDone() {
        Intent intent = new Intent(this, RestoredActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), recoveryType.name());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), vipFlag);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), rootPath);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), sourcePath);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), sourceName);
        startActivityForResult(intent, 1);
    }

    /**
     * Rule 0 sets the category, rule 1 sets the sort, and any other rule sets the group type.
     * rebuildItems reads only the category and the sort.
     */
    @Override
    public void onFilterChanged(int rule, Object value) {
        if (rule == 0) { // category changed
            selectedCategory = (FilterCategory) value;
        } else if (rule == 1) { // sort changed
            sortType = (FilterSort) value;
        } else {
            groupType = (FilterGroup) value;
        }
        reload();
    }

    /**
     * Always does a full regroup; there is no partial update path.
     */
    private void reload() {
        rebuildItems(false);
    }

    /**
     * Opens the VIP dialog. The recovery and delete handlers call it when vipFlag is false.
     */
    private void showLoading() {
        vipDialog.show();
    }

    /**
     * Scanner completion. Tallying categories over allEntities happens on a new thread, and
     * message 6 then regroups the list on the main thread.
     */
    @Override
    public void completed() {
        System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Thread initerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (FilesEntity filesEntity : allEntities) {
                    try {
                        // Increments only categories seeded in onCreate. Example: three Weixin
                        // files and one file of an unseeded category add 3 to Weixin and nothing
                        // else. The counts are never reset here, so another completed() call adds
                        // on top.
                        if (categoryCounts.get(filesEntity.getCategory()) != null) {
                            categoryCounts.put(filesEntity.getCategory(), categoryCounts.get(filesEntity.getCategory()) + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + Log.getStackTraceString(e));
                    }
                }
                // Sent only after the loop, so the regroup runs once the tally is finished.
                handler.sendEmptyMessage(6);
            }
        });
        initerThread.start();
    }

    /**
     * Scanner progress: stores its total and lets message 2 update the title and list on the main
     * thread.
     */
    @Override
    public void count(int count) {
        totalCount = count;
        handler.sendEmptyMessage(2);
    }

    /**
     * Uses request code 1, so coming back from the VIP screen re-checks vipFlag in
     * onActivityResult.
     */
    @Override
    public void onOpenVip() {
        Intent intent = RecoveryLauncher.createIntent(this, rootPath, serviceType);
        startActivityForResult(intent, 1);
    }

    /**
     * Closes the progress dialog that showRecovering opened.
     */
    @Override
    public void dismissRecovering() {
        progressDialog.dismiss();
    }

    /**
     * The first chip carries a null value, so choosing it clears the filter; any other chip
     * filters to its category before the regroup.
     */
    @Override
    public void onCategorySelected(final FilterItem<FilterCategory> item, int previousIndex, int position) {
        this.selectedCategory = item.getValue();
        categoriesAdapter.notifyDataSetChanged();
        reload();
    }

    /**
     * Opens a preview screen chosen by recovery type; other types do nothing. Voice items whose
     * suffix equals one fixed string go to SilkConvertTask instead of a screen.
     */
    @Override
    public void onItemLongClick(FilesEntity item) {
        Intent intent;
        if (recoveryType == RecoveryType.Picture) {
            intent = new Intent(this, PictureActivity.class);
        } else if (recoveryType == RecoveryType.Video) {
            intent = new Intent(this, VideoActivity.class);
        } else if (recoveryType == RecoveryType.Voice) {
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(item.getSuffix())) {
                SilkConvertTask task = new SilkConvertTask(this, item);
                task.execute();
                return;
            } else {
                intent = new Intent(this, AudioActivity.class);
            }
        } else {
            return;
        }
        // Items with an empty path cannot be previewed, so only a toast is shown.
        if (TextUtils.isEmpty(item.getPath())) {
            Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        // A path with this prefix is treated as a Uri string. On Android Q and later it is copied
        // to a real file and that file's path is passed; on older versions no path extra is added.
        if (item.getPath().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                                + item.getPath());
                File file = FilePreviewActivity.copyUriToFile(this, Uri.parse(item.getPath()));
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), file.getPath());
                // Remembered so that onResume deletes the copy once the preview screen closes.
                previewFile = file;
                previewCreated = true;
            }
        } else {
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), item.getPath());
        }
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), item.getBasePath());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), vipFlag);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), recoveryType.name());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), item.getSuffix());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), rootPath);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), sourcePath);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), sourceName);
        startActivityForResult(intent, 1);
    }

    /**
     * Delete confirmation: the whole items list, headers included, is given to DeleteFilesTask
     * along with the type.
     */
    @Override
    public void onConfirm() {
        new DeleteFilesTask(this, items, recoveryType).execute();
    }

    /**********
     * Override
     **********/
    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1 with result 1, as returned by the VIP, result or preview
        // screens. vipFlag is then re-read from RecoveryAccess, so the buttons unlock without
        // restarting the activity.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            Boolean yinsi = data.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            vipFlag = RecoveryAccess.isRecoveryTypeAvailable(FilesActivity.this, "");
            if (yinsi) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // While scanning, back stops the scan instead of leaving; afterwards it opens the exit
        // dialog, whose close callback finishes the activity.
        if (scanning) {
            scanner.onStopScan();
        } else {
            exitDialog.show();
        }
    }

    /**
     * Routes the four clickable views by id. The recovery and delete branches both need vipFlag
     * and a non-zero selection before starting a task or a confirmation.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recovery) {
            if (vipFlag == false) {
                showLoading();
                return;
            }
            AnalyticsTracker.track(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (selectedCount == 0) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}) + recoveryType.serviceName(),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The task receives the whole items list and reports through the
            // IRecoveryMultiFileDialog callbacks implemented here.
            RecoveryTask recoveryTask = new RecoveryTask(this, this, items, recoveryType);
            recoveryTask.execute();
        } else if (v.getId() == R.id.allSelect) {
            // Select-all flips the box's current state and applies it to every row, headers
            // included.
            boolean checked = !allSelectBox.isChecked();
            for (FilesItem item : items) {
                item.setChecked(checked);
            }
            allSelectBox.setChecked(checked);
            // Selectable rows are all rows minus headers. Example: 7 rows with 2 headers gives 5;
            // during a scan headerPositions is empty, so every row counts.
            filesAdapter.setSelectedCount(checked ? items.size() - headerPositions.size() : 0);
            handler.sendEmptyMessage(1);
        } else if (v.getId() == R.id.sort) {
            sortDialog.show();
        } else if (v.getId() == R.id.delete) {
            if (vipFlag == false) {
                showLoading();
                return;
            }
            // The count shown in the confirm dialog is the adapter-reported selection, not a
            // recount of the rows.
            int count = selectedCount;
            if (count == 0) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}) + recoveryType.serviceName(),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            deleteDialog.showDeleteCount(recoveryType, count);
        }
    }

    /**
     * Reads the intent extras first, because the dialogs built next take recoveryType.
     * RecoveryType.valueOf throws if the extra is missing or names no constant. The method then
     * wires the buttons, the category chips, the sort popup and the list, and posts the first
     * scan.
     */
    @SuppressLint("WrongConstant")
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        // Keeps the screen on while this activity is visible, so a long scan is not interrupted by
        // the display sleeping.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        recoveryType = RecoveryType.valueOf(intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        serviceType = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        AnalyticsTracker.track(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        vipFlag = intent.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        rootPath = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sourcePath = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        sourceName = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Every dialog is created once here and reused; the callbacks only show or update them.
        progressDialog = new LoadingDialog(this);
        resultDialog = new RestoredDialog(this, this);
        deleteDialog = new DeleteConfirmDialog(this, this);
        messageDialog = new DeleteResultDialog(this);
        vipDialog = new VipDialog(this, this);
        recoverDialog = new DeepVipDialog(this, recoveryType, this);
        exitDialog = new FilesCloseDialog(this, recoveryType, this);
        allSelectBox = findViewById(R.id.allSelect);
        allSelectBox.setOnClickListener(this);
        countText = findViewById(R.id.recovery);
        countText.setOnClickListener(this);
        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        // Builds a tip in which one appended segment is clickable and opens the deep-recovery
        // dialog. Without VIP, the first up to 4 characters also link to the VIP screen.
        if (vipFlag) {
            SpannableStringBuilder messageText = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));

            // startIndex and endIndex bracket exactly the next appended string, so the span covers
            // that text and nothing after it.
            final int startIndex = messageText.length();
            messageText.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            final int endIndex = messageText.length();
            messageText.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            messageText.append(recoveryType.serviceName());
            messageText.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            messageText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    recoverDialog.show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.files_tips_link));
                    ds.setUnderlineText(false);
                }
            }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            String permitText = StringDecoder.decode(new byte[]{}, new byte[]{});
            SpannableStringBuilder messageText = new SpannableStringBuilder(permitText);
            messageText.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        onOpenVip();
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setColor(getResources().getColor(R.color.files_tips_link));
                                        ds.setUnderlineText(false);
                                    }
                                }, 0,
                    Math.min(4, messageText.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // Same bracketing as in the VIP branch, taken after the VIP link text, so the two
            // spans do not overlap.
            final int startIndex = messageText.length();
            messageText.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            final int endIndex = messageText.length();
            messageText.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            messageText.append(recoveryType.serviceName());
            messageText.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            messageText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    recoverDialog.show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.files_tips_link));
                    ds.setUnderlineText(false);
                }
            }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The footer and hint start hidden; message 7 reveals them after the first grouped list is
        // built.
        footerView = findViewById(R.id.footer);
        longPressHint = findViewById(R.id.longPress);
        privacyCount = findViewById(R.id.yinsicount);
        if (recoveryType == RecoveryType.Picture) {
            longPressHint.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (recoveryType == RecoveryType.Video) {
            longPressHint.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (recoveryType == RecoveryType.Voice) {
            longPressHint.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        footerView.setVisibility(View.GONE);
        longPressHint.setVisibility(View.GONE);
        filterMask = findViewById(R.id.filterMask);
        filterLine = findViewById(R.id.filterLine);
        sortButton = findViewById(R.id.sort);
        sortButton.setOnClickListener(this);

        categoriesLayout = findViewById(R.id.categoriesAndSortLayout);
        // The filter bar stays hidden until message 7, so filters cannot be used while the list
        // has no headers.
        categoriesLayout.setVisibility(View.GONE);
        emptyView = findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);
        categories = new ArrayList<>();
        // The category chips depend on the type: Picture gets 6, Video 5, Voice 4 and Document 6;
        // any other type gets none.
        if (recoveryType == RecoveryType.Picture) {
            categories.add(FilterCategory.Album);
            categories.add(FilterCategory.Weixin);
            categories.add(FilterCategory.QQ);
            categories.add(FilterCategory.DingDing);
            categories.add(FilterCategory.Feishu);
            categories.add(FilterCategory.Other);
        } else if (recoveryType == RecoveryType.Video) {
            categories.add(FilterCategory.Album);
            categories.add(FilterCategory.Weixin);
            categories.add(FilterCategory.QQ);
            categories.add(FilterCategory.ShortVideo);
            categories.add(FilterCategory.Other);
        } else if (recoveryType == RecoveryType.Voice) {
            categories.add(FilterCategory.Weixin);
            categories.add(FilterCategory.QQ);
            categories.add(FilterCategory.SoundRecording);
            categories.add(FilterCategory.Other);
        } else if (recoveryType == RecoveryType.Document) {
            categories.add(FilterCategory.PDF);
            categories.add(FilterCategory.Word);
            categories.add(FilterCategory.Excel);
            categories.add(FilterCategory.PPT);
            categories.add(FilterCategory.ZIP);
            categories.add(FilterCategory.Other);
        }

        List<FilterItem<FilterCategory>> categoryItems = new ArrayList<>();
        // A leading chip with a null value stands for all files.
        categoryItems.add(new FilterItem(StringDecoder.decode(new byte[]{}, new byte[]{}), null));
        for (FilterCategory category : categories) {
            categoryItems.add(new FilterItem(category.getName(), category));
            categoryCounts.put(category, 0);
        }
        categoriesAdapter = new FilesCategoriesAdapter(categoryItems, this);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        // The decoration's vertical inset is half the difference between the filter bar height and
        // the chip height, which centres the chips. For example, a 48-pixel bar and 32-pixel chips
        // give 8.
        categoriesList = findViewById(R.id.categories);
        // 设置项间距
        categoriesList.addItemDecoration(new CategoriesItemDecoration(getResources().getDimensionPixelSize(R.dimen.files_categories_item_spacing), getResources().getDimensionPixelSize(R.dimen.layout_horizontal_spacing), (int) ((getResources().getDimension(R.dimen.s_filterBarHeight) - getResources().getDimension(R.dimen.s_categoriesItemHeight)) / 2)));
        categoriesList.setLayoutManager(llm);
        categoriesList.setAdapter(categoriesAdapter);

        List<FilterItem<FilterSort>> sortItems = new ArrayList<>();
        // Inside this loop sortType is the loop variable and shadows the field; the popup created
        // after the loop gets the field, Default unless changed.
        for (FilterSort sortType : FilterSort.values()) {
            sortItems.add(new FilterItem<FilterSort>(sortType.getCategoryName(), sortType));
        }
        sortDialog = new SortPopup<FilterSort>(this, 1, filterMask, filterLine, sortItems, this, sortType);
        filesList = findViewById(R.id.files);
        // Without an item animator, the frequent full refreshes redraw in place with no change
        // animations.
        filesList.setItemAnimator(null);
        filesList.setHasFixedSize(true);
        filesList.setDrawingCacheEnabled(true);
        filesList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Pictures use a 4-column grid, videos a 3-column grid, and every other type a
        // single-column list.
        final int spanCount;
        if (recoveryType != RecoveryType.Picture && recoveryType != RecoveryType.Video) {
            spanCount = 1;
        } else {
            spanCount = recoveryType == RecoveryType.Picture ? 4 : 3;
        }

        if (spanCount > 1) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
            // Header rows span the full width. If a lookup fails, for example while rows change,
            // the catch also falls back to the full width.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        FilesItem item = items.get(position);
                        if (item.getItemType() != FilesItemType.Header) {
                            return 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return spanCount;
                }
            });
            filesList.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            filesList.setLayoutManager(linearLayoutManager);
        }
        // The adapter holds these three collections by reference, so rebuildItems and the loaders
        // change what it shows without handing over new lists.
        filesAdapter = new FilesAdapter(this, recoveryType, items, headerPositions, itemHeaderIndex, true, this);
        filesAdapter.setHasStableIds(true);
        filesList.setAdapter(filesAdapter);
        // Set after the adapter exists, so the first rebuildItems sends message 7.
        loaded = true;
        // A scanner exists before the posted check below reads it; when permission is granted, a
        // fresh instance replaces this one.
        scanner = new FileScanner2(this, recoveryType, this);
        if (SdkVersions.isPermissionGranted() == true) {
            scanner = new FileScanner2(this, recoveryType, this);
        }
        // Posted so the scan starts after the list view is attached, and only if the current
        // scanner is not already running.
        filesList.post(new Runnable() {
            @Override
            public void run() {
                if (scanner.isScanning() == false) {
                    startScan();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the activity as destroyed once the framework has torn it down.
        destroyed = true;
    }

    /**
     * Task result callback. It is ignored once the activity is finishing. A positive result sets
     * the message on the recovery or the deletion dialog, and deletion also refreshes the list.
     * Zero or less shows a failure toast chosen by event.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onRecoveryResult(RecoveryEvent event, int result) {
        if (isFinishing()) return;
        if (result > 0) {
            if (event == RecoveryEvent.Recovery) {
                resultDialog.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}) + result + recoveryType.unit() + recoveryType.serviceName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                messageDialog.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}) + result + recoveryType.unit() + recoveryType.serviceName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                filesAdapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(this, event == RecoveryEvent.Recovery ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Deletes the temporary preview copy on return from the preview screen and clears the
        // marker, so each copy is deleted once.
        if (previewCreated && previewFile != null) {
            previewFile.delete();
            previewCreated = false;
        }
    }

    /**
     * Shows the progress dialog with a message for recovery, for Silk conversion, or for any other
     * event; dismissRecovering hides it.
     */
    @Override
    public void showRecovering(RecoveryEvent event) {
        String msg;
        if (event == RecoveryEvent.Recovery) {
            msg = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (event == RecoveryEvent.SilkConvert) {
            msg = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            msg = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        progressDialog.showMessage(msg);
    }

    /**********
     * util
     **********/
    private long sizeBucket(long size) {
        // Returns the lower bound of the size band used as a group key: 10 MiB, 1 MiB, 100 KiB, 10
        // KiB or 0. For example, 50,000 bytes gives 10240, and 20 MiB gives 10485760.
        if (size >= 10L * 1024 * 1024) {
            return 10L * 1024 * 1024;
        } else if (size >= 1024L * 1024) {
            return 1024L * 1024;
        } else if (size >= 100L * 1024) {
            return 100L * 1024;
        } else if (size >= 10L * 1024) {
            return 10L * 1024;
        } else {
            return 0L;
        }
    }
}
