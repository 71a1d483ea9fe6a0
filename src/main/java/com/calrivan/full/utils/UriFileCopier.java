/*
 * Copies a source, given as a path or URI string, into a folder under a fresh random name and
 * returns where the copy landed, or null on failure. copyFile is the entry point. From Android 10
 * it hands off to copyUriToFile, which takes bare paths, a file-style scheme and a second scheme
 * read through the ContentResolver. Below Android 10 it treats the string as a file path and
 * copies it itself. Streams and the output file are static fields shared by every call, and
 * copyUriToFile's local streams shadow the static ones.
 */
package com.calrivan.full.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.calrivan.full.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class UriFileCopier {
    private static FileInputStream inputStream;
    private static FileOutputStream outputStream;
    private static File outputFile;

    /**
     * Splits on a decoded separator, takes the last segment, and cuts it before a decoded marker
     * if one is present; with separator S and marker M, aSbMc gives b. Both strings act as regular
     * expressions in split. The length check covers a path made only of separators, for which
     * split returns no parts.
     */
    private static String getBaseName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        if (filePath.split(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{})).length > 0) {
            String[] baseparts = filePath.split(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}));
            String finalName = filePath.split(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}))[filePath.split(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{})).length - 1];
            if (finalName.contains(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                finalName = finalName.split(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}))[0];
            }
            return finalName;
        }
        return "";
    }

    /**
     * The result is folder, a decoded string, a 36-character random UUID, another decoded string,
     * then ext, so names within one folder are very unlikely to clash.
     */
    public static String buildUniqueFileName(String folderPath, String ext) {
        return folderPath + app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}) + UUID.randomUUID().toString() + app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}) + ext;
    }

    /**
     * Returns the copy's absolute path, or null if the source can't be opened, the copy throws, or
     * copyUriToFile returns null.
     */
    public static String copyFile(String filePath, String outFolderPath, String ext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File outFile = copyUriToFile(App.getInstance(), filePath, outFolderPath, ext);
            if (outFile == null) {
                return null;
            }
            return outFile.getAbsolutePath();
        }
        // Below Android 10 filePath must be a plain file system path, not a URI; the copy loop
        // moves up to 1024 bytes per read.
        String tempFileName = buildUniqueFileName(outFolderPath, ext);
        try {
            inputStream = new FileInputStream(new File(filePath));
            outputStream = new FileOutputStream(new File(tempFileName));
            int len;
            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            System.out.println(filePath);
            System.out.println(tempFileName);
            return tempFileName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Each stream closes in its own try, so a failing input close still lets the output
            // close.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Needs API 29 because android.os.FileUtils.copy exists only from there. Returns the new file,
     * or null if the copy throws or the scheme matches neither branch.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static File copyUriToFile(Context context, String pathOrUri, String outDir, String ext) {
        File file = null;
        Uri uri = Uri.parse(pathOrUri);
        // A missing scheme means a bare path; the matching scheme is handled the same way, reading
        // the file named by the URI path.
        if (uri.getScheme() == null || uri.getScheme().equals(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{})))  {
            File source = new File(uri.getPath());
            // The name is the base name plus the first four characters of a random UUID, which are
            // hex digits, then a decoded suffix; ext is appended only when non-empty.
            if (TextUtils.isEmpty(ext)) {
                outputFile = new File(outDir,
                        getBaseName(uri.getPath())  + UUID.randomUUID().toString().substring(0, 4) + app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                outputFile = new File(outDir,
                        getBaseName(uri.getPath())  + UUID.randomUUID().toString().substring(0, 4) + app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}) + ext);
            }
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(source);
                outputStream =  new FileOutputStream(outputFile);
                FileUtils.copy(inputStream, outputStream);
                // file is set only after FileUtils.copy returns, so any exception leaves the
                // result null.
                file = outputFile;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (uri.getScheme().equals(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}))){
            // This branch reads through the ContentResolver. The base name still comes from the
            // URI path.
            ContentResolver resolver = context.getContentResolver();
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = resolver.openInputStream(uri);
                // Unlike the path branch, a decoded string separates the base name from the
                // four-character tag, and ext is appended even when empty.
                File target =  new File(outDir, getBaseName(uri.getPath())  + app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}) + UUID.randomUUID().toString().substring(0, 4) + app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}) + ext);
                outputStream = new FileOutputStream(target);
                FileUtils.copy(inputStream, outputStream);
                file = target;
            }catch (Exception e){
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

}
