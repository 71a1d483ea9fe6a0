/*
 * Lists the recovered files of one recovery type as a grid or a list, and lets the user select,
 * preview, export or delete them. onCreate reads the type, IDs and export folder from the
 * launching intent and builds the layout manager and FilesAdapter. startLoading then has
 * GroupedFilesLoader fill the items list and the two maps it shares with the adapter. The export
 * and delete tasks work on that same list, so it is cleared in place and never replaced. Preview
 * screens and the unlock screen both use request code 1, and onActivityResult reloads the list
 * when a preview reports a deletion.
 */
package com.allatix.android.library.silver.ui.files;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.adapter.FilesAdapter;
import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.FilesItem;
import com.allatix.android.library.silver.entities.FilesItemType;
import com.allatix.android.library.silver.entities.IRecoveryMultiFileDialog;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.calrivan.full.ui.DarkActivity;
import com.calrivan.full.utils.RecoveryAccess;

import app.dialog.DeleteConfirmDialog;
import app.dialog.DeleteResultDialog;
import app.dialog.LoadingDialog;
import app.recovery.tasks.DeleteFilesTask;
import app.recovery.tasks.ExportAlbumTask2;
import app.recovery.tasks.ExportStorageTask2;
import app.recovery.tasks.GroupedFilesLoader;
import app.resources.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsTracker;
import launcher.RecoveryLauncher;

public class RestoredActivity extends DarkActivity implements FilesAdapter.FilesActionListener, View.OnClickListener, DeleteConfirmDialog.DeleteConfirmListener, IRecoveryMultiFileDialog {

    /**
     * Set from the intent; it is shown in the export path text, passed to each preview, and
     * returned by getExportFolder.
     */
    private String exportFolder;
    /**
     * One list shared by reference with the adapter, the loader and the export and delete tasks,
     * so reloads must clear it rather than assign a new list.
     */
    private List<FilesItem> items;
    private RecyclerView recyclerView;
    /**
     * Both maps go to the loader and the adapter and are emptied together with items on every
     * reload.
     */
    private Map<Integer, Integer> positionMap = new HashMap<>();
    private Map<Integer, Integer> progressMap = new HashMap<>();
    private RecoveryType recoveryType;
    private FilesAdapter adapter;
    private GroupedFilesLoader loader;
    /**
     * Starts from the intent extra and is recomputed each time a request-code-1 screen returns
     * with result 1; its current value is passed to every preview.
     */
    private boolean unlocked;

    private View contentView;
    private View unlockView;

    private int selectedCount;

    private LoadingDialog progressDialog;

    private DeleteConfirmDialog deleteHelper;

    private String recoveryTitle;

    private String sourceId;
    private String targetId;

    private CheckBox selectAllBox;
    private DeleteResultDialog messenger;

    private TextView exportPathView;
    private View selectButton, cancelButton, exportLayout;

    /**
     * Built when the activity is constructed; select-all posts its loop through it.
     */
    Handler mainHandler = new Handler();

    private void startLoading() {
        unlockView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // a reload (a preview deleted its file, or the pay screen came back) lists the folder again from an empty list
        items.clear();
        positionMap.clear();
        progressMap.clear();
        // Refreshing right after the clear keeps the adapter from binding positions past the end
        // of the now-empty list while the new load runs.
        adapter.notifyDataSetChanged();
        // A fresh loader is built for every load, over the same list and maps the adapter already
        // holds.
        loader = new GroupedFilesLoader(this, items, recoveryType, positionMap, progressMap);
        loader.execute();
    }

