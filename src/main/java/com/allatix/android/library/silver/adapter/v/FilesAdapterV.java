/*
 * Shows recovered files in a RecyclerView as one flat list in which header rows introduce groups
 * of entity rows. The RecoveryType given at construction picks one entity layout for the whole
 * adapter. Check state lives on each FilesItem, and the adapter keeps a running selectedCount that
 * it reports to the FileSelectionListener after every change. Taps do nothing until
 * setSelectionMode(true): with selectable set they toggle checks through setItemChecked, otherwise
 * an entity tap goes to onFileClick. A header's checkbox toggles the header and the rows after it,
 * and childCounts, keyed by header position, says how many rows that is.
 */
package com.allatix.android.library.silver.adapter.v;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.FilesHeader;
import com.allatix.android.library.silver.entities.FilesItem;
import com.allatix.android.library.silver.entities.FilesItemType;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.utils.FileUtil;

import java.util.List;
import java.util.Map;

import app.resources.StringDecoder;

public class FilesAdapterV extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the Glide context for every thumbnail load.
     */
    private final Context context;
    private List<FilesItem> items;
    /**
     * Maps a header's adapter position to how many entity rows follow it directly; setItemChecked
     * assumes those rows are contiguous.
     */
    private Map<Integer, Integer> childCounts;
    private Map<Integer, Integer> indexMap;
    private final FileSelectionListener listener;
    private final RecoveryType recoveryType;
    /**
     * Starts false, so every tap and long press is ignored until setSelectionMode(true) is called.
     */
    private boolean selectionMode = false;
    /**
     * When false, checkboxes are hidden, no long-click listener is attached, and entity taps go to
     * onFileClick instead of toggling.
     */
    private boolean selectable;

    /**
     * Counts checked entity rows only; a header's own check never changes it.
     */
    private int selectedCount = 0;

    public FilesAdapterV(Context context,
                         RecoveryType type,
                         List<FilesItem> items,
                         Map<Integer, Integer> childCounts,
                         Map<Integer, Integer> indexMap,
                         boolean selectable,
                         FileSelectionListener listener) {
        this.context = context;
        this.recoveryType = type;
        this.items = items;
        this.selectable = selectable;
        this.listener = listener;
        this.childCounts = childCounts;
        this.indexMap = indexMap;
    }

    /**
     * Swaps the list and redraws every row; childCounts is left as is, so the new list must keep
     * headers and group sizes at the positions it already describes.
     */
    public void setItems(List<FilesItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Only flips the flag; the click listeners read the field when tapped, so bound rows need no
     * rebinding.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Replaces the running total, for example with zero after a bulk clear, and reports it at
     * once; item check flags are untouched, so the caller must keep them consistent with this
     * number.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        listener.onSelectionChanged(selectedCount);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows get type 0 and entities type 1; onCreateViewHolder depends on these values.
        return items.get(position).getItemType() == FilesItemType.Header ? 0 : 1;
    }

    /**
     * Returns the live list, so edits made through it need a notify call to show.
     */
    public List<FilesItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new FileHeaderViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_header, parent, false));
        } else {
            // Entity rows take their layout from recoveryType, not from the item, so every entity
            // in one adapter shares a layout.
            switch (recoveryType) {
                case Video:
                case Picture:
                case PictureData: {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_pic, parent, false);
                    // The cast holds because inflating with the parent and attachToRoot false
                    // gives the view the parent's layout params type.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    switch (recoveryType) {
                        case Picture:
                        case PictureData:
                            // Row height follows the parent's width: with a parent measured at
                            // 1080 pixels, picture rows get 270, and video rows get (int) 469.56,
                            // which is 469; a parent not yet measured gives height 0.
                            layoutParams.height = (int) (parent.getMeasuredWidth() / 4f);
                            break;
                        default:
                            layoutParams.height = (int) (parent.getMeasuredWidth() / 2.3f);
                            break;
                    }
                    itemView.setLayoutParams(layoutParams);
                    return new PictureViewHolder(itemView);
                }
                case Voice:
                case Document:
                    return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_doc, parent, false));
                default:
                    // Any other RecoveryType has no entity layout and fails here, with the type
                    // appended to the message.
                    throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}) + recoveryType);
            }
        }
    }

    /**
     * For a header, this sets its flag and forces each child row to the same state; for an entity,
     * it sets that one row. Either way it redraws the changed rows and reports the new total.
     */
    public void setItemChecked(FilesItem filesItem, int position, boolean checked) {
        items.get(position).setChecked(checked);
        if (filesItem.getItemType() == FilesItemType.Header) {
            // Every header position needs an entry here; a missing entry would unbox null and
            // throw.
            Integer count = childCounts.get(position);
            for (int j = 0; j < count; j++) {
                // Only children whose state actually flips move the count: checking a header with
                // 4 children, 1 already checked, adds 3.
                if (items.get(position + 1 + j).isChecked() != checked) {
                    items.get(position + 1 + j).setChecked(checked);
                    if (checked) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                }
            }
            // Redraws the header and its children together; for a header at 3 with 4 children that
            // is positions 3 through 7.
            notifyItemRangeChanged(position, count + 1);
        } else {
            // An entity row moves the count by one in the direction of checked, and only that row
            // is redrawn.
            if (checked) {
                selectedCount++;
            } else {
                selectedCount--;
            }
            if (checked) {
                items.get(position).setChecked(true);
                notifyItemRangeChanged(position, 1);
            } else {
                items.get(position).setChecked(false);
                notifyItemRangeChanged(position, 1);
            }
        }
        // Reached by both branches, so the listener hears the total after every toggle.
        listener.onSelectionChanged(selectedCount);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        FilesItem filesItem = items.get(position);
        if (filesItem.getItemType() == FilesItemType.Header) {
            FilesHeader header = filesItem.getHeader();
            FileHeaderViewHolder headerHolder = (FileHeaderViewHolder) holder;
            headerHolder.name.setText(header.getName());
            // The count and the type's unit string are joined directly, with no separator added.
            headerHolder.count.setText(header.getCount() + recoveryType.unit());
            if (selectable) {
                headerHolder.checkbox.setChecked(filesItem.isChecked());
                // Toggles only in selection mode, using the position captured when this row was
                // bound.
                headerHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionMode) {
                            setItemChecked(filesItem, position, !filesItem.isChecked());
                        }
                    }
                });
                headerHolder.checkbox.setVisibility(View.VISIBLE);
            } else {
                headerHolder.checkbox.setVisibility(View.GONE);
            }
        } else {
            FilesEntity entity = filesItem.getEntity();
            switch (recoveryType) {
                case Video:
                case Picture:
                case PictureData:
                    PictureViewHolder pictureHolder = (PictureViewHolder) holder;
                    // The path is both the source and the cache signature, and thumbnails decode
                    // at 100 by 100 pixels with a cross-fade.
                    RequestBuilder<Drawable> req = Glide.with(context)
                            .asDrawable()
                            .load(entity.getPath())
                            .signature(new ObjectKey(entity.getPath()))
                            .skipMemoryCache(false)
                            .override(100, 100)
                            .transition(DrawableTransitionOptions.withCrossFade());
                    if (recoveryType == RecoveryType.Video) {
                        // For videos, Glide takes the frame 1000 microseconds in as the thumbnail.
                        req.apply(RequestOptions.frameOf(1000L));
                    }
                    req.into(pictureHolder.image);
                    pictureHolder.size.setText(entity.getSize());
                    if (selectable) {
                        // Entity rows show check state with setSelected on a plain view, while
                        // headers use the CheckedTextView's setChecked.
                        pictureHolder.checkbox.setSelected(filesItem.isChecked());
                        pictureHolder.checkbox.setVisibility(View.VISIBLE);
                    } else {
                        pictureHolder.checkbox.setVisibility(View.GONE);
                    }
                    break;
                case Voice:
                case Document:
                    DocumentViewHolder docHolder = (DocumentViewHolder) holder;
                    int resId;
                    String suffix = entity.getSuffix();
                    // A null or empty suffix is replaced before hashCode is called, so the switch
                    // never sees null.
                    if (TextUtils.isEmpty(suffix)) suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
                    // Suffixes are matched by hash code first, then by equality
                    int suffixIndex;
                    switch (suffix.hashCode()) {
                        case 96710:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 0 : -1;
                            break;
                        case 108272:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 1 : -1;
                            break;
                        case 110834:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 2 : -1;
                            break;
                        case 111220:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 3 : -1;
                            break;
                        case 112675:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 4 : -1;
                            break;
                        case 115312:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 5 : -1;
                            break;
                        case 117484:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 6 : -1;
                            break;
                        case 118783:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 7 : -1;
                            break;
                        case 120609:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 9 : -1;
                            break;
                        case 3001843:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 10 : -1;
                            break;
                        case 3088960:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 11 : -1;
                            break;
                        case 3447940:
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 12 : -1;
                            break;
                        case 3682393:
                            // This hash yields index 8, which the icon switch groups with 7, so
                            // the icon depends on the index, not on the case order.
                            suffixIndex = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 8 : -1;
                            break;
                        default:
                            suffixIndex = -1;
                            break;
                    }
                    // Several indexes share one icon (4 and 5, 7 and 8, 10 to 12). A hash hit that
                    // fails equals gives -1 just like an unknown hash, and falls through to
                    // no_selected_dot.
                    switch (suffixIndex) {
                        case 0:
                            resId = R.drawable.files_amr;
                            break;
                        case 1:
                            resId = R.drawable.files_mp3;
                            break;
                        case 2:
                            resId = R.drawable.files_pdf;
                            break;
                        case 3:
                            resId = R.drawable.files_ppt;
                            break;
                        case 4:
                        case 5:
                            resId = R.drawable.files_rar;
                            break;
                        case 6:
                            resId = R.drawable.files_wav;
                            break;
                        case 7:
                        case 8:
                            resId = R.drawable.files_xls;
                            break;
                        case 9:
                            resId = R.drawable.files_zip;
                            break;
                        case 10:
                        case 11:
                        case 12:
                            resId = R.drawable.files_doc;
                            break;
                        default:
                            resId = R.drawable.no_selected_dot;
                            break;
                    }
                    docHolder.thumbnail.setImageResource(resId);
                    docHolder.nameView.setText(entity.getFilename());
                    docHolder.sizeView.setText(entity.getSize());
                    // The raw time value is formatted for display by FileUtil.getTime.
                    docHolder.timeView.setText(FileUtil.getTime(entity.getTime()));
                    if (selectable) {
                        docHolder.checkbox.setSelected(filesItem.isChecked());
                        docHolder.checkboxLayout.setVisibility(View.VISIBLE);
                    } else {
                        docHolder.checkboxLayout.setVisibility(View.GONE);
                    }
                    break;
            }
            // Every entity row gets this listener, but it returns at once outside selection mode.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectionMode) {
                        return;
                    }
                    if (selectable) {
                        // Toggles relative to the item's current flag, so repeated taps alternate
                        // checked and unchecked.
                        setItemChecked(filesItem, position, !filesItem.isChecked());
                    } else {
                        listener.onFileClick(entity);
                    }
                }
            });
            if (selectable) {
                // Long presses are wired only for selectable adapters, and they too are ignored
                // outside selection mode.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!selectionMode) {
                            return false;
                        }
                        listener.onFileLongClick(entity);
                        // Returning false leaves the long press unconsumed, so the view's normal
                        // click handling can still run on release.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever rows before it are inserted or
        // removed.
        return position;
    }

    /**
     * onSelectionChanged gets the running total after each toggle or reset. onFileClick fires only
     * for non-selectable adapters in selection mode, and onFileLongClick only for selectable ones
     * in selection mode.
     */
    public interface FileSelectionListener {
        void onFileLongClick(FilesEntity entity);
        void onFileClick(FilesEntity entity);
        void onSelectionChanged(int selectedCount);
    }

    /**
     * Holds the thumbnail, size label and check indicator of a picture or video cell.
     */
    static class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView size;
        View checkbox;

        public PictureViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            size = itemView.findViewById(R.id.size);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Holds a group header's name, item count and CheckedTextView used to check the whole group.
     */
    static class FileHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView count;
        CheckedTextView checkbox;

        public FileHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.count);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Holds the views of a voice or document row; the check state is shown on checkbox, and
     * checkboxLayout is what gets hidden.
     */
    static class DocumentViewHolder extends RecyclerView.ViewHolder {

        View imageLayout;

        ImageView thumbnail;

        TextView nameView;
        TextView sizeView;
        ImageView checkbox;

        View infoView;

        TextView timeView;

        View checkboxLayout;

        public DocumentViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.text);
            timeView = itemView.findViewById(R.id.time);
            sizeView = itemView.findViewById(R.id.size);
            infoView = itemView.findViewById(R.id.info);
            imageLayout = itemView.findViewById(R.id.image_layout);
            checkbox = itemView.findViewById(R.id.checkbox);
            checkboxLayout = itemView.findViewById(R.id.checkboxLayout);
        }
    }

    static private final String decodedLabel = StringDecoder.decode(
            new byte[]{}
            , new byte[]{}
    );

}
