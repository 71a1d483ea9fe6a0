/*
 * Shows a recovery scan's results as a RecyclerView list in which each header row groups the file
 * rows that follow it, and keeps a running count of checked files. Each row is a FilesItem:
 * getItemViewType sends headers to view type 0 and files to type 1, and onCreateViewHolder picks
 * the file row layout from the RecoveryType given at construction, so onBindViewHolder can cast
 * the holder by that same type. Clicks made in select mode go to updateItemChecked, which changes
 * checked flags, redraws the affected rows and reports the new selectedCount to the
 * FilesActionListener. setSelectMode and setEditable only change flags that are read later, when
 * rows are bound or clicked.
 */
package com.allatix.android.library.silver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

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

import app.resources.StringDecoder;

import java.util.List;
import java.util.Map;

public class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Fixed for the adapter's lifetime, and it decides four things: the file row layout, the
     * holder class, whether a thumbnail or an icon is shown, and the unit text after a header's
     * count.
     */
    private final RecoveryType recoveryType;
    /**
     * Positions index straight into this list, and the adapter changes the items' checked flags in
     * place rather than on a copy it owns.
     */
    private final List<FilesItem> items;
    /**
     * Read only while binding, so a change shows on a row only after that row is bound again.
     */
    private boolean editable;
    private final FilesActionListener listener;
    /**
     * Keyed by a header's position, with the number of file rows directly after it as the value.
     * updateItemChecked needs an entry for every header that can be toggled.
     */
    private Map<Integer, Integer> headerIndexMap;
    private Map<Integer, Integer> itemIndexMap;
    /**
     * Read when a click arrives, not at bind time. While it is false, taps on rows and on header
     * checkboxes do nothing.
     */
    private boolean selectMode = false;
    /**
     * Changed by plus or minus one for each file whose flag flips, and header rows are never
     * counted. It starts from whatever setSelectedCount last set.
     */
    private int selectedCount = 0;

    public FilesAdapter(Context context, RecoveryType recoveryType, List<FilesItem> items, Map<Integer, Integer> headerIndexMap, Map<Integer, Integer> itemIndexMap, boolean editable, FilesActionListener listener) {
        this.context = context;
        this.recoveryType = recoveryType;
        this.items = items;
        this.editable = editable;
        this.listener = listener;
        this.headerIndexMap = headerIndexMap;
        this.itemIndexMap = itemIndexMap;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Sets the base that updateItemChecked adds to, for example 0 after clearing every flag, and
     * tells the listener straight away.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
        listener.onSelectedCountChanged(selectedCount);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // These two values must match the viewType test in onCreateViewHolder.
        return items.get(position).getItemType() == FilesItemType.Header ? 0 : 1;
    }

    public interface FilesActionListener {
        void onItemClick(FilesEntity entity);

        void onSelectedCountChanged(int selectedCount);

        void onItemLongClick(FilesEntity entity);
    }

    /**
     * For a header, this sets the header's own flag and every child's flag, counting only the
     * children that change. For a file row, it changes only the count and redraws the row, so the
     * caller must already have flipped the flag, as the item click listener does. The listener
     * then gets the new total.
     */
    public void updateItemChecked(FilesItem filesItem, int position, boolean checked) {
        if (filesItem.getItemType() == FilesItemType.Header) {
            // a header checks or unchecks the files under it
            filesItem.setChecked(checked);
            // Unboxing the map value throws a NullPointerException if position is not a key; both
            // click listeners catch this. The loop starts at 1 to skip the header, so a header at
            // 3 with value 4 covers rows 4 to 7. If 2 of those 4 rows were already checked,
            // checking the header adds 2.
            for (int j = 1; j <= headerIndexMap.get(position); j++) {
                if (items.get(position + j).isChecked() != checked) {
                    items.get(position + j).setChecked(checked);
                    selectedCount += checked ? 1 : -1;
                }
            }
            // Counts the header plus its children, so in the example above the range starts at 3
            // and covers 5 rows.
            notifyItemRangeChanged(position, headerIndexMap.get(position) + 1);
        } else {
            notifyItemChanged(position);
            selectedCount += checked ? 1 : -1;
        }
        listener.onSelectedCountChanged(selectedCount);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        FilesItem filesItem = items.get(position);
        if (filesItem.getItemType() == FilesItemType.Header) {
            FilesHeader filesHeader = filesItem.getHeader();
            HeaderViewHolder hvh = (HeaderViewHolder) holder;

            hvh.name.setText(filesHeader.getName());
            // Joins the number with the unit string of the recovery type, with nothing between
            // them.
            hvh.count.setText(filesHeader.getCount() + recoveryType.unit());

            if (editable) {
                hvh.checkbox.setChecked(filesItem.isChecked());
                // The tap only counts in select mode, and it asks for the opposite of the header's
                // current flag.
                hvh.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectMode) {
                            try {
                                updateItemChecked(filesItem, position, !filesItem.isChecked());
                            } catch (Exception e) {
                                // Errors here, such as a header missing from headerIndexMap, are
                                // printed and then dropped, so the tap just has no effect.
                                e.printStackTrace();
                            }
                        }
                    }
                });
                hvh.checkbox.setVisibility(View.VISIBLE);
            } else {
                hvh.checkbox.setVisibility(View.GONE);
            }

        } else {
            FilesEntity entity = filesItem.getEntity();
            // These cases must agree with the holder chosen in onCreateViewHolder, or the casts
            // fail. A recovery type not listed here binds no content, but the listeners below are
            // still attached.
            switch (recoveryType) {
                case PictureData:
                case Picture:
                case Video: {
                    PictureViewHolder pvh = (PictureViewHolder) holder;
                    // Using the path as the signature ties cached images to the file path.
                    // override(100, 100) makes Glide decode a small thumbnail instead of the full
                    // image, and the cross-fade shows it when the load finishes.
                    RequestBuilder<Drawable> builder = Glide.with(context).asDrawable().load(entity.getPath()).signature(new ObjectKey(entity.getPath())).skipMemoryCache(false).override(100, 100).transition(DrawableTransitionOptions.withCrossFade());
                    if (recoveryType == RecoveryType.Video) {
                        // For videos, Glide takes the thumbnail from the frame at 1000
                        // microseconds.
                        builder.apply(RequestOptions.frameOf(1000L));
                    }
                    builder.into(pvh.image);
                    pvh.size.setText(entity.getSize());
                    if (editable) {
                        // Picture rows show their check state through the view's selected state,
                        // while headers use setChecked on a CheckedTextView.
                        pvh.checkbox.setSelected(filesItem.isChecked());
                        pvh.checkbox.setVisibility(View.VISIBLE);
                    } else {
                        pvh.checkbox.setVisibility(View.GONE);
                    }
                    break;
                }
                case Voice:
                case Document: {
                    DocViewHolder dvh = (DocViewHolder) holder;
                    String suffix = entity.getSuffix();
                    // TextUtils.isEmpty also catches null, so the hashCode call below never runs
                    // on a null suffix.
                    if (TextUtils.isEmpty(suffix)) {
                        suffix = StringDecoder.decode(new byte[]{}, new byte[]{});
                    }
                    // the suffix is matched by its hash first, then by the name itself
                    int iconType;
                    // A suffix with no matching case gives -1, as does one whose hash matches but
                    // whose name differs, and -1 leads to the default icon. Two different cases
                    // give 13.
                    switch (suffix.hashCode()) {
                        case 96710:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 0 : -1;
                            break;
                        case 98822:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 13 : -1;
                            break;
                        case 99640:
                            // In this case the hash alone decides, so any suffix with this hash
                            // code gets type 1.
                            iconType = 1;
                            break;
                        case 108272:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 2 : -1;
                            break;
                        case 110834:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 3 : -1;
                            break;
                        case 111220:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 4 : -1;
                            break;
                        case 112675:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 5 : -1;
                            break;
                        case 115312:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 6 : -1;
                            break;
                        case 117484:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 7 : -1;
                            break;
                        case 118783:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 8 : -1;
                            break;
                        case 120609:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 9 : -1;
                            break;
                        case 3001843:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 10 : -1;
                            break;
                        case 3088960:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 11 : -1;
                            break;
                        case 3447940:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 12 : -1;
                            break;
                        case 3682393:
                            iconType = suffix.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) ? 13 : -1;
                            break;
                        default:
                            iconType = -1;
                            break;
                    }
                    // Several icon types share one drawable, and every type not listed, -1
                    // included, gets the doc icon.
                    switch (iconType) {
                        case 0: {
                            dvh.icon.setImageResource(R.drawable.files_amr);
                            break;
                        }
                        case 1:
                        case 11: {
                            dvh.icon.setImageResource(R.drawable.files_doc);
                            break;
                        }
                        case 2:
                        case 10: {
                            dvh.icon.setImageResource(R.drawable.files_mp3);
                            break;
                        }
                        case 3: {
                            dvh.icon.setImageResource(R.drawable.files_pdf);
                            break;
                        }
                        case 4:
                        case 12: {
                            dvh.icon.setImageResource(R.drawable.files_ppt);
                            break;
                        }
                        case 5:
                        case 6: {
                            dvh.icon.setImageResource(R.drawable.files_rar);
                            break;
                        }
                        case 7: {
                            dvh.icon.setImageResource(R.drawable.files_wav);
                            break;
                        }
                        case 8:
                        case 13: {
                            dvh.icon.setImageResource(R.drawable.files_xls);
                            break;
                        }
                        case 9: {
                            dvh.icon.setImageResource(R.drawable.files_zip);
                            break;
                        }
                        default: {
                            dvh.icon.setImageResource(R.drawable.files_doc);
                            break;
                        }
                    }
                    dvh.name.setText(entity.getFilename());
                    dvh.size.setText(entity.getSize());
                    dvh.time.setText(FileUtil.getTime(entity.getTime()));
                    if (editable) {
                        dvh.checkbox.setSelected(filesItem.isChecked());
                        // Document rows show or hide the whole checkbox layout, not just the
                        // checkbox.
                        dvh.checkboxLayout.setVisibility(View.VISIBLE);
                    } else {
                        dvh.checkboxLayout.setVisibility(View.GONE);
                    }
                    break;
                }
            }

            // Outside select mode a tap does nothing. In select mode, an editable list toggles the
            // row's check, and a list that can't be edited passes the tap to onItemClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + selectMode);
                    if (selectMode) {
                        if (editable) {
                            try {
                                // The flag is flipped here first because the file branch of
                                // updateItemChecked only adjusts the count and redraws the row.
                                filesItem.setChecked(!filesItem.isChecked());
                                updateItemChecked(filesItem, position, filesItem.isChecked());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            listener.onItemClick(entity);
                        }
                    }
                }
            });
            // The long-click listener is only attached while the list is editable.
            if (editable) {

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Outside select mode the press is not reported. Either way the method
                        // returns false, so the long press is left unconsumed.
                        if (!selectMode) {
                            return false;
                        }
                        listener.onItemLongClick(entity);
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_header, parent, false));
        } else {
            RecyclerView.ViewHolder holder;
            // The holder class chosen here is the one that onBindViewHolder casts to for the same
            // recovery type.
            switch (recoveryType) {
                case Picture:
                case PictureData: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_pic, parent, false);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    if (recoveryType == RecoveryType.Picture || recoveryType == RecoveryType.PictureData) {
                        // Four picture cells fit across the width: a parent 1080 pixels wide gives
                        // rows 270 high. The value comes from the parent's measured width, so a
                        // parent not yet measured gives a height of 0.
                        layoutParams.height = (int) (parent.getMeasuredWidth() / 4F);
                    } else {
                        layoutParams.height = (int) (parent.getMeasuredWidth() / 2.3F);
                    }
                    view.setLayoutParams(layoutParams);
                    holder = new PictureViewHolder(view);
                    break;
                }
                case Video: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_pic, parent, false);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    if (recoveryType == RecoveryType.Picture || recoveryType == RecoveryType.PictureData) {
                        layoutParams.height = (int) (parent.getMeasuredWidth() / 4F);
                    } else {
                        // Video rows are taller: 1080 / 2.3 is about 469.57, which the cast cuts
                        // to 469.
                        layoutParams.height = (int) (parent.getMeasuredWidth() / 2.3F);
                    }
                    view.setLayoutParams(layoutParams);
                    holder = new PictureViewHolder(view);
                    break;
                }
                case Voice:
                case Document: {
                    holder = new DocViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_doc, parent, false));
                    break;
                }
                default: {
                    // Any other recovery type throws, so only the five types listed above can have
                    // file rows.
                    throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}) + recoveryType);
                }
            }
            return holder;
        }
    }

    /**
     * Used for both picture and video rows, which share the item_files_pic layout.
     */
    static class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView size;
        View checkbox;

        public PictureViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            size = view.findViewById(R.id.size);
            checkbox = view.findViewById(R.id.checkbox);
        }
    }

    /**
     * Used for voice and document rows, from the item_files_doc layout.
     */
    static class DocViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView time;
        TextView size;
        View info;
        View imageLayout;
        ImageView checkbox;
        View checkboxLayout;

        public DocViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.image);
            name = view.findViewById(R.id.text);
            time = view.findViewById(R.id.time);
            size = view.findViewById(R.id.size);
            info = view.findViewById(R.id.info);
            imageLayout = view.findViewById(R.id.image_layout);
            checkbox = view.findViewById(R.id.checkbox);
            checkboxLayout = view.findViewById(R.id.checkboxLayout);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView count;
        CheckedTextView checkbox;

        public HeaderViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            count = view.findViewById(R.id.count);
            checkbox = view.findViewById(R.id.checkbox);
        }
    }
}
