package com.calrivan.full.ui.file;

import app.resources.StringDecoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileTestActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List<DocumentFile> files = new ArrayList<>();
    private FilesshiyiAdapter adapter;
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private Activity activity;

    private void scanStorage(DocumentFile file) {
        scanDirectory(file, "");
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == RESULT_OK) {
            Toast.makeText(this, "" + new File(StringDecoder.decode(new byte[]{}, new byte[]{})).exists(), Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Uri treeUri = data.getData();
                getContentResolver().takePersistableUriPermission(treeUri, (data.getFlags()
                        & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION)));
                DocumentFile treeRoot = DocumentFile.fromTreeUri(this, treeUri);
                scanStorage(treeRoot);
                Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + treeRoot);

            }
        }
    }
    List<DocumentFile> matchedFiles = Collections.synchronizedList(new ArrayList<>());
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_weixin_message_he_testfile);
        activity = this;
        recyclerView = findViewById(R.id.recycle);
        countView = findViewById(R.id.zhang);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Toast.makeText(this, StringDecoder.decode(new byte[]{}, new byte[]{}),Toast.LENGTH_SHORT).show();

        // 获取 ImageView 并加载图片
        ImageView imageView = findViewById(R.id.imageView);
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Glide.with(this)
                .load(uri)
                .placeholder(R.drawable.s_ic_weixin_default_avatar)
                .transform(new RoundedCorners(10))
                .into(imageView);

        adapter = new FilesshiyiAdapter(files);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 20);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}));
                DocumentFile rootDocumentFile = DocumentFile.fromTreeUri(FileTestActivity.this, Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})));
                DocumentFile[] rootFiles = rootDocumentFile.listFiles();
                FileTestActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        files.addAll(Arrays.asList(rootFiles));
                        adapter.notifyDataSetChanged();

                    }
                });

            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                DocumentFile root = DocumentFile.fromTreeUri(FileTestActivity.this, Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})));

                Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}),StringDecoder.decode(new byte[]{}, new byte[]{}));
                for (int i = 0; i < root.listFiles().length; i++) {
                        int finalI = i;
                        executor.submit(
                    new Runnable() {
                        @Override
                        public void run() {
                            scanDirectory(root.listFiles()[finalI], StringDecoder.decode(new byte[]{}, new byte[]{}) + finalI);

                        }
                    });

                }

            }

        }).start();

    }
    ExecutorService executor = Executors.newFixedThreadPool(50);
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }


    void scanDirectory(DocumentFile doc, String path) {
        if (doc.isDirectory()) {

            for (DocumentFile child : doc.listFiles()) {
                if (child.getName().toLowerCase().endsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || child.getName().toLowerCase().endsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || child.getName().toLowerCase().endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    matchedFiles.add(child);
                    addFileToList(child);
                }
                if (child.isDirectory()) {
                    scanDirectory(child, path);
                }
            }
        }
    }
    TextView countView;

    public boolean notifyScheduled = false;

    public void addFileToList(DocumentFile file ) {
        FileTestActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                files.add(file);
                countView.setText(files.size()+ StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (notifyScheduled) return;
                notifyScheduled = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyScheduled = false;
                        adapter.notifyDataSetChanged();
                    }
                }, 2000);
            }
        });

    }

}
