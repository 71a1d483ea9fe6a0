/*
 * Lists files recovered for one RecoveryType and lets the user preview, filter, sort, select,
 * recover or delete them. initViews reads the launch extras, builds the category bar, the sort
 * popup and the grid or list. It then starts a background thread that drains
 * MainActivity.restoreQueue into allEntities and items. registerDataListener starts FileScanner3
 * or FileScanner4, whose callbacks post new entries to the main thread. Every worker thread
 * reaches the UI through the handler's numbered messages or through filesList.post. items is the
 * full loaded list; sortAndFilter hands the adapter either that list or a filtered, sorted copy of
 * it.
 */
package com.allatix.android.library.silver.ui.files.v;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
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
import app.dialog.RestoredDialog;
import app.dialog.VipDialog;
import app.recovery.tasks.DeleteFilesTask;
import app.resources.StringDecoder;
import app.scan.FileScanListener;
import app.scan.FileScanner3;
import app.scan.FileScanner4;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.adapter.FilesCategoriesAdapter;
import com.allatix.android.library.silver.adapter.v.FilesAdapterV;
import com.allatix.android.library.silver.entities.FilesEntity;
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
import com.allatix.android.library.silver.ui.files.AudioActivity;
import com.allatix.android.library.silver.ui.files.FilePreviewActivity;
import com.allatix.android.library.silver.ui.files.PictureActivity;
import com.allatix.android.library.silver.ui.files.RestoredActivity;
import com.allatix.android.library.silver.ui.files.VideoActivity;
import com.allatix.android.library.silver.utils.FileScanner;
import com.calrivan.full.ui.main.MainActivity;
import com.calrivan.full.utils.SdkVersions;
import com.calrivan.full.utils.RecoveryAccess;
import com.calrivan.full.utils.RecoveryScanner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import analytics.AnalyticsTracker;
import recovery.task.RecoverFilesTask;
import launcher.RecoveryLauncher;
import app.dialog.LoadingDialog;
import popup.SortPopup;

/**
 * Acts as the listener for its own adapters, dialogs, popup, scanner and recovery task, so each of
 * those objects receives this activity and calls back into the methods below.
 */
public class FilesActivityV extends DarkActivity implements FileScanner.OnListener, RecoveryScanner.CountListener, View.OnClickListener, FilesAdapterV.FileSelectionListener, SortPopup.Listener, FilesCategoriesAdapter.OnCategorySelectedListener, DeleteConfirmDialog.DeleteConfirmListener, RestoredDialog.RestoredListener, FilesCloseDialog.FilesCloseListener, VipDialog.VipListener, IRecoveryMultiFileDialog {

