/*
 * Builds a day-grouped list of the files in the restored folder of one recovery type, filling
 * collections supplied by the caller. Files are bucketed by local day in a TreeMap, so groups come
 * out in ascending date order. Each group adds a Header item followed by its Item entries. It
 * records the group size in groupSizes and, for each item position, the header position in
 * itemToGroup. The select button is updated through onPostExecute.
 */
package app.recovery.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.FilesHeader;
import com.allatix.android.library.silver.entities.FilesItem;
import com.allatix.android.library.silver.entities.FilesItemType;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.RestoredActivity;
import com.allatix.android.library.silver.utils.FileUtil;
import com.calrivan.full.App;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

public class GroupedFilesLoader extends AsyncTask<Void, Void, Integer> {

    private final WeakReference<RestoredActivity> activityRef;
    private final RecoveryType type;
    private final List<FilesItem> items;
    /**
     * Keyed by each header's list position, holding the number of files in that group.
     */
    private final Map<Integer, Integer> groupSizes;
    /**
     * Keyed by each file item's list position, holding the list position of its group's header.
     */
    private final Map<Integer, Integer> itemToGroup;

    public GroupedFilesLoader(RestoredActivity activity, List<FilesItem> items,
                              RecoveryType type,
                              Map<Integer, Integer> groupSizes,
                              Map<Integer, Integer> itemToGroup) {
        this.activityRef = new WeakReference<>(activity);
        this.type = type;
        this.items = items;
        this.groupSizes = groupSizes;
        this.itemToGroup = itemToGroup;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        try {
            activityRef.get().updateSelectButton(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongThread")
    @Override
    public Integer doInBackground(Void... voids) {
        int counter = 0;
        // The date pattern is a decoded string, and it formats each header's label.
        SimpleDateFormat fmt = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + App.getInstance().getFilesDir());
        // FileOnlyFilter drops subdirectories; listFiles returns null if the folder is missing or
        // unreadable, which leaves all collections untouched and returns 0.
        File restoredFolder = new File(App.getInstance().getFilesDir(), type.restoredFolder());
        File[] allFiles = restoredFolder.listFiles(FileOnlyFilter.INSTANCE);
        if (allFiles != null) {
            // group files by the day they were last modified
            SortedMap<Long, List<File>> dates = new TreeMap<>();
            for (File file : allFiles) {

                // Subtracts the local-time remainder within one day from the raw timestamp, giving
                // the instant of local midnight. Example: offset +2 h and a file at 01:00 UTC
                // (03:00 local) give a remainder of 3 h, so the key is 22:00 UTC the previous day,
                // which is local midnight.
                Long day = file.lastModified() - ((file.lastModified() + TimeZone.getDefault().getOffset(file.lastModified())) % DateUtils.DAY_IN_MILLIS);
                if (!dates.containsKey(day)) {
                    dates.put(day, new ArrayList<File>());
                }
                dates.get(day).add(file);
            }
            // counter starts at 0, so the recorded positions match indices in items only if items
            // was empty when the task began.
            for (Map.Entry<Long, List<File>> date : dates.entrySet()) {
                groupSizes.put(counter, date.getValue().size());
                items.add(new FilesItem(FilesItemType.Header, new FilesHeader(fmt.format(new Date(date.getKey())),
                        date.getValue().size())));

                // Items follow right after their header; a first group of 3 files puts its header
                // at 0, its items at 1 to 3 and the next header at 4.
                int position = counter + 1;
                for (File file : date.getValue()) {
                    // maps the item position to the position of its header
                    itemToGroup.put(position, counter);
                    FilesEntity entity = new FilesEntity(file.getAbsolutePath(), file.length(), file.lastModified());
                    entity.setFilename(file.getName());
                    entity.setSize(FileUtil.getSize(file.length()));
                    entity.setSuffix(FileUtil.getSuffix(file.getName()));
                    items.add(new FilesItem(FilesItemType.Item, entity));
                    position += 1;
                    // Whenever the next position is a multiple of 10, onPostExecute receives 1,
                    // and otherwise 0, while the list is still being built.
                    Integer result = position % 10 == 0 ? 1 : null;
                    if (result != null) {
                        onPostExecute(result);
                    } else {
                        onPostExecute(0);
                    }
                }
                counter = position;
            }
        }
        // The final counter is the number of entries added, headers included; groups of 3 and 2
        // files give 7.
        return counter;
    }
}
