/*
 * Keeps one UTF-8 string in a single file under the platform data directory, with a preference key
 * as fallback. The static initializer creates the file when the class loads. writeContent replaces
 * the whole file and readContent reads all of it back. If the file can't be opened, the text goes
 * to or comes from AppPreferences instead, with an empty string as the read default.
 */
package com.calrivan.full.utils;

import android.os.Environment;

import com.calrivan.full.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class FileStringStore {
    /**
     * Both fields must stay above the static block, because static initializers run in text order
     * and getStorageFile would otherwise see null.
     */
    private static String dataDirPath = Environment.getDataDirectory().getAbsolutePath();
    private static String fileName = app.resources.StringDecoder.decode(new byte[]{}, new byte[]{});

    static {
        // A failed creation is only logged; later opens then throw FileNotFoundException and use
        // the preference fallback.
        if (!getStorageFile().exists()) {
            try {
                getStorageFile().createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects single bytes and decodes them all as UTF-8 at the end, so multibyte characters are
     * never split. A read error keeps what was read so far, and the stream is closed in every
     * case.
     */
    private static String readStream(FileInputStream is) {
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        int nextByte = 0;
        try {
            while ((nextByte = is.read()) != -1) {
                builder.write(nextByte);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new String(builder.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The file wins whenever it opens, even if empty, so a preference value is returned only while
     * the file can't be opened.
     */
    public static String readContent() {
        try {
            return readStream(new FileInputStream(getStorageFile()));
        } catch (FileNotFoundException e) {
            /**
             * 读取新的file,如果失败就读取sp
             */
            return AppPreferences.getInstance().getString2(App.getInstance(), app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        }
    }

    public static File getStorageFile () {
        return new File(dataDirPath + File.separator + fileName);
    }
    /**
     * FileOutputStream without append truncates, so each call replaces the previous text.
     */
    public static void writeContent(String text) {
        try {
            writeToStream(text, new FileOutputStream(getStorageFile()));
        } catch (FileNotFoundException e) {
            /**
             * 写入新的file,如果失败就写入sp
             */
            AppPreferences.getInstance().putString2(App.getInstance(), app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), text);
        }
    }

    private static String writeToStream(String text, FileOutputStream os) {
        StringBuilder builder = new StringBuilder();
        try {
            os.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }
}
