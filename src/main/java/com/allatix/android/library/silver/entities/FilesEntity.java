/*
 * Represents one recoverable file found on the file system or through a DocumentFile; the static
 * factories build it and setters fill in the rest. The fromFile factories take the path, length
 * and modification time from the source and format the size through FileUtil, and the File variant
 * also reads a duration for video. The convert factories build from a document URI, tag the entity
 * as ShortVideo and return null if anything throws. getSuffix falls back to a default from
 * StringDecoder, chosen by recoveryType, when no suffix was set.
 */
package com.allatix.android.library.silver.entities;

import app.resources.StringDecoder;

import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.allatix.android.library.silver.utils.FileUtil;

import java.io.File;

public class FilesEntity {

    private String basePath;
    private String duration;
    private String filename;
    private String path;
    private String size;
    private String suffix;
    private FilterCategory category;
    private Long length;
    private Long time;
    /**
     * Changed only through setRecoveryType, since none of the factories store it, so getSuffix
     * uses its untyped default until this is set.
     */
    private RecoveryType recoveryType;
    private boolean isSilk;

    public FilesEntity(String path, Long length, Long time) {
        this.path = path;
        this.length = length;
        this.time = time;
    }

    /**
     * Uses the document's URI string as the path. If building fails, the stack trace is printed
     * and null is returned, so callers must check for null.
     */
    public static FilesEntity convert(DocumentFile document) {
        FilesEntity filesEntity = null;
        try {
            // length and time are fixed placeholder values here
            filesEntity = new FilesEntity(document.getUri().toString(), 111L, 111L);
            filesEntity.setCategory(FilterCategory.ShortVideo);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return filesEntity;
    }

    /**
     * Here recoveryType only decides whether a duration is read; it is not stored on the entity.
     */
    public static FilesEntity fromFile(RecoveryType recoveryType, File file) {
        FilesEntity filesEntity = new FilesEntity(file.getPath(), file.length(), file.lastModified());
        filesEntity.setSize(FileUtil.getSize(file.length()));
        if (recoveryType == RecoveryType.Video) {
            // Only video gets a duration, read from the absolute path; every other type leaves
            // duration null.
            filesEntity.setDuration(FileUtil.getDuration(file.getAbsolutePath()));
        }

        return filesEntity;
    }

    /**
     * Works like the one-argument convert but also stores the given suffix, so getSuffix returns
     * that suffix instead of a default whenever it is non-empty.
     */
    public static FilesEntity convert(DocumentFile document, String suffix) {
        FilesEntity filesEntity = null;
        try {
            // length and time are fixed placeholder values here
            filesEntity = new FilesEntity(document.getUri().toString(), 111L, 111L);
            filesEntity.setCategory(FilterCategory.ShortVideo);
            filesEntity.setSuffix(suffix);
        } catch (Exception exc) {
            exc.printStackTrace();
        }


        return filesEntity;
    }

    /**
     * Unlike the File overload, this one ignores recoveryType and never sets a duration.
     */
    public static FilesEntity fromFile(RecoveryType recoveryType, DocumentFile documentFile) {
        FilesEntity filesEntity = new FilesEntity(documentFile.getUri().toString(), documentFile.length(), documentFile.lastModified());
        filesEntity.setSize(FileUtil.getSize(documentFile.length()));

        return filesEntity;
    }

    public String getBasePath() {
        return this.basePath;
    }

    public FilterCategory getCategory() {
        return this.category;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getFilename() {
        return this.filename;
    }

    public Long getLength() {
        return this.length;
    }

    public String getPath() {
        return this.path;
    }

    public RecoveryType getRecoveryType() {
        return this.recoveryType;
    }

    public String getSize() {
        return this.size;
    }

    public String getSuffix() {
        // A null or empty suffix, as TextUtils.isEmpty judges it, falls through to a default from
        // StringDecoder; a stored non-empty suffix is returned unchanged.
        if (TextUtils.isEmpty(this.suffix)) {
            // A null recoveryType skips the per-type branches and reaches the final default below.
            if (recoveryType != null) {
                if (this.recoveryType == RecoveryType.Picture) {
                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (this.recoveryType == RecoveryType.PictureData) {
                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (this.recoveryType == RecoveryType.Video) {
                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                } else if (this.recoveryType == RecoveryType.Voice) {
                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    return StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            }

            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            return this.suffix;
        }
    }

    public Long getTime() {
        return this.time;
    }

    public boolean isSilk() {
        return this.isSilk;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setCategory(FilterCategory filterCategory) {
        this.category = filterCategory;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRecoveryType(RecoveryType recoveryType) {
        this.recoveryType = recoveryType;
    }

    public void setSilk(boolean isSilk) {
        this.isSilk = isSilk;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTime(Long time) {
        this.time = time;
    }

}
