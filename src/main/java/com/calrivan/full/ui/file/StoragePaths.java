package com.calrivan.full.ui.file;

import app.resources.StringDecoder;

import android.os.Environment;

public class StoragePaths {
    public static String rootPath = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(new byte[]{}, new byte[]{});
    public static String normalizePath(String path) {
        path = path.replace(StringDecoder.decode(new byte[]{}, new byte[]{}),"");
        path = path.replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        path = StringDecoder.decode(new byte[]{}, new byte[]{})+path;

        return path;


    }

}
