/*
 * File categories for filtering, where a category's position in declaration order is its index.
 * Only ALL sets a minimum size, 1024 bytes; the rest accept any length.
 */
package com.allatix.android.library.silver.entities;

import app.resources.StringDecoder;

public enum FilterCategory {
    ALL(1024L),
    ThirdDay(0L),
    Album(0L),
    Weixin(0L),
    QQ(0L),
    DingDing(0L),
    Feishu(0L),
    ShortVideo(0L),
    SoundRecording(0L),
    PDF(0L),
    Word(0L),
    Excel(0L),
    PPT(0L),
    ZIP(0L),
    Other(0L);

    // smallest file length (bytes) a scanned file must have
    private final long minSize;

    FilterCategory(long minSize) {
        this.minSize = minSize;
    }

    /**
     * An index outside 0..14 throws ArrayIndexOutOfBoundsException, and reordering the constants
     * changes what stored indexes mean.
     */
    public static FilterCategory valueOf(int index) {
        return values()[index];
    }

    public int getIndex() {
        return ordinal();
    }

    public long getMinSize() {
        return minSize;
    }

    public String getName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
