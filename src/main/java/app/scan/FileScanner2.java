/*
 * Decides whether a file or a storage-framework document is a recognised file type and builds a
 * FilesEntity for it, or returns null. scanFile and scanDocument follow the same path. They reject
 * anything under the minimum size and accept a name whose extension is in the supported list.
 * Otherwise they read the first 16 bytes and match them against the signature table in
 * headersByType, which the static initializer fills once when the class loads. The recovery type
 * comes from that table either way: by extension through findRecoveryType, or from the map entry
 * whose signature matched.
 */
package app.scan;

import androidx.documentfile.provider.DocumentFile;

import com.allatix.android.library.silver.entities.FileHeader;
import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.FilterCategory;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.utils.FileUtil;
import com.calrivan.full.App;
import com.calrivan.full.ui.file.StorageFileUtils;
import com.calrivan.full.utils.ByteSearch;

import app.resources.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileScanner2 {
    /**
     * Signature table keyed by recovery type, shared static state read by both scan methods and
     * findRecoveryType; types are visited in HashMap iteration order, which is unspecified.
     */
    static Map<RecoveryType, List<FileHeader>> headersByType = new HashMap<>();

    /**
     * Returns null for files below FilterCategory.ALL's minimum size, for unreadable files and for
     * unrecognised content. Otherwise it returns an entity with path, size, modification time,
     * suffix, category and recovery type. The extension comes from name, which can differ from
     * file.getName(), the value stored as the filename.
     */
    public static FilesEntity scanFile(File file, String name, RecoveryType category) {
        long size = file.length();
        if (size < FilterCategory.ALL.getMinSize()) {
            return null;
        }

        RecoveryType found = RecoveryType.All;

        List<String> extensions = new ArrayList<>();
        addSupportedExtensions(extensions);

        String[] parts = splitNameAndExtension(name);

        // Known extension: the entity is built from the name alone without opening the file, and
        // its recovery type is null when no header in the table has that file type.
        if (parts.length >= 2 && extensions.contains(parts[1])) {
            FilesEntity entity = new FilesEntity(file.getAbsolutePath(), size, file.lastModified());
            entity.setFilename(file.getName());
            entity.setSize(FileUtil.getSize(size));
            entity.setSuffix(parts[1]);
            entity.setCategory(FileUtil.getFilterCategory(category, file.getAbsolutePath(), parts[1]));
            entity.setRecoveryType(findRecoveryType(parts[1]));
            entity.setTime(file.getAbsoluteFile().lastModified());
            entity.setLength(size);

            return entity;
        } else if (parts.length > 1 && extensions.contains(parts[1])) {
            return null;
        } else {
            // Unknown extension: detect the type from the first 16 bytes
            byte[] begin16Bytes = new byte[16];

            InputStream is = null;

            try {
                is = StorageFileUtils.openInputStream(App.getInstance(), file);

                // read returns the number of bytes read, or -1 at end of stream; either value
                // below 16 leads to null.
                int length = is.read(begin16Bytes, 0, 16);

                if (length < 16) {
                    return null;
                }

                boolean patternFound = false;
                FileHeader foundHeader = null;

                // The outer loop stops once patternFound is true, while the inner break only
                // leaves the header list, so both are needed to keep the first match. For example,
                // if the second header of a type matches, found and foundHeader take that type and
                // header, and no later type is tried.
                for (Iterator<Map.Entry<RecoveryType, List<FileHeader>>> it = headersByType.entrySet().iterator(); it.hasNext() && !patternFound; ) {
                    Map.Entry<RecoveryType, List<FileHeader>> entry = it.next();

                    RecoveryType type = entry.getKey();

                    for (FileHeader header : entry.getValue()) {

                        // Any result other than -1 counts as a match; patternFound is overwritten
                        // for each header, so it is still true after the loops only when a break
                        // was taken.
                        patternFound = (ByteSearch.indexOf(begin16Bytes, header.getBeginBytes(), 0, length) != -1);

                        if (patternFound) {
                            foundHeader = header;
                            found = type;
                            break;
                        }
                    }
                }

                // The suffix comes from the matched header's file type, not from the name, so a
                // file with an unknown or missing extension gets the detected one.
                if (patternFound) {
                    FilesEntity entity = new FilesEntity(file.getAbsolutePath(), size, file.lastModified());
                    entity.setFilename(file.getName());
                    entity.setSize(FileUtil.getSize(size));
                    entity.setSuffix(foundHeader.getFileType());
                    entity.setRecoveryType(found);
                    entity.setLength(size);
                    entity.setCategory(FileUtil.getFilterCategory(category, file.getAbsolutePath(), foundHeader.getFileType()));

                    entity.setTime(file.getAbsoluteFile().lastModified());

                    return entity;
                } else {
                    return null;
                }

            } catch (Throwable e) {
                // Any failure from opening, reading or building the entity yields null instead of
                // propagating.
                return null;
            } finally {
                // Closing runs on every path, including the early returns above; a failure to
                // close is only printed and does not change the returned value.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Makes the same decision as scanFile for a DocumentFile: the entity's path is the document's
     * URI string, and the stream is opened from the document. Unlike scanFile, it sets no time on
     * the entity.
     */
    public static FilesEntity scanDocument(DocumentFile sourceDocument, String name, RecoveryType category) {
        long size = sourceDocument.length();

        if (size < FilterCategory.ALL.getMinSize()) {
            return null;
        }

        RecoveryType found = RecoveryType.All;

        List<String> extensions = new ArrayList<>();
        addSupportedExtensions(extensions);

        String[] parts = splitNameAndExtension(name);
        if (parts.length >= 2 && extensions.contains(parts[1])) {
            FilesEntity entity = new FilesEntity(sourceDocument.getUri().toString(), size, sourceDocument.lastModified());

            entity.setFilename(sourceDocument.getName());
            entity.setSize(FileUtil.getSize(size));
            entity.setSuffix(parts[1]);
            entity.setLength(size);
            entity.setCategory(FileUtil.getFilterCategory(category, sourceDocument.getUri().toString(), parts[1]));
            entity.setRecoveryType(findRecoveryType(parts[1]));

            return entity;
        } else if (parts.length > 1 && extensions.contains(parts[1])) {
            return null;
        } else {
            InputStream is = null;

            byte[] begin16Bytes = new byte[16];

            try {
                is = StorageFileUtils.openInputStream(App.getInstance(), sourceDocument);

                int length = is.read(begin16Bytes, 0, 16);

                if (length < 16) {
                    return null;
                }

                boolean patternFound = false;
                FileHeader foundHeader = null;

                for (Iterator<Map.Entry<RecoveryType, List<FileHeader>>> it = headersByType.entrySet().iterator(); it.hasNext() && !patternFound; ) {
                    Map.Entry<RecoveryType, List<FileHeader>> entry = it.next();

                    RecoveryType type = entry.getKey();

                    for (FileHeader header : entry.getValue()) {

                        patternFound = (ByteSearch.indexOf(begin16Bytes, header.getBeginBytes(), 0, length) != -1);

                        if (patternFound) {
                            foundHeader = header;
                            found = type;
                            break;
                        }
                    }
                }

                if (patternFound) {
                    FilesEntity entity = new FilesEntity(sourceDocument.getUri().toString(), size, sourceDocument.lastModified());
                    entity.setFilename(sourceDocument.getName());
                    entity.setSize(FileUtil.getSize(size));
                    entity.setSuffix(foundHeader.getFileType());
                    entity.setLength(size);
                    entity.setRecoveryType(found);
                    entity.setCategory(FileUtil.getFilterCategory(category, sourceDocument.getUri().toString(), foundHeader.getFileType()));

                    return entity;
                } else {
                    return null;
                }

            } catch (Throwable e) {
                return null;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Splits at the last occurrence of the decoded separator and returns {name, extension}, both
     * trimmed. When the separator is absent or only whitespace follows it, it returns a
     * one-element array holding the unchanged input, which is why callers test the length before
     * reading index 1.
     */
    public static String[] splitNameAndExtension(String fileName) {
        String separator = StringDecoder.decode(new byte[]{}, new byte[]{});
        int dot = fileName.lastIndexOf(separator);

        if (dot > -1) {
            // The text after the separator is trimmed before the emptiness test, so a name ending
            // in the separator plus spaces counts as having no extension.
            String extension = fileName.substring(dot + separator.length()).trim();

            if (extension.length() > 0) {
                String name = fileName.substring(0, dot).trim();

                return new String[]{name, extension};
            } else {
                return new String[]{fileName};
            }
        } else {
            return new String[]{fileName};
        }
    }

    /**
     * Appends the 18 accepted extensions to the caller's list, decoding each on every call; the
     * scan methods compare against it with exact, case-sensitive String equality.
     */
    private static void addSupportedExtensions(List<String> extensions) {
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extensions.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Returns the first recovery type with a header whose file type equals the extension exactly,
     * or null when none does; like the scans, it walks the map in its unspecified order.
     */
    private static RecoveryType findRecoveryType(String extension) {
        for (RecoveryType type : headersByType.keySet()) {
            for (FileHeader header : headersByType.get(type)) {
                if (header.getFileType().equals(extension)) {
                    return type;
                }
            }
        }

        return null;
    }

    static {
        // Runs once when the class loads, so the table is complete before any scan; each recovery
        // type gets its own new list of headers.
        List<FileHeader> patterns;

        // Known file signatures, grouped by recovery type
        patterns = new ArrayList<>();
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{66, 77}));

        headersByType.put(RecoveryType.Picture, patterns);

        patterns = new ArrayList<>();

        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}, 8, 4));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}, 8, 4));

        headersByType.put(RecoveryType.Video, patterns);

        patterns = new ArrayList<>();

        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));

        headersByType.put(RecoveryType.Document, patterns);


        patterns = new ArrayList<>();
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        // This signature is taken from the bytes of a decoded string rather than a literal array;
        // getBytes uses the platform default charset.
        byte[] signature = StringDecoder.decode(new byte[]{}, new byte[]{}).getBytes();
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), signature));
        patterns.add(new FileHeader(StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
        headersByType.put(RecoveryType.Voice, patterns);
    }
}