    /**
     * Static, so it outlives any one activity; the loading thread appends every document it takes
     * from the queue, including ones that fail conversion, and nothing in this class removes them.
     */
    public static LinkedBlockingDeque<DocumentFile> pendingFiles = new LinkedBlockingDeque<>();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String emptyText = StringDecoder.decode(new byte[]{},
            new byte[]{});
    /**
     * Static counter that limits the automatic tips dialog to three showings per process, across
     * every instance of this activity.
     */
    public static int showCount;
    /**
     * Seeded with zero for each listed category in initViews; completed() then adds one per entity
     * whose category has an entry.
     */
    private Map<FilterCategory, Integer> categoryCounts = new HashMap<>();
    private RecoveryScanner scanner;
    private FilesAdapterV adapter;
    private FilesCategoriesAdapter categoriesAdapter;
    private TextView privacyCount;
    private RestoredDialog restoredDialog;
    private LoadingDialog progressDialog;
    private DeepVipDialog tipsDialog;
    private TextView recoveryButton;
    private View deleteButton;
    private TextView longPressTip;
    private SortPopup sortPopup;
    private FileScanListener listener;
    private String extraPath;
    private Boolean restoreMode;
    private String extraName;
    private String sourcePath;
    private String sourceId;
    private View categoriesLayout;
    private FilesCloseDialog exitDialog;
    private View tipsLayout;
    private RecoveryType recoveryType;
    private RecyclerView categoriesList;
    private View sortButton;
    private DeleteResultDialog messageDialog;
    private CheckedTextView allSelectCheck;
    private VipDialog vipDialog;
    private DeleteConfirmDialog deleteHandler;
    private View footer;
    private RecyclerView filesList;
    /**
     * Mirrors the adapter's selection count; the recovery and delete buttons show a toast instead
     * of acting while it is zero.
     */
    private int checkedCount = 0;
    private View filterMask;
    private View filterLine;
    public File tempFile;
    private List<FilterCategory> categories = new ArrayList<>();
    private FilterCategory filterCategory = FilterCategory.ALL;
    private FilterGroup filterGroup;
    private FilterSort sortOrder;
    private Boolean ready;
    private boolean scanning;
    private int scanCount;
    /**
     * Shown in the toolbar title; addFiles sets it to the size of allEntities, count() to the
     * scanner's figure, and sortAndFilter resets it to zero.
     */
    private int total = 0;
    /**
     * Copy-on-write lists let the loading thread append while the main thread iterates, since each
     * iterator works on a snapshot of the list.
     */
    private final List<FilesEntity> allEntities = new CopyOnWriteArrayList<>();
    private List<FilesItem> items = new CopyOnWriteArrayList<>();
    private final Map<Integer, Integer> childCounts = new HashMap<>();
    private final Map<Integer, Integer> headerCounts = new HashMap<>();
    // UI updates posted from the loading and counting threads
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        @SuppressLint("WrongConstant")
        public boolean handleMessage(Message message) {
            // Codes 1 and 3 only redraw, 4 only retitles, 2 does both, 6 ends the first pass, and
            // 7 reveals the footer and tips; any other code is left unhandled.
            int what = message.what;
            if (what == 1) {
                adapter.notifyDataSetChanged();
                return true;
            }
            if (what == 2) {
                updateFooterCount();
                adapter.notifyDataSetChanged();
                return true;
            }
            if (what == 3) {
                adapter.notifyDataSetChanged();
                return true;
            }
            if (what == 4) {
                updateFooterCount();
                return true;
            }
            if (what == 6) {
                // Sent by the counting thread in completed(), so the list is sorted and filtered
                // only after the category counts exist; selection mode is switched on at that
                // point.
                sortAndFilter(true);
                scanning = false;
                adapter.setSelectionMode(true);
                return true;
            }
            if (what != 7) {
                return false;
            }
            // The long-press hint stays visible only for the three previewable media types.
            if (recoveryType == RecoveryType.Picture || recoveryType == RecoveryType.Video
                    || recoveryType == RecoveryType.Voice) {
                longPressTip.setVisibility(View.VISIBLE);
            }
            footer.setVisibility(View.VISIBLE);
            // Outside restore mode the tips bar is shown and the tips dialog pops up, but only
            // while the static showCount is below three.
            if (!restoreMode) {
                tipsLayout.setVisibility(View.VISIBLE);
                if (showCount < 3) {
                    tipsDialog.show();
                    showCount++;
                }
            }
            // Clearing ready makes code 7 a one-shot: sortAndFilter sends it only while ready is
            // TRUE, which initViews sets once.
            ready = Boolean.FALSE;
            return true;
        }
    });
    public Lock lock = new ReentrantLock();
    public boolean busy = false;
    boolean handled = false;

    /**
     * Defaults are category grouping and the TimeAsc order; that order's comparator in
     * sortAndFilter puts the newest file first.
     */
    public FilesActivityV() {
        this.filterGroup = FilterGroup.Category;
        this.sortOrder = FilterSort.TimeAsc;
        this.ready = Boolean.FALSE;
        this.scanning = false;
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        // Stored so onClick can refuse to recover or delete nothing.
        this.checkedCount = selectedCount;
        if (selectedCount > 0) {
            // The label joins a prefix, the count, the type's unit and service name, and a suffix.
            SpannableStringBuilder sb = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + selectedCount + this.recoveryType
                    .unit() + this.recoveryType.serviceName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Shrinks everything after the first four characters to 60% size. For a 12-character
            // label, characters 4 to 11 are shrunk; a label shorter than four characters gets an
            // empty span.
            sb.setSpan(new RelativeSizeSpan(0.6F), Math.min(4, sb.length()), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.recoveryButton.setText(sb);
        } else {
            this.recoveryButton.setText(emptyText);
        }
    }

    @Override
    public void onClose() {
        this.finish();
    }

    /**
     * Builds the toolbar title from the current category name and the type's service name. The
     * total is appended only when the adapter has at least one row.
     */
    public void updateFooterCount() {
        // A null filterCategory falls back to a fixed label.
        String category = this.filterCategory != null ? this.filterCategory.getName() + "" : StringDecoder.decode(new byte[]{}, new byte[]{});
        String serviceName = this.recoveryType.serviceName();
        String title = category + serviceName;
        if (this.adapter.getItemCount() > 0) {
            title += StringDecoder.decode(new byte[]{}, new byte[]{}) + this.total + StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        this.setToolbarTitle(title);
    }

    @SuppressLint("WrongConstant")
    public void sortAndFilter(boolean updateAll) {
        // Works on a copy, so items keeps its arrival order and only the adapter sees the sorted
        // result.
        ArrayList<FilesItem> sorted = new ArrayList<>(this.items);
        if (this.sortOrder == FilterSort.TimeAsc) {
            Collections.sort(sorted, new Comparator<FilesItem>() {
                @Override
                public int compare(FilesItem item1, FilesItem item2) {
                    // Compares item2 to item1, so this TimeAsc branch orders by time descending,
                    // newest first.
                    return item2.getEntity().getTime().compareTo(item1.getEntity().getTime());
                }
            });
        } else if (this.sortOrder == FilterSort.SizeAsc) {
            Collections.sort(sorted, new Comparator<FilesItem>() {
                @Override
                public int compare(FilesItem a, FilesItem b) {
                    // Smallest length first; SizeDesc below reverses the arguments to put the
                    // largest first.
                    return a.getEntity().getLength().compareTo(b.getEntity().getLength());
                }
            });
        } else if (this.sortOrder == FilterSort.SizeDesc) {
            Collections.sort(sorted, new Comparator<FilesItem>() {
                @Override
                public int compare(FilesItem a, FilesItem b) {
                    return b.getEntity().getLength().compareTo(a.getEntity().getLength());
                }
            });
        } else {
            Collections.sort(sorted, new Comparator<FilesItem>() {
                @Override
                public int compare(FilesItem a, FilesItem b) {
                    // Any other order, including a null sortOrder, sorts by time ascending, oldest
                    // first.
                    return a.getEntity().getTime().compareTo(b.getEntity().getTime());
                }
            });
        }

        // Reset before filtering; nothing in this method recounts it, so a following count() or
        // addFiles() supplies the next value.
        this.total = 0;
        System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // ThirdDay, Weixin and Album build a new list of matching items. Every other category,
        // including ALL and the other listed categories, gets the full sorted copy without
        // filtering.
        if (this.filterCategory == FilterCategory.ThirdDay) {
            ArrayList<FilesItem> arr = new ArrayList<>();
            Iterator<FilesItem> it = sorted.iterator();

            while (it.hasNext()) {
                FilesItem fi = it.next();
                if (this.isWithinThreeDays(fi.getEntity())) {
                    arr.add(fi);
                }
            }

            this.adapter.setItems(arr);
        } else if (this.filterCategory == FilterCategory.Weixin) {
            List<FilesItem> arr = new ArrayList<>();
            Iterator<FilesItem> it = sorted.iterator();

            while (it.hasNext()) {
                FilesItem fi = it.next();
                if (this.isWeixinFile(fi.getEntity())) {
                    arr.add(fi);
                }
            }

            this.adapter.setItems(arr);
        } else if (this.filterCategory == FilterCategory.Album) {
            List<FilesItem> arr = new ArrayList<>();
            int i = 0;

            // Same filtering as the loops above, written as an indexed loop.
            for (int size = sorted.size(); i < size; ++i) {
                FilesItem fi = sorted.get(i);
                if (isAlbumFile(fi.getEntity())) {
                    arr.add(fi);
                }
            }

            this.adapter.setItems(arr);
        } else {
            this.adapter.setItems(sorted);
        }

        this.adapter.notifyDataSetChanged();
        // Sent through the handler so the title update takes its own turn on the main thread.
        this.handler.sendEmptyMessage(4);
        System.out.println(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        // The first call after initViews also triggers code 7 to reveal the footer and tips.
        if (this.ready) {
            this.handler.sendEmptyMessage(7);
        }
    }

    @Override
    public synchronized void addFiles(List<FilesEntity> files) {
        int i = 0;
        this.allEntities.addAll(files);

        for (int size = files.size(); i < size; ++i) {
            this.items.add(new FilesItem(FilesItemType.Item, files.get(i)));
        }

        // The total follows allEntities, so it counts every entity added so far, not only the rows
        // the current filter shows.
        this.total = this.allEntities.size();
        this.handler.sendEmptyMessage(4);
    }

    @Override
    public void onDone() {
        Intent intent = new Intent(this, RestoredActivity.class);
        intent.putExtra(StringDecoder.decode(new byte[]{},
                new byte[]{}), this.recoveryType.name());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.restoreMode);
        intent.putExtra(StringDecoder.decode(new byte[]{},
                new byte[]{}), this.sourcePath);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.sourceId);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.extraName);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.extraPath);
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onFilterChanged(int filterType, Object value) {
        if (filterType == 0) {
            this.filterCategory = (FilterCategory) value;
        } else if (filterType == 1) {
            this.sortOrder = (FilterSort) value;
        } else {
            this.filterGroup = (FilterGroup) value;
        }

        this.refresh();
    }

    @Override
    public void completed() {
        System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Iterates a snapshot of allEntities; entities added during the walk are not
                // counted.
                Iterator<FilesEntity> it = allEntities.iterator();

                while (it.hasNext()) {
                    FilesEntity entity = it.next();

                    try {
                        // A category with no entry in categoryCounts returns null, and unboxing it
                        // throws. The catch only logs that entity, which is left uncounted.
                        categoryCounts.put(entity.getCategory(), categoryCounts.get(entity.getCategory()) + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                handler.sendEmptyMessage(6);
            }
        })).start();
    }

    @Override
    public void count(int count) {
        // The scanner's count replaces the total, and code 2 retitles and redraws the list.
        this.total = count;
        this.handler.sendEmptyMessage(2);
    }

    @Override
    public void onOpenVip() {
        Intent intent = RecoveryLauncher.buildIntent(this, this.sourceId, this.sourcePath);
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void dismissRecovering() {
        this.progressDialog.dismiss();
    }

    @Override
    public void onCategorySelected(FilterItem<FilterCategory> category, int previousIndex, int position) {
        this.filterCategory = category.getValue();
        this.categoriesAdapter.notifyDataSetChanged();
        this.refresh();
    }

    @Override
    public void onFileClick(FilesEntity entity) {
        final Intent intent;
        // Only the picture, video and voice types have a preview screen; every other type returns
        // here without opening anything.
        switch (this.recoveryType) {
            case Picture:
            case PictureData:
                intent = new Intent(this, PictureActivity.class);
                break;
            case Video:
                intent = new Intent(this, VideoActivity.class);
                break;
            case Voice:
                try {
                    // The voice preview gets a native library loaded before the audio screen
                    // starts.
                    System.loadLibrary(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent = new Intent(this, AudioActivity.class);
                break;
            default:
                return;
        }

        if (entity.getPath().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Content URIs are copied to a temporary file for preview
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.i(StringDecoder.decode(new byte[]{},
                        new byte[]{}), StringDecoder.decode(new byte[]{},
                        new byte[]{}) + entity.getPath());
                File file = FilePreviewActivity.copyUriToFile(this, Uri.parse(entity.getPath()));
                // If copying fails, a toast is shown and no preview opens.
                if (file == null) {
                    Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    return;
                }

                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), file.getPath());
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), entity.getPath());
                // Remembered so onResume can delete the copy once the user comes back from the
                // preview.
                this.tempFile = file;
                this.tempFileCreated = true;
            } else {
                intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), entity.getPath());
            }
        } else {
            intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), entity.getPath());
        }

        // The remaining extras pass the file's base path, suffix and this screen's launch context
        // on to the preview screen.
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), entity.getBasePath());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.restoreMode);
        intent.putExtra(StringDecoder.decode(new byte[]{},
                new byte[]{}), this.recoveryType.name());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), entity.getSuffix());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.sourcePath);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.sourceId);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), this.extraName);
        intent.putExtra(StringDecoder.decode(new byte[]{},
                new byte[]{}), this.extraPath);
        this.startActivityForResult(intent, 1);
    }

    @Override
    public void onFileLongClick(FilesEntity entity) {
    }

    @Override
    public void onConfirm() {
        (new DeleteFilesTask(this, new ArrayList<>(this.items), this.recoveryType)).execute();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 from a request-1 child is handled, and data must then be
        // non-null. restoreMode is then recomputed from RecoveryAccess, which changes how the
        // delete button behaves.
        if (requestCode == 1 && resultCode == 1) {
            Boolean success = data.getBooleanExtra(StringDecoder.decode(new byte[]{},
                    new byte[]{}), false);
            this.restoreMode = RecoveryAccess.isRecoveryTypeAvailable(this, "");
            success.booleanValue();
        }

    }

    @Override
    public void onBackPressed() {
        // During a scan, back stops the scanner instead of leaving; otherwise the exit dialog asks
        // first.
        if (this.scanning) {
            this.scanner.onStopScan();
        } else {
            this.exitDialog.show();
        }
    }

    private void initViews() {
        Intent intent = this.getIntent();
        // The type extra must hold an exact RecoveryType name; a missing or unknown value makes
        // valueOf throw, and the activity cannot start.
        this.recoveryType = RecoveryType.valueOf(intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.sourcePath = intent.getStringExtra(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        AnalyticsTracker.trackEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), this.sourcePath, StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.restoreMode = intent.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        this.sourceId = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.extraName = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.extraPath = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Every dialog is built up front and reused; most receive this activity as their listener.
        this.progressDialog = new LoadingDialog(this);
        this.restoredDialog = new RestoredDialog(this, this);
        this.vipDialog = new VipDialog(this, this);
        this.messageDialog = new DeleteResultDialog(this);
        this.deleteHandler = new DeleteConfirmDialog(this, this, this);
        this.tipsDialog = new DeepVipDialog(this, this.recoveryType, this);
        this.exitDialog = new FilesCloseDialog(this, this.recoveryType, this);
        this.allSelectCheck = findViewById(R.id.allSelect);
        this.allSelectCheck.setOnClickListener(this);
        this.recoveryButton = findViewById(R.id.recovery);
        this.recoveryButton.setOnClickListener(this);
        this.deleteButton = findViewById(R.id.delete);
        this.deleteButton.setOnClickListener(this);
        this.tipsLayout = findViewById(R.id.tipsLayout);
        TextView tipsText;

        // The two tips texts share the same pattern: a clickable segment between start and end
        // opens the tips dialog, followed by text naming the service.
        if (this.restoreMode) {
            tipsText = findViewById(R.id.tips);
            SpannableStringBuilder sb = new SpannableStringBuilder(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            // start and end cover exactly the second appended segment, so only that part of the
            // text reacts to taps.
            int start = sb.length();
            sb.append(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            int end = sb.length();
            sb.append(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            sb.append(this.recoveryType.serviceName());
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    tipsDialog.show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.files_tips_link));
                    ds.setUnderlineText(false);
                }
            };
            sb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipsText.setText(sb);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            tipsText.setMovementMethod(LinkMovementMethod.getInstance());
            this.findViewById(R.id.tipsClose).setOnClickListener(this);
            // The programmatic click runs onClick for tipsClose, which hides the tips bar at once
            // in restore mode.
            this.findViewById(R.id.tipsClose).performClick();
        } else {
            tipsText = this.findViewById(R.id.tips);
            SpannableStringBuilder mainSb = new SpannableStringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The first four characters, or fewer for a shorter text, open the VIP launcher
            // through onOpenVip.
            mainSb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onOpenVip();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.files_tips_link));
                    ds.setUnderlineText(false);
                }
            }, 0, Math.min(4, mainSb.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Outside restore mode the close button is hidden, so the tips bar cannot be
            // dismissed.
            this.findViewById(R.id.tipsClose).setVisibility(View.GONE);
            int tStart = mainSb.length();
            mainSb.append(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            int tEnd = mainSb.length();
            mainSb.append(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            mainSb.append(this.recoveryType.serviceName());
            mainSb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            ClickableSpan txtSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    tipsDialog.show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.files_tips_link));
                    ds.setUnderlineText(false);
                }
            };
            mainSb.setSpan(txtSpan, tStart, tEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipsText.setText(mainSb);
            tipsText.setMovementMethod(LinkMovementMethod.getInstance());
            this.findViewById(R.id.tipsClose).setOnClickListener(this);
        }

        this.footer = this.findViewById(R.id.footer);
        this.longPressTip = this.findViewById(R.id.longPress);
        this.privacyCount = this.findViewById(R.id.yinsicount);
        // Only Picture, Video and Voice get their own hint text; other types keep the layout's
        // text.
        switch (this.recoveryType) {
            case Picture:
                this.longPressTip.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case Video:
                this.longPressTip.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
                break;
            case Voice:
                this.longPressTip.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        this.footer.setVisibility(View.GONE);
        // Visible while loading; footer stays hidden until handler code 7 shows it.
        this.longPressTip.setVisibility(View.VISIBLE);
        this.filterMask = this.findViewById(R.id.filterMask);
        this.filterLine = this.findViewById(R.id.filterLine);
        this.sortButton = this.findViewById(R.id.sort);
        this.sortButton.setOnClickListener(this);
        this.categoriesLayout = this.findViewById(R.id.categoriesAndSortLayout);
        this.categoriesLayout.setVisibility(View.VISIBLE);
        this.findViewById(R.id.empty).setVisibility(View.GONE);
        this.categories = new ArrayList<>();
        // Picture and PictureData offer two categories, Video five, Voice four and Document six;
        // any other type gets only the two fixed entries added below.
        if (this.recoveryType != RecoveryType.PictureData && this.recoveryType != RecoveryType.Picture) {
            if (this.recoveryType == RecoveryType.Video) {
                this.categories.add(FilterCategory.Album);
                this.categories.add(FilterCategory.Weixin);
                this.categories.add(FilterCategory.QQ);
                this.categories.add(FilterCategory.ShortVideo);
                this.categories.add(FilterCategory.Other);
            } else if (this.recoveryType == RecoveryType.Voice) {
                this.categories.add(FilterCategory.Weixin);
                this.categories.add(FilterCategory.QQ);
                this.categories.add(FilterCategory.SoundRecording);
                this.categories.add(FilterCategory.Other);
            } else if (this.recoveryType == RecoveryType.Document) {
                this.categories.add(FilterCategory.PDF);
                this.categories.add(FilterCategory.Word);
                this.categories.add(FilterCategory.Excel);
                this.categories.add(FilterCategory.PPT);
                this.categories.add(FilterCategory.ZIP);
                this.categories.add(FilterCategory.Other);
            }
        } else {
            this.categories.add(FilterCategory.Album);
            this.categories.add(FilterCategory.Weixin);
        }

        ArrayList<FilterItem<FilterCategory>> filterItems = new ArrayList<>();
        // ALL and ThirdDay always lead the bar, ahead of the type's own categories. They get no
        // entry in categoryCounts.
        filterItems.add(new FilterItem(StringDecoder.decode(new byte[]{}, new byte[]{}), FilterCategory.ALL));
        filterItems.add(new FilterItem(StringDecoder.decode(new byte[]{}, new byte[]{}), FilterCategory.ThirdDay));

        for (FilterCategory category : this.categories) {
            filterItems.add(new FilterItem(category.getName(), category));
            // Seeds each listed category with zero so completed() can add to it.
            this.categoryCounts.put(category, 0);
        }

        this.categoriesAdapter = new FilesCategoriesAdapter(filterItems, this);
        LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.categoriesList = this.findViewById(R.id.categories);
        // The third argument centres items vertically in the bar. For example, a 48px bar with
        // 32px items gives (48 - 32) / 2 = 8px.
        this.categoriesList.addItemDecoration(new CategoriesItemDecoration(this.getResources().getDimensionPixelSize(R.dimen.files_categories_item_spacing), this.getResources().getDimensionPixelSize(R.dimen.layout_horizontal_spacing), (int) ((this.getResources().getDimension(R.dimen.s_filterBarHeight) - this.getResources().getDimension(R.dimen.s_categoriesItemHeight)) / 2.0F)));
        this.categoriesList.setLayoutManager(categoriesLayoutManager);
        this.categoriesList.setAdapter(this.categoriesAdapter);
        filterItems = new ArrayList<>();
        FilterSort[] values = FilterSort.values();
        // One popup entry per FilterSort constant, in declaration order.
        for (FilterSort order : values) {
            filterItems.add(new FilterItem(order.getCategoryName(), order));
        }

        this.sortPopup = new SortPopup<>(this, 1, this.filterMask, this.filterLine, filterItems, this, this.sortOrder);
        this.filesList = this.findViewById(R.id.files);
        // Removing the animator keeps the single-row inserts from the scanner callbacks from
        // animating as the list grows.
        this.filesList.setItemAnimator(null);
        this.filesList.setHasFixedSize(true);
        this.filesList.setDrawingCacheEnabled(true);
        this.filesList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Pictures use four columns, videos three, and every other type a single-column list.
        int spanCount = 1;
        if (this.recoveryType == RecoveryType.Picture || this.recoveryType == RecoveryType.PictureData) {
            spanCount = 4;
        } else if (this.recoveryType == RecoveryType.Video) {
            spanCount = 3;
        }

        if (spanCount > 1) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
            final int spanCountFinal = spanCount;
            // Headers span the full row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    try {
                        // Looks the position up in items, the full list; a header takes the whole
                        // row, and a failed lookup also falls back to a full row.
                        return items.get(position).getItemType() != FilesItemType.Header ? 1 : spanCountFinal;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return spanCountFinal;
                    }
                }
            });
            this.filesList.setLayoutManager(gridLayoutManager);
        } else {
            this.filesList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        }

        // The adapter starts on items itself, so rows appended to items appear without calling
        // setItems.
        this.adapter = new FilesAdapterV(this, this.recoveryType, this.items, this.childCounts, this.headerCounts, true, this);
        this.adapter.setHasStableIds(true);
        this.filesList.setAdapter(this.adapter);
        // Set only after the adapter exists, because the next sortAndFilter may send code 7, which
        // uses the footer and tips views.
        this.ready = Boolean.TRUE;
        this.scanner = new RecoveryScanner(this, this.recoveryType, this);
        // Built a second time when the permission check passes, replacing the instance created
        // just above.
        if (SdkVersions.isPermissionGranted()) {
            this.scanner = new RecoveryScanner(this, this.recoveryType, this);
        }

        this.filesList.post(new Runnable() {
            @Override
            public void run() {
                scanner.isRunning();
            }
        });
        // The loader starts only after the adapter and scanner exist, since its first step,
        // completed(), ends in handler code 6, which uses the adapter.
        this.startLoading();
        this.onPostInit();
    }

    List<DocumentFile> documents = new ArrayList<DocumentFile>();
    volatile boolean finished = false;

    // Takes documents queued by MainActivity until the activity is destroyed
    private void startLoading() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                scanCount = 0;
                ArrayList<FilesEntity> entities = new ArrayList<>();

                // Counts categories at start-up, before any queued document has been read.
                completed();
                while (!finished) {
                    try {
                        // The one-second timeout lets the loop re-check finished at least once a
                        // second, so it ends within about a second of onDestroy.
                        DocumentFile newDocument = MainActivity.restoreQueue.poll(1, TimeUnit.SECONDS);
                        if (newDocument == null) continue;
                        pendingFiles.add(newDocument);

                        // Counts every document taken from the queue, including those that convert
                        // to null and are skipped.
                        scanCount++;
                        if (FilesEntity.convert(newDocument, StringDecoder.decode(new byte[]{}, new byte[]{})) == null) {
                            continue;
                        }

                        entities = new ArrayList<>();
                        entities.add(FilesEntity.convert(newDocument, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        addFiles(entities);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Log.i(StringDecoder.decode(new byte[]{},
                        new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
        thread.start();
    }

    private boolean tempFileCreated = false;

    /**
     * Static so other code can apply the same test. The path is lowercased and matched against
     * seven fixed substrings; any one match is enough.
     */
    public static boolean isAlbumFile(FilesEntity entity) {
        String path = entity.getPath().toLowerCase();
        Log.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + path);
        return path.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || path.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || path.contains(StringDecoder.decode(new byte[]{},
                new byte[]{})) || path.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || path.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || path.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || path.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private boolean isWithinThreeDays(FilesEntity entity) {
        // 259200000 ms is 3 × 24 × 60 × 60 × 1000, so a file qualifies if its time lies less than
        // three days before now. A file from 72 hours ago fails, one from 71 hours ago passes.
        return System.currentTimeMillis() - entity.getTime() < 259200000L;
    }

    private boolean isWeixinFile(FilesEntity entity) {
        // Unlike isAlbumFile, this match is case-sensitive because the path is not lowercased.
        String path = entity.getPath();
        return path.contains(StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }

    private void refresh() {
        // Rebuilds the adapter's list from items using the current category and sort order.
        this.sortAndFilter(false);
    }

    private void onPostInit() {
    }

    private void showRestoreDialog() {
        // Reached from the delete button outside restore mode, where deleting needs the VIP step
        // first.
        this.vipDialog.show();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_files);
        // Keeps the screen on while the scan and loading run in this activity.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initViews must come first because the scanner callbacks registered next use
        // recoveryType, filesList and adapter.
        this.initViews();
        this.registerDataListener();
    }

    private void registerDataListener() {
        // For pictures, FileScanner4's recovered-file callback is forwarded to listener. That
        // field is assigned further down this method, and until then the null check drops any
        // callback.
        if (this.recoveryType == RecoveryType.Picture) {
            Log.i(FilesActivityV.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            FileScanner4.setCallback(new FileScanListener() {
                @Override
                public void onDocumentFound(DocumentFile doc) {
                }

                @Override
                public void onFilesFound(FilesEntity entity, List<FilesEntity> videos, List<FilesEntity> audios, List<FilesEntity> pictures, List<FilesEntity> documents) {
                }

                @Override
                public void onFilesRecovered(final FilesEntity found, List<FilesEntity> videos, List<FilesEntity> audios, List<FilesEntity> pictures, List<FilesEntity> documents) {
                    if (listener != null) {
                        Log.i(StringDecoder.decode(new byte[]{},
                                new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + found.getPath());
                        listener.onFilesRecovered(found, videos, audios, pictures, documents);
                    }
                }
            });
        }
        FileScanListener myListener = new FileScanListener() {
            // Replaced on each onFilesFound call; the posted runnable captures the list through a
            // final local, not through this field.
            ArrayList<FilesEntity> newFiles = null;

            @Override
            public void onDocumentFound(DocumentFile doc) {
            }

            @Override
            public void onFilesFound(FilesEntity justFound, List<FilesEntity> videos, List<FilesEntity> audios, List<FilesEntity> pictures, List<FilesEntity> documents) {
                // Each type combines the batch the scanner passes in with what FileScanner4 has
                // collected so far; PictureData uses only the passed pictures.
                if (recoveryType == RecoveryType.PictureData || recoveryType == RecoveryType.Picture) {
                    newFiles = new ArrayList<>(pictures);
                    if (recoveryType == RecoveryType.Picture) {
                        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + FileScanner4.getValidFiles().size());
                        newFiles.addAll(new ArrayList<>(FileScanner4.getValidFiles()));
                    } else {
                        Log.i(StringDecoder.decode(new byte[]{},
                                new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } else if (recoveryType == RecoveryType.Voice) {
                    newFiles = new ArrayList<>(audios);
                    newFiles.addAll(new ArrayList<>(FileScanner4.getVoices()));
                } else if (recoveryType == RecoveryType.Video) {
                    newFiles = new ArrayList<>(videos);
                    newFiles.addAll(new ArrayList<>(FileScanner4.getVideos()));
                } else if (recoveryType == RecoveryType.Document) {
                    newFiles = new ArrayList<>(documents);
                    newFiles.addAll(new ArrayList<>(FileScanner4.getDocuments()));
                }

                final List<FilesEntity> found = newFiles;
                FilesActivityV.this.filesList.post(new Runnable() {
                    @Override
                    public void run() {
                        Iterator<FilesEntity> iterator = found.iterator();

                        while (iterator.hasNext()) {
                            FilesEntity file = iterator.next();
                            // Null entries fail the instanceof test and are skipped.
                            if (file instanceof FilesEntity) {
                                FilesActivityV.this.items.add(new FilesItem(FilesItemType.Item, file));
                            }
                        }

                        // Points the adapter back at the full, unfiltered items, and the title
                        // then shows its size.
                        FilesActivityV.this.adapter.setItems(FilesActivityV.this.items);
                        FilesActivityV.this.setToolbarTitle(StringDecoder.decode(new byte[]{},
                                new byte[]{}) + FilesActivityV.this.items.size());
                        Log.i(StringDecoder.decode(new byte[]{},
                                new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                });
            }

            @Override
            public void onFilesRecovered(final FilesEntity justFound, List<FilesEntity> videos, List<FilesEntity> audios, List<FilesEntity> pictures, List<FilesEntity> documents) {
                Log.i(StringDecoder.decode(new byte[]{},
                        new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The outer test routes picture results on a picture screen to the else branch;
                // otherwise an entity is taken only when its type matches the screen's type.
                if ((recoveryType != RecoveryType.PictureData && recoveryType != RecoveryType.Picture) || justFound.getRecoveryType() != RecoveryType.Picture) {
                    if (recoveryType == RecoveryType.Video && justFound.getRecoveryType() == RecoveryType.Video) {
                        filesList.post(new Runnable() {
                            @Override
                            public void run() {
                                items.add(new FilesItem(FilesItemType.Item, justFound));
                                // If the adapter shows items itself, one row is inserted at the
                                // end, at position 10 when items grows from 10 to 11. Otherwise
                                // refresh rebuilds the filtered copy so the new file is sorted and
                                // filtered too.
                                if (adapter.getItems() == items) {
                                    adapter.notifyItemRangeInserted(items.size() - 1, 1);
                                } else {
                                    refresh();
                                }
                                setToolbarTitle(StringDecoder.decode(new byte[]{}, new byte[]{}) + items.size());
                            }
                        });
                    } else if (recoveryType == RecoveryType.Document && justFound.getRecoveryType() == RecoveryType.Document) {
                        filesList.post(new Runnable() {
                            @Override
                            public void run() {
                                items.add(new FilesItem(FilesItemType.Item, justFound));
                                if (adapter.getItems() == items) {
                                    adapter.notifyItemRangeInserted(items.size() - 1, 1);
                                } else {
                                    refresh();
                                }
                                setToolbarTitle(StringDecoder.decode(new byte[]{}, new byte[]{}) + items.size());
                            }
                        });
                    } else if (recoveryType == RecoveryType.Voice && justFound.getRecoveryType() == RecoveryType.Voice) {
                        filesList.post(new Runnable() {
                            @Override
                            public void run() {
                                items.add(new FilesItem(FilesItemType.Item, justFound));
                                if (adapter.getItems() == items) {
                                    adapter.notifyItemRangeInserted(items.size() - 1, 1);
                                } else {
                                    refresh();
                                }
                                setToolbarTitle(StringDecoder.decode(new byte[]{}, new byte[]{}) + items.size());
                            }
                        });
                    }
                } else {
                    filesList.post(new Runnable() {
                        @Override
                        public void run() {
                            // When the adapter already shows items, this add is skipped, because
                            // the matching branch below adds to that same list and the entity
                            // would otherwise appear twice.
                            if (adapter.getItems() != items) {
                                items.add(new FilesItem(FilesItemType.Item, justFound));
                            }

                            // The new picture goes into the visible list only if it passes the
                            // current category; for any other category it is kept in items alone
                            // until the next refresh.
                            if (filterCategory == FilterCategory.Album && isAlbumFile(justFound)) {
                                adapter.getItems().add(new FilesItem(FilesItemType.Item, justFound));
                                adapter.notifyItemRangeInserted(adapter.getItems().size() - 1, 1);
                            } else if (filterCategory == FilterCategory.ThirdDay && isWithinThreeDays(justFound)) {
                                adapter.getItems().add(new FilesItem(FilesItemType.Item, justFound));
                                adapter.notifyItemRangeInserted(adapter.getItems().size() - 1, 1);
                            } else if (filterCategory == FilterCategory.Weixin && isWeixinFile(justFound)) {
                                adapter.getItems().add(new FilesItem(FilesItemType.Item, justFound));
                                adapter.notifyItemRangeInserted(adapter.getItems().size() - 1, 1);
                            } else if (filterCategory == FilterCategory.ALL) {
                                adapter.getItems().add(new FilesItem(FilesItemType.Item, justFound));
                                adapter.notifyItemRangeInserted(adapter.getItems().size() - 1, 1);
                            }

                            setToolbarTitle(StringDecoder.decode(new byte[]{},
                                    new byte[]{}) + items.size());
                        }
                    });
                }
            }
        };
        // Stored so the FileScanner4 callback above can forward to it.
        this.listener = myListener;
        // Picture, Video, Voice and Document scan through FileScanner3 and PictureData through
        // FileScanner4; any other type starts no scanner.
        if (this.recoveryType == RecoveryType.Picture) {
            FileScanner3.start(this, myListener);
        } else if (this.recoveryType == RecoveryType.Video) {
            FileScanner3.start(this, myListener);
        } else if (this.recoveryType == RecoveryType.Voice) {
            FileScanner3.start(this, myListener);
        } else if (this.recoveryType == RecoveryType.Document) {
            FileScanner3.start(this, myListener);
        } else if (this.recoveryType == RecoveryType.PictureData) {
            FileScanner4.start(this, myListener);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // Recovery works on the adapter's current list, that is, the rows the filter shows, and
        // needs at least one selected item.
        if (view.getId() == R.id.recovery) {
            AnalyticsTracker.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), this.sourcePath,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (this.checkedCount == 0) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.recoveryType.serviceName(), Toast.LENGTH_SHORT).show();
            } else {
                (new RecoverFilesTask(this, this, this.adapter.getItems(), this.recoveryType)).execute();
            }
        } else if (view.getId() == R.id.allSelect) {
            // The new state is the opposite of the checkbox, and it is applied to every visible
            // row; rows hidden by the filter keep their state.
            boolean checked = !this.allSelectCheck.isChecked();
            Iterator<FilesItem> iterator = this.adapter.getItems().iterator();

            while (iterator.hasNext()) {
                FilesItem item = iterator.next();
                item.setChecked(checked);
            }

            this.allSelectCheck.setChecked(checked);
            // The selected count becomes the adapter's full row count or zero, and message 1
            // redraws the checkboxes.
            this.adapter.setSelectedCount(checked ? this.adapter.getItemCount() : 0);
            this.handler.sendEmptyMessage(1);
        } else if (view.getId() == R.id.sort) {
            this.sortPopup.show();
        } else if (view.getId() == R.id.delete) {
            // Outside restore mode deleting goes through the VIP dialog. In restore mode a
            // non-zero selection opens the confirm dialog, whose onConfirm starts the delete task.
            if (!this.restoreMode) {
                this.showRestoreDialog();
            } else if (this.checkedCount == 0) {
                Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}) + this.recoveryType.serviceName(), Toast.LENGTH_SHORT).show();
            } else {
                this.deleteHandler.showDeleteCount(this.recoveryType, this.checkedCount);
            }
        } else if (view.getId() == R.id.tipsClose) {
            this.tipsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity from FileScanner4's static listener and callback so later scan
        // results are not delivered here.
        FileScanner4.clearListener();
        FileScanner4.setCallback(null);
        // Volatile, so the loading thread sees it on its next poll and exits its loop.
        this.finished = true;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onRecoveryResult(RecoveryEvent event, int count) {
        // Results that arrive while the activity is finishing are ignored.
        if (!this.isFinishing()) {
            if (count > 0) {
                String message;
                if (event == RecoveryEvent.Recovery) {
                    message = StringDecoder.decode(new byte[]{}, new byte[]{}) + count + this.recoveryType.unit() + this.recoveryType.serviceName() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    this.restoredDialog.setMessage(message);
                } else if (event == RecoveryEvent.Delete) {
                    message = StringDecoder.decode(new byte[]{}, new byte[]{}) + count + this.recoveryType.unit() + this.recoveryType.serviceName() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    // A fresh dialog is built here rather than reusing messageDialog.
                    new DeleteResultDialog(this).setMessage(message);
                    // Checked items are gathered first and then removed from both the visible list
                    // and items, so the two lists stay in step.
                    List<FilesItem> pendingRemove = new ArrayList<>();
                    Iterator<FilesItem> iterator = this.adapter.getItems().iterator();

                    while (iterator.hasNext()) {
                        FilesItem item = iterator.next();
                        if (item.isChecked()) {
                            pendingRemove.add(item);
                        }
                    }

                    this.adapter.getItems().removeAll(pendingRemove);
                    this.items.removeAll(pendingRemove);
                    this.adapter.notifyDataSetChanged();
                } else {
                    message = StringDecoder.decode(new byte[]{}, new byte[]{}) + count + this.recoveryType.unit() + this.recoveryType.serviceName() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    this.messageDialog.setMessage(message);
                    this.adapter.notifyDataSetChanged();
                }
            } else {
                // With a zero count a toast is shown instead, with one text for recovery and
                // another for every other event.
                Toast.makeText(this, event == RecoveryEvent.Recovery ? StringDecoder.decode(new byte[]{},
                        new byte[]{}) : StringDecoder.decode(new byte[]{},
                        new byte[]{}), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a preview deletes the copy made in onFileClick for content paths; the
        // flag makes this happen only once per copy.
        if (tempFileCreated && tempFile != null) {
            tempFile.delete();
            tempFileCreated = false;
        }
    }

    @Override
    public void showRecovering(RecoveryEvent event) {
        String message;
        // Recovery, SilkConvert and any other event each get their own progress text;
        // dismissRecovering closes the same dialog.
        if (event == RecoveryEvent.Recovery) {
            message = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            message = event == RecoveryEvent.SilkConvert ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        this.progressDialog.showMessage(message);
    }
}
