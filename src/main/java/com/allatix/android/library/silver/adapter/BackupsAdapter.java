/*
 * RecyclerView adapter over a caller-owned list, bound through the platform two-line list item.
 * text1 gets the filename and text2 the backup time in the user's date format. The list is read on
 * every bind, so callers that change it must notify the adapter.
 */
package com.allatix.android.library.silver.adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allatix.android.library.silver.entities.BackupsItem;

import java.util.List;

/** The backups that BackupScanTask found: name and time of each. */
public class BackupsAdapter extends RecyclerView.Adapter<BackupsAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; getItemCount reflects whatever the owner puts in it.
     */
    private final List<BackupsItem> backups;

    public BackupsAdapter(List<BackupsItem> backups) {
        this.backups = backups;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BackupsItem backup = backups.get(position);
        holder.nameView.setText(backup.getFilename());
        // Only the date is shown; this format leaves out the time of day.
        holder.timeView.setText(DateFormat.getDateFormat(holder.itemView.getContext()).format(backup.getTime()));
    }

    @Override
    public int getItemCount() {
        return backups.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView timeView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(android.R.id.text1);
            timeView = itemView.findViewById(android.R.id.text2);
        }
    }
}
