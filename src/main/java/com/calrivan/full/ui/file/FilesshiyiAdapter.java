package com.calrivan.full.ui.file;

import app.resources.StringDecoder;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

public class FilesshiyiAdapter extends RecyclerView.Adapter<FilesshiyiAdapter.ViewHolder> {
private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private List<DocumentFile> files;
    MessageDiffCallBack diffCallback = new MessageDiffCallBack();

    public FilesshiyiAdapter(List<DocumentFile> files) {
        this.files = files;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weixin_message_he_testfile_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DocumentFile file = files.get(position);
        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView textView = holder.itemView.findViewById(R.id.text);
        ImageView imageView = holder.itemView.findViewById(R.id.video);
        textView.setText(file.getName());
        if(file.getName().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))){
            textView.setTextColor(Color.RED);
        }else{
            textView.setTextColor(Color.BLACK);

        }
        if (!file.getName().toLowerCase().endsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) && !file.getName().toLowerCase().endsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) && !file.getName().toLowerCase().endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(file.getUri())
                    .placeholder(R.drawable.s_ic_weixin_default_avatar)
                    .transform(new RoundedCorners(10))
                    .into(imageView);
        }

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * 针对文件列表的DiffUtil回调
     */
    public class MessageDiffCallBack extends DiffUtil.Callback {
        private List<DocumentFile> oldFiles;
        private List<DocumentFile> newFiles;


        @Override
        public int getOldListSize() {
            return oldFiles != null ? oldFiles.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newFiles != null ? newFiles.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldFiles.get(oldItemPosition).getUri().toString().equals(newFiles.get(newItemPosition).getUri().toString());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            DocumentFile newFile = newFiles.get(newItemPosition);
            DocumentFile oldFile = oldFiles.get(oldItemPosition);
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + oldItemPosition);
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + newItemPosition);
            return true;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView thumbView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text);
            thumbView = itemView.findViewById(R.id.video);
        }
    }
}
