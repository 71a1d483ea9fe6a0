/*
 * Hands FileProvider a copy of the provider info whose authority list is cut down to its last
 * entry.
 */
package com.allatix.android.library.silver.utils;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

/**
 * Shares a previewed file: the FileProvider under the authority FilePreviewActivity names. That authority is a
 * hidden string (empty here) and a provider's authorities cannot be empty, so the manifest lists it before the
 * provider's own name (";com.Ruanmengdashi.fileprovider"); FileProvider reads its paths under one name, its own.
 */
public class PreviewFileProvider extends FileProvider {

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // A copy is changed so the ProviderInfo the system passed in is left untouched.
        ProviderInfo own = new ProviderInfo(info);
        // Example: "a;b" becomes "b"; with no ';', lastIndexOf gives -1 and the whole authority is
        // kept.
        own.authority = info.authority.substring(info.authority.lastIndexOf(';') + 1);
        super.attachInfo(context, own);
    }
}
