/*
 * Describes a file type by its leading byte signature, with an optional explicit length, a check
 * index that defaults to 0, and trailing bytes that only setEndBytes can supply.
 */
package com.allatix.android.library.silver.entities;

public class FileHeader {

    private String fileType;
    private byte[] beginBytes;
    /**
     * Boxed so that null can mean no explicit length was given, which getBytesLength depends on.
     */
    private Integer bytesLength;
    private int checkIndex = 0;
    private byte[] endBytes;

    public FileHeader(String fileType, byte[] beginBytes) {
        this.fileType = fileType;
        this.beginBytes = beginBytes;
    }

    public FileHeader(String fileType, byte[] beginBytes, Integer bytesLength, int checkIndex) {
        this.fileType = fileType;
        this.beginBytes = beginBytes;
        this.bytesLength = bytesLength;
        this.checkIndex = checkIndex;
    }

    public byte[] getBeginBytes() {
        return this.beginBytes;
    }

    /**
     * With no explicit length, reports the length of beginBytes. A header built with the
     * two-argument constructor from a 4-byte array therefore returns 4, and a null beginBytes in
     * that case throws NullPointerException.
     */
    public int getBytesLength() {
        if (this.bytesLength == null) {
            return this.beginBytes.length;
        }
        return this.bytesLength;
    }

    public int getCheckIndex() {
        return this.checkIndex;
    }

    public byte[] getEndBytes() {
        return this.endBytes;
    }

    public String getFileType() {
        return this.fileType;
    }

    public void setBeginBytes(byte[] beginBytes) {
        this.beginBytes = beginBytes;
    }

    public void setEndBytes(byte[] endBytes) {
        this.endBytes = endBytes;
    }
}
