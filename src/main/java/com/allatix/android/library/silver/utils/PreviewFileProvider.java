package com.allatix.android.library.silver.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import java.io.FileNotFoundException;

/**
 * Shares a previewed file: a FileProvider under the authority FilePreviewActivity names. That authority is a
 * hidden string (empty here) and a provider's authorities cannot be empty, so the manifest lists it before the
 * provider's own name (";com.Ruanmengdashi.fileprovider"). FileProvider reads its paths under the whole list,
 * which names no provider: this provider answers under the list and serves the files through a FileProvider
 * that has its own name.
 */
public class PreviewFileProvider extends ContentProvider {

    private final FileProvider files = new FileProvider();

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        ProviderInfo own = new ProviderInfo(info);
        own.authority = info.authority.substring(info.authority.lastIndexOf(';') + 1);
        files.attachInfo(context, own);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return files.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return files.getType(uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return files.openFile(uri, mode);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return files.insert(uri, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return files.update(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return files.delete(uri, selection, selectionArgs);
    }
}
