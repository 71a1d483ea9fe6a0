package com.calrivan.full.ui.file;

import app.resources.StringDecoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StorageFileUtils {

    private static final String TAG = "";
    private static List<String> storageRoots = new ArrayList<>();

    // 辅助方法：查找文件所在的存储根目录
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String findStorageRoot(File file, Context context) {
        String[] roots = getStorageRoots(context);
        for (String root : roots) {
            try {
                if (file.getCanonicalPath().startsWith(root)) {
                    return root;
                }
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    public static DocumentFile toDocumentFile(File file, boolean isDirectory, Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return DocumentFile.fromFile(file);
        }
        String storageRoot = findStorageRoot(file, context);
        if (storageRoot == null) {
            return null;
        }
        boolean baseFolder = false;
        String relativePath = null;
        try {
            String fullPath = file.getCanonicalPath();
            if (!storageRoot.equals(fullPath)) {
                relativePath = fullPath.substring(storageRoot.length() + 1);
            } else {
                baseFolder = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            baseFolder = true;
        }
        String extSdCardPath = PreferenceManager.getDefaultSharedPreferences(context).getString(storageRoot, null);
        Uri treeUri = null;
        if (extSdCardPath != null) {
            treeUri = Uri.parse(extSdCardPath);
        }
        if (treeUri == null) {
            return null;
        }
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri);
        if (baseFolder) {
            return documentFile;
        }
        String[] parts = relativePath.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = documentFile.findFile(parts[i]);
            if (nextDocument == null) {
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = documentFile.createDirectory(parts[i]);
                } else {
                    nextDocument = documentFile.createFile(StringDecoder.decode(new byte[]{}, new byte[]{}), parts[i]);
                }
            }
            if (nextDocument == null) {
                return null;
            }
            documentFile = nextDocument;
        }

        return documentFile;
    }

    public static boolean checkWritable(File file) {
        boolean isExisting = file.exists();
        boolean created = true;
        boolean result = isExisting && file.canWrite();
        // 文件不存在时，通过创建后再删除来检测是否可写
        if (!result && !file.exists()) {
            try {
                if (!file.isDirectory()) {
                    if (!file.createNewFile() || !file.delete()) {
                        created = false;
                    }
                } else if (!file.mkdirs() || !file.delete()) {
                    created = false;
                }
                result = created;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static InputStream openInputStream(Context context, File file) {
        InputStream inputStream = null;
        try {
            boolean noReadPerm = !file.canRead();
            if (noReadPerm && file.exists() && isInStorageRoot(file, context)) {
                DocumentFile document = toDocumentFile(file, false, context);
                if (document != null && document.canRead()) {
                    inputStream = context.getContentResolver().openInputStream(document.getUri());
                }
            } else {
                inputStream = new FileInputStream(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isInStorageRoot(File file, Context context) {
        return findStorageRoot(file, context) != null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String[] getStorageRoots(Context context) {
        if (storageRoots.size() > 0) {
            return storageRoots.toArray(new String[]{});
        }
        File[] files = context.getExternalFilesDirs(StringDecoder.decode(new byte[]{}, new byte[]{}));
        for (File file : files) {
            if (file == null) continue;
            if (file.equals(context.getExternalFilesDir(StringDecoder.decode(new byte[]{}, new byte[]{})))) continue;
            int index = file.getAbsolutePath().lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (index < 0) {
                Log.w(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + file.getAbsolutePath());
                continue;
            }
            String path = file.getAbsolutePath().substring(0, index);
            try {
                path = new File(path).getCanonicalPath();
            } catch (IOException e) {
                // use absolute path
            }
            storageRoots.add(path);
        }
        if (storageRoots.isEmpty()) {
            storageRoots.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return storageRoots.toArray(new String[]{});
    }

    public static InputStream openInputStream(Context context, DocumentFile shareFile) {
        InputStream inputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(shareFile.getUri());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;

    }
}