    @Override
    public void onItemClick(FilesEntity entity) {
        Intent intent;

        // PictureData shares the picture preview; any type outside these four opens nothing.
        if (recoveryType == RecoveryType.Picture || recoveryType==RecoveryType.PictureData) {
            intent = new Intent(this, PictureActivity.class);
        } else if (recoveryType == RecoveryType.Video) {
            intent = new Intent(this, VideoActivity.class);
        } else if (recoveryType == RecoveryType.Voice) {
            intent = new Intent(this, AudioActivity.class);
        } else {
            return;
        }

        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), entity.getPath());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), unlocked);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), recoveryType.name());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), entity.getSuffix());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), targetId);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), sourceId);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), exportFolder);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), recoveryTitle);
        // Request code 1 matches the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onItemLongClick(FilesEntity entity) {
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // Only stored; the delete count in onClick is recounted from the items instead.
        this.selectedCount = count;
    }

    public void showToast(View view){
        Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissRecovering() {
        progressDialog.dismiss();
    }

    /**
     * The whole shared list is handed over; which entries go is left to DeleteFilesTask.
     */
    @Override
    public void onConfirm() {
        new DeleteFilesTask(this, items, recoveryType).execute();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 1 is handled; any other result leaves the list and the
        // unlocked flag unchanged.
        if (requestCode == 1 && resultCode == 1) {
            boolean deleted = data.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            unlocked = RecoveryAccess.isRecoveryTypeAvailable(this, "");
            if (deleted) {
                startLoading();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The select test stands apart from the chain below, so after it runs that chain is still
        // checked, but no other id there can match.
        if (id == R.id.select) {
            adapter.setEditable(true);
            adapter.notifyDataSetChanged();
            // Every type except Picture and Video, PictureData included, shows the export path
            // while editing.
            if (recoveryType != RecoveryType.Picture && recoveryType != RecoveryType.Video) {
                exportPathView.setVisibility(View.VISIBLE);
            }
            cancelButton.setVisibility(View.VISIBLE);
            selectButton.setVisibility(View.GONE);
            exportLayout.setVisibility(View.VISIBLE);
        }

        if (id == R.id.cancel) {
            adapter.setEditable(false);
            adapter.notifyDataSetChanged();
            if (recoveryType != RecoveryType.Picture && recoveryType != RecoveryType.Video) {
                exportPathView.setVisibility(View.GONE);
            }
            cancelButton.setVisibility(View.GONE);
            selectButton.setVisibility(View.VISIBLE);
            exportLayout.setVisibility(View.GONE);
        } else if (id == R.id.export) {
            // Picture, Video and PictureData export to the album, and every other type exports to
            // storage.
            if (recoveryType == RecoveryType.Picture || recoveryType == RecoveryType.Video || recoveryType == RecoveryType.PictureData) {
                new ExportAlbumTask2(this, this, items, recoveryType).execute();
            } else {
                new ExportStorageTask2(this, this, items, recoveryType).execute();
            }
        } else if (id == R.id.delete) {
            // For example, with one day header and two files checked, count ends at 2.
            int count = 0;
            for (FilesItem entity : items) {
                // select-all checks the day headers too: only files are counted
                if (entity.isChecked() && entity.getItemType() == FilesItemType.Item) {
                    count++;
                }
            }
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + count);
            deleteHelper.showDeleteCount(recoveryType, count);
        } else if (id == R.id.openVip) {
            // Uses the same request code as the previews, so coming back from the unlock screen
            // refreshes unlocked.
            startActivityForResult(RecoveryLauncher.launch(this, sourceId, targetId), 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restored);

        Intent intent = getIntent();
        // valueOf throws if the extra is missing or names no RecoveryType, so the caller must
        // always pass a valid type name.
        recoveryType = RecoveryType.valueOf(intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        setToolbarTitle(StringDecoder.decode(new byte[]{}, new byte[]{}) + recoveryType.serviceName());
        unlocked = intent.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        sourceId = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        targetId = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        AnalyticsTracker.track(StringDecoder.decode(new byte[]{}, new byte[]{}), targetId, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        exportFolder = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        recoveryTitle = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));

        //export path
        exportPathView = findViewById(R.id.exportPath);
        exportPathView.setVisibility(View.GONE);
        if (recoveryType != RecoveryType.Picture && recoveryType != RecoveryType.Video) {
            exportPathView.setText(StringDecoder.decode(new byte[]{}, new byte[]{}) + recoveryType.serviceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + exportFolder + StringDecoder.decode(new byte[]{}, new byte[]{}) + recoveryType.serviceName());
        }

        items = new ArrayList<FilesItem>();
        recyclerView = findViewById(R.id.recyclerView);
        // Picture gives 4 columns, Video 3, and any other type 1; the next line raises PictureData
        // to 4. Voice, for example, keeps 1 and gets a vertical LinearLayoutManager.
        int spanCount = recoveryType == RecoveryType.Picture ? 4 : recoveryType == RecoveryType.Video ? 3 : 1;
        spanCount = recoveryType == RecoveryType.PictureData? 4 : spanCount;
        if (spanCount > 1) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
            // The anonymous lookup needs a final copy, since spanCount is reassigned above.
            final int finalSpanCount = spanCount;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 0 takes the whole row
                    return adapter.getItemViewType(position) != 0 ? 1 : finalSpanCount;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }
        // The span lookup reads the adapter field only when a layout happens, so setting the
        // layout manager before this line is fine.
        adapter = new FilesAdapter(this, recoveryType, items, positionMap, progressMap, false, this);
        adapter.setSelectMode(true);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        selectAllBox = findViewById(R.id.select_all);
        selectButton = findViewById(R.id.select);
        cancelButton = findViewById(R.id.cancel);
        exportLayout = findViewById(R.id.exportLayout);
        TextView exportButton = findViewById(R.id.export);

        if (recoveryType == RecoveryType.Picture || recoveryType == RecoveryType.Video || recoveryType==RecoveryType.PictureData) {
            exportButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            exportButton.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        selectButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);

        // The select button stays hidden until updateSelectButton reports a count above zero.
        selectButton.setVisibility(View.GONE);
        exportLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        contentView = findViewById(R.id.content);
        unlockView = findViewById(R.id.unlock);
        // Both branches start the load. Only the locked branch shows the unlock view and wires
        // openVip.
        if (unlocked) {
            startLoading();
        } else {
            // files still load, with the unlock view shown above them
            startLoading();
            contentView.setVisibility(View.VISIBLE);
            unlockView.setVisibility(View.VISIBLE);
            findViewById(R.id.openVip).setOnClickListener(this);
        }

        findViewById(R.id.delete).setOnClickListener(this);

        // The dialogs are created after startLoading has already started the loader.
        deleteHelper = new DeleteConfirmDialog(this, this);
        progressDialog = new LoadingDialog(this);
        messenger = new DeleteResultDialog(this);

        // Checking or unchecking select-all sets the flag on every item, day headers included,
        // which is why the delete count filters by item type.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setChecked(isChecked);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Returns the folder read from the intent, or null if that extra was absent.
     */
    public String getExportFolder() {
        return exportFolder;
    }

    @Override
    public void showRecovering(RecoveryEvent event) {
        // Three messages: one for Recovery, one shared by both export events, and one for every
        // other event.
        progressDialog.showMessage(event == RecoveryEvent.Recovery ? StringDecoder.decode(new byte[]{}, new byte[]{}) :
                (event == RecoveryEvent.ExportAlbum || event == RecoveryEvent.ExportStorage) ?
                        StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onRecoveryResult(RecoveryEvent event, int total) {
        // Skips the dialog and toast once the activity is finishing.
        if(isFinishing()){
            return;
        }
        String message;
        // A positive total builds a message from the count, the type's unit and its service name.
        // For example, ExportAlbum with total 3 gives the export wording around 3, and the adapter
        // is refreshed. Zero or a negative total shows a long toast instead.
        if (total > 0) {
            if (event == RecoveryEvent.ExportAlbum || event == RecoveryEvent.ExportStorage) {
                message = StringDecoder.decode(new byte[]{}, new byte[]{}) + total + recoveryType.unit() + recoveryType.serviceName() + StringDecoder.decode(new byte[]{}, new byte[]{});
                messenger.setMessage(message);
            } else {
                message = StringDecoder.decode(new byte[]{}, new byte[]{}) + total + recoveryType.unit() + recoveryType.serviceName() + StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            messenger.setMessage(message);
            adapter.notifyDataSetChanged();
        } else {
            if (event == RecoveryEvent.ExportAlbum || event == RecoveryEvent.ExportStorage) {
                message = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                message = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    public void updateSelectButton(Integer selected) {
        // A null count is treated as 0.
        final Integer finalSelected = selected == null ? 0 : selected;
        // Posted to the UI thread so callers on other threads can report counts. It only ever
        // shows the button and never hides it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(finalSelected>0){
                    selectButton.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
