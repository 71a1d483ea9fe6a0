/*
 * Static helpers for a file-recovery library: they read byte ranges, zip entries, SQLite blobs and
 * text from files, hash data to hex strings, sort files into filter categories by suffix or name,
 * format sizes, times and video durations, and turn SILK audio into a WAV file. The methods share
 * no state except the static header log in hexs and the shared date formatter. getFileByteArray
 * calls isImageFile and toHexString to log each new image header once. silk2wav writes the header
 * built by wavHeader ahead of the PCM data it copies.
 */
package com.allatix.android.library.silver.utils;

import app.resources.StringDecoder;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.allatix.android.library.silver.entities.FilterCategory;
import com.allatix.android.library.silver.entities.RecoveryType;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

public class FileUtil {
    /**
     * Builds an uppercase string of each byte's unsigned value in base 16, each followed by a
     * space; values below 16 get the decoded prefix first, so every byte takes the same width.
     */
    public static String toHexString(byte[] bytes) {

        // 每个byte输出为两位十六进制加一个空格
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {

               byte b = bytes[i];

               if ((b & 0xff) < 16) {

                      sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));

               }

               sb.append(Long.toString(b & 0xff, 16) + " ");
        }

        return sb.toString().toUpperCase();
    }


    /**
     * Headers already logged by getFileByteArray; static, so it persists and grows across calls
     * for the life of the process.
     */
    private static List<String> hexs = new ArrayList<>();
    private static final SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));

    /**
     * Hashes the bytes of data in the platform default charset with the decoded algorithm name and
     * renders each digest byte as two lowercase hex digits. On any failure, such as an unknown
     * algorithm, it prints the trace and returns an empty result rather than null.
     */
    public static String digest(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            byte[] digest = md.digest(data.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF);
                // Integer.toHexString drops the leading zero of values below 16, so a 0 is added
                // to keep two digits per byte.
                if (hex.length() < 2) sb.append(0);
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static final char[] hexDigits = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Same hex idea as digest but on raw bytes, using the hexDigits table; returns null instead of
     * an empty result on failure.
     */
    public static String digest2(byte[] buffer) {

      char hexString[];
      try {
         // MessageDigest类为应用程序提供信息摘要算法的功能
         // 信息摘要是安全的单向哈希函数，它接收任意大小的数据，并输出固定长度的哈希值。
         
         // 获得摘要算法的 MessageDigest对象
         MessageDigest mdInst = MessageDigest.getInstance(StringDecoder.decode(new byte[]{12, -70, 116}, new byte[]{}));
         // 使用指定的字节更新摘要
         mdInst.update(buffer);
         // 获得摘要
         byte[] md = mdInst.digest();
         // 把摘要转换成十六进制的字符串形式
         int j = md.length;
         hexString = new char[j * 2];
         int k = 0;
         for (int i = 0; i < j; i++) {
            byte byte0 = md[i];
            // The high nibble comes first: byte 0x3C gives '3' then 'c'. The mask after the shift
            // drops any sign bits of a negative byte.
            hexString[k++] = hexDigits[byte0 >>> 4 & 0xf];
            hexString[k++] = hexDigits[byte0 & 0xf];
         }
         
         return new String(hexString);
         
      } catch (Exception e) {
         return null;
      }
      
   }


    /**
     * Returns the duration as hours, minutes and seconds built from the decoded format pieces, but
     * only when the has-video metadata equals the decoded value; otherwise, or on any failure, it
     * returns null.
     */
    public static String getDuration(String file) {
        MediaMetadataRetriever retriever = null;
        String ret = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file);
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Milliseconds are truncated to whole seconds, then split: 3725000 ms gives 3725
                // s, so sec 5, then 62 minutes gives min 2, then hour 1. Hours are taken modulo
                // 24, so whole days are dropped.
                long dur = Long.parseLong(duration) / 1000;
                long sec = dur % 60;
                dur /= 60;
                long min = dur % 60;
                dur /= 60;
                long hour = dur % 24;
                ret = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), hour) + StringDecoder.decode(new byte[]{}, new byte[]{}) + String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), min) + StringDecoder.decode(new byte[]{}, new byte[]{}) + String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), sec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released in every case, including when parsing a missing duration
            // throws.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Reads up to end bytes starting after the first start bytes of the file, so end is a count,
     * not an absolute offset. It returns null on I/O errors.
     */
    public static byte[] getFileByteArray(String path, long start, long end) {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(path);
            bos = new ByteArrayOutputStream();

            // 跳过开头的 start 个字节
            fis.skip(start);

            byte[] buffer = new byte[1024];
            int bytesRead;
            long totalBytesRead = 0;

            // 读取剩余部分
            while ((bytesRead = fis.read(buffer, 0, buffer.length)) > 0) {
                // 判断读取的总量是否超过 end
                long toBeReadSize = bytesRead + totalBytesRead;
                // The last chunk is trimmed to land exactly on end: with end 1500, the second
                // 1024-byte read gives 2048, so bytesRead drops by 548 to 476 and the total
                // reaches 1500.
                if (toBeReadSize > end) {
                    // 减去多余的部分
                    bytesRead -= toBeReadSize - end;
                }
                System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + path + StringDecoder.decode(new byte[]{}, new byte[]{}) + start + StringDecoder.decode(new byte[]{}, new byte[]{}) + end + StringDecoder.decode(new byte[]{}, new byte[]{}) + bytesRead + StringDecoder.decode(new byte[]{}, new byte[]{}) + totalBytesRead);
                bos.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;
                // With end 0 the first chunk is trimmed to zero, nothing is written and the loop
                // stops, so the result is an empty array.
                if (totalBytesRead >= end) {
                    break;
                }
            }

            bos.flush();
            byte[] data = bos.toByteArray();
            byte[] header = new byte[10];
            // Only data that BitmapFactory can read as an image has its first 10 bytes logged as
            // hex, and each distinct header is logged once.
            if (data.length >= 10 && isImageFile(data)) {
                System.arraycopy(data, 0, header, 0, header.length);
                String hex = toHexString(header);
                if (!hexs.contains(hex)) {
                    System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + hex);
                    hexs.add(hex);
                }
            }
            return data;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Categories are tried in insertion order, which LinkedHashMap keeps, and the first match
     * wins; Other is the fallback.
     */
    public static FilterCategory getFilterCategory(RecoveryType type, String name, String suffix) {
        Map<String, String[]> map = new LinkedHashMap<>();
        // Documents match by exact, case-sensitive suffix, so suffix must be non-null here. Only
        // the PDF and ZIP entries hold strings to compare.
        if (type == RecoveryType.Document) {
            map.put(FilterCategory.PDF.name(), new String[]{StringDecoder.decode(new byte[]{}, new byte[]{})});
            map.put(FilterCategory.Word.name(), new String[]{});
            map.put(FilterCategory.Excel.name(), new String[]{});
            map.put(FilterCategory.PPT.name(), new String[]{});
            map.put(FilterCategory.ZIP.name(), new String[]{StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})});
            for (String k : map.keySet()) {
                String[] values = map.get(k);
                for (String v : values) {
                    if (suffix.equals(v)) {
                        return FilterCategory.valueOf(k);
                    }
                }
            }
        } else {
            map.put(FilterCategory.Weixin.name(), new String[]{});
            map.put(FilterCategory.QQ.name(), new String[]{});
            if (type == RecoveryType.Picture) {
                map.put(FilterCategory.Feishu.name(), new String[]{});
            }
            map.put(FilterCategory.Album.name(), new String[]{});
            for (String k : map.keySet()) {
                String[] values = map.get(k);
                for (String v : values) {
                    // Other types match when the name contains a listed string, ignoring case.
                    if (name.toUpperCase().contains(v.toUpperCase())) {
                        return FilterCategory.valueOf(k);
                    }
                }
            }
        }
        return FilterCategory.Other;
    }

    /**
     * Returns a new list each call: one suffix for Picture, plus two more when isFilterAll is set;
     * one for Video, four for Voice and nine for Document. Any other type gives an empty list.
     */
    public static List<String> getFilterCategorySuffixes(RecoveryType type, boolean isFilterAll) {
        List<String> suffixes = new ArrayList<>();
        if (type == RecoveryType.Picture) {
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (isFilterAll) {
                suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
                suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else if (type == RecoveryType.Video) {
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (type == RecoveryType.Voice) {
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (type == RecoveryType.Document) {
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            suffixes.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return suffixes;
    }

    /**
     * Picks the unit by threshold, dividing by the same mixed factor it tests: 1048576000 is
     * 1024·1024·1000 and 1024000 is 1024·1000. For example, 2048000 bytes divides by 1024000 to
     * give 2 in the second tier, and 1500 bytes gives 1.5 in the third.
     */
    public static String getSize(long bytes) {
        String size;
        DecimalFormat formatter1 = new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        DecimalFormat formatter2 = new DecimalFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (bytes >= 1048576000L) {
            size = formatter1.format(bytes / (1024f * 1024f * 1000f)) + StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (bytes >= 1024000L) {
            size = formatter2.format(bytes / (1024f * 1000f)) + StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (bytes >= 1000) {
            size = formatter2.format(bytes / 1000f) + StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            // Below 1000 the raw count is printed without a formatter.
            size = bytes + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return size;
    }

    /**
     * Returns column 0 of the first row of sql, or null when no row matches; exceptions from
     * opening or querying propagate to the caller.
     */
    public static byte[] getSqliteBLOB(String path, String sql) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            // Read-only access; the handler that does nothing takes the place of the platform's
            // default handling of a corrupt database file.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY, dbObj -> { });
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getBlob(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return null;
    }

    /**
     * Returns the trimmed text one character past the last separator, or null when none is found.
     */
    public static String getSuffix(String name) {
        int index = name.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // an empty separator is found at the very end, where no suffix follows
        if (index > -1 && index < name.length()) {
            return name.substring(index + 1).trim();
        }
        return null;
    }

    /**
     * Formats epoch milliseconds with the pattern of the shared static formatter.
     */
    public static String getTime(long time) {
        return formatter.format(new Date(time));
    }

    /**
     * Returns the full bytes of the zero-based entry at index, or null if the archive has fewer
     * entries or reading fails. A negative index selects the first entry.
     */
    public static byte[] getZipEntry(String path, long index) {
        ZipInputStream zis = null;
        ByteArrayOutputStream bos = null;
        try {
            // The constructor that takes a charset exists only from API 24; from then on,
            // ISO-8859-1 lets any entry-name bytes be read without a charset error.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                zis = new ZipInputStream(new FileInputStream(path));
            } else {
                zis = new ZipInputStream(new FileInputStream(path), StandardCharsets.ISO_8859_1);
            }
            int i = 0;
            while (zis.getNextEntry() != null) {
                if (i >= index) {
                    // 读取第 index 个条目的内容
                    BufferedInputStream reader = new BufferedInputStream(zis);
                    byte[] buffer = new byte[1024];
                    int size;
                    bos = new ByteArrayOutputStream();
                    // The stream reports end of data at the end of the current entry, so this loop
                    // copies just that entry.
                    while ((size = reader.read(buffer, 0, buffer.length)) > -1) {
                        bos.write(buffer, 0, size);
                    }
                    return bos.toByteArray();
                }
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zis != null) {
                try {
                    zis.closeEntry();
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static boolean isHidden(String name) {
        // A name counts as hidden when it contains the decoded marker anywhere, not only at its
        // start.
        if (name.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        }
        return false;
    }

    /**
     * inJustDecodeBounds reads only the header without allocating pixels; BitmapFactory leaves
     * outWidth at -1 when it cannot decode the data.
     */
    public static boolean isImageFile(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return options.outWidth != -1;
    }

    /**
     * Returns only the first line, without its terminator, or null for an empty file or a read
     * error.
     */
    public static String readText(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Decodes SILK into a temporary PCM file at 24000 Hz, then writes a mono 16-bit WAV header
     * sized to that file followed by the raw PCM. I/O errors propagate to the caller.
     */
    public static File silk2wav(String silkPath, File wavFile) throws IOException {
        File pcm = File.createTempFile(System.currentTimeMillis() + "", StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            SilkDecoder.transcode2PCM(silkPath, 24000, pcm.getAbsolutePath());
            try (FileInputStream in = new FileInputStream(pcm); FileOutputStream out = new FileOutputStream(wavFile)) {
                long totalAudioLen;
                int channels = 1;
                totalAudioLen = pcm.length();
                byte[] header = wavHeader(totalAudioLen, channels, 24000, 16);
                out.write(header, 0, header.length);
                byte[] data = new byte[102400];
                int length;
                while ((length = in.read(data, 0, data.length)) != -1) {
                    out.write(data, 0, length);
                }
            }
        } finally {
            // The temporary PCM file is deleted even when transcoding or copying fails.
            pcm.delete();
        }
        return wavFile;
    }

    /**
     * Builds the standard 44-byte PCM WAV header with every multi-byte field in little-endian
     * order.
     */
    public static byte[] wavHeader(long totalAudioLen, int channels, int sample, int bitPerSample) {
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the audio data.
        long totalDataLen = totalAudioLen + 36;
        // For 24000 Hz mono 16-bit this is 48000, stored as bytes 0x80, 0xBB, 0, 0; the block
        // align field is channels·bits/8, which is 2.
        long byteRate = sample * channels * bitPerSample / 8;
        // "RIFF" .... "WAVE" "fmt " .... "data" ....
        byte[] header = new byte[]{82, 73, 70, 70, (byte) (totalDataLen & 0xff), (byte) ((totalDataLen >> 8) & 0xff), (byte) ((totalDataLen >> 16) & 0xff), (byte) ((totalDataLen >> 24) & 0xff), 87, 65, 86, 69, 102, 109, 116, 32, 16, 0, 0, 0, 1, 0, (byte) channels, 0, (byte) (sample & 0xff), (byte) ((sample >> 8) & 0xff), (byte) ((sample >> 16) & 0xff), (byte) ((sample >> 24) & 0xff), (byte) (byteRate & 0xff), (byte) ((byteRate >> 8) & 0xff), (byte) ((byteRate >> 16) & 0xff), (byte) ((byteRate >> 24) & 0xff), (byte) (channels * bitPerSample / 8), 0, (byte) (bitPerSample), 0, 100, 97, 116, 97, (byte) (totalAudioLen & 0xff), (byte) ((totalAudioLen >> 8) & 0xff), (byte) ((totalAudioLen >> 16) & 0xff), (byte) ((totalAudioLen >> 24) & 0xff)};
        // Sizes are kept only to their low 32 bits, as the format's fields hold four bytes.
        return header;
    }

    /**
     * FileWriter without append replaces any existing content; errors are printed, not thrown.
     */
    public static void writeText(String path, String text) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(path));
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    // Closing the BufferedWriter flushes the buffered text to the file.
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
