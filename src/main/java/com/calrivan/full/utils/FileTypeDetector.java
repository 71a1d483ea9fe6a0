/*
 * Works out a type label for a document picked through the storage access framework. The suffix
 * from splitSuffix is checked first against FileUtil's known suffixes for the recovery category.
 * Only when the suffix is missing or unknown does the method build a header list for that
 * category, read the file's first bytes in a single read, and use ByteSearch.indexOf to look for
 * each header's bytes. The first header found supplies the returned label; every other outcome,
 * including a known suffix, yields an empty string.
 */
package com.calrivan.full.utils;

import androidx.documentfile.provider.DocumentFile;

import com.allatix.android.library.silver.entities.FileHeader;
import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.FilterCategory;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.utils.FileUtil;
import com.calrivan.full.App;
import com.calrivan.full.ui.file.StorageFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FileTypeDetector {

    /**
     * A known suffix and an unmatched or unreadable file both return "", so callers cannot tell
     * those cases apart from the result alone.
     */
    public static String detectFileType(DocumentFile documentFile, String filePath, RecoveryType recoveryType) {

        ArrayList<FilesEntity> filesEntityArrayList = new ArrayList<>();

        List<String> suffixes = FileUtil.getFilterCategorySuffixes(
                recoveryType,
                true
        );

        String fileType = "";

        // A name with no separator, or with only whitespace after the last one, comes back as a
        // one-element array, so it always goes on to the header check.
        String[] fileInfo = splitSuffix(filePath);
        // 后缀名不在已知列表中时才检测文件头
        if(fileInfo.length <= 1 || !suffixes.contains(fileInfo[1])){
            ArrayList<FileHeader> fileHeaders = new ArrayList<>();

            String discarded = app.resources.StringDecoder.decode(new byte[]{}, new byte[]{});

            if (recoveryType == RecoveryType.Picture) {
                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            } else if (recoveryType == RecoveryType.Video) {
                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}, 8, 4));
                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}, 8, 4));
            } else if (recoveryType == RecoveryType.Voice) {
                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));

                // 以下两个文件头共用同一段字节
                byte[] sharedHead = app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}).getBytes();
                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), sharedHead));
                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), sharedHead, (sharedHead.length + 1), 1));

                fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
            } else if (recoveryType == RecoveryType.Document) {
                // For this suffix no headers are added, so minSize stays 0, the buffer is empty,
                // and read with length 0 returns 0. The loop then runs over an empty list and the
                // method returns "", even though an entity was built here.
                if (fileInfo.length > 1 && app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}).equals(fileInfo[1])) {
                    // 压缩文件的处理比较特殊，buffer 直接为空，通过文件后缀名判断
                    FilesEntity entity = new FilesEntity(
                            documentFile.getUri().toString(),
                            documentFile.length(),
                            documentFile.lastModified()
                    );
                    entity.setFilename(documentFile.getName());
                    entity.setSize(FileUtil.getSize(documentFile.length()));
                    entity.setSuffix(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}));
                    entity.setCategory(FilterCategory.ZIP);
                    filesEntityArrayList.add(entity);
                } else {
                    fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                    fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                    fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                    fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                    fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                    fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                    fileHeaders.add(new FileHeader(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), new byte[]{}));
                }
            }

            // The buffer is sized to the longest header so that one read covers every candidate.
            // For example, headers of 4 and 12 bytes give a 12-byte buffer.
            long minSize = 0;
            for (FileHeader fileHeader : fileHeaders) {
                if (minSize < fileHeader.getBytesLength()) {
                    minSize = fileHeader.getBytesLength();
                }
            }

            
            byte[] buffer = new byte[(int)minSize];

            InputStream inputStream = null;
            try {
                inputStream = StorageFileUtils.openInputStream(App.getInstance(), documentFile);
                // A single read may return fewer bytes than requested, or -1 at end of stream.
                // Either case fails the check below, so a short file is never matched even if a
                // shorter header would fit.
                int result = inputStream.read(buffer, 0, (int)minSize);

                boolean isTargetFile = false;
                FileHeader filterFileHeader = null;
                if ( result >= minSize ) {
                    for (FileHeader fileHeader : fileHeaders) {
                        filterFileHeader = fileHeader;
                        // The search covers the whole buffer from 0 to result, so a header can
                        // match at any offset within it, not only at the start. Because the loop
                        // breaks on the first hit, list order decides which type wins when several
                        // headers match.
                        int index = ByteSearch.indexOf(buffer, fileHeader.getBeginBytes(),0, result);
                        if (index != -1) {
                            isTargetFile = true;
                            fileType = filterFileHeader.getFileType();
                        }
                        if (isTargetFile) {
                            break;
                        }
                    }

                    if ( isTargetFile ) {
                        FilesEntity entity = new FilesEntity(
                                documentFile.getUri().toString(),
                                documentFile.length(),
                                documentFile.lastModified()
                        );
                        entity.setFilename(documentFile.getName());
                        entity.setSize(FileUtil.getSize(documentFile.length()));
                        // 获取文件后缀名
                        entity.setSuffix(filterFileHeader.getFileType());
                        // 获取文件分类
                        entity.setCategory(FileUtil.getFilterCategory(
                                recoveryType,
                                documentFile.getUri().toString(),
                                filterFileHeader.getFileType()
                        ));
                    }
                }
            } catch (Throwable e) {
                // Any exception or error from opening, reading or matching makes the method return
                // an empty string instead of propagating.
                fileType = "";
            } finally {
                // Closing happens in finally so the stream is released on both the success and
                // failure paths. A failed close is only printed and does not change the returned
                // type.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileType;
    }


    // 按最后一个分隔符拆分为名称与后缀，并去除首尾空白
    public static String[] splitSuffix(String fileName) {
        // The separator is decoded on every call, and the split uses its last occurrence together
        // with its full length, so a multi-character separator is skipped completely.
        String separator = app.resources.StringDecoder.decode(new byte[]{}, new byte[]{});
        int loc = fileName.lastIndexOf(separator);

        // Both parts are trimmed, so "name . ext" style spacing is removed. If the part after the
        // separator is blank, the whole name is returned unsplit and untrimmed.
        if (loc > -1) {
            final String suffix = fileName.substring(loc + separator.length()).trim();
            if (suffix.length() > 0) {
                return new String[] { fileName.substring(0, loc).trim(), suffix };
            }
        }

        return new String[] { fileName };
    }

}
