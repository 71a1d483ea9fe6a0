/*
 * Kinds of recoverable data. The media kinds, Document and All require at least 1024 bytes; GPT
 * and the two contact and message kinds require none.
 */
package com.allatix.android.library.silver.entities;

import app.resources.StringDecoder;

public enum RecoveryType {
    Picture(1024L),
    PictureData(1024L),
    Video(1024L),
    Voice(1024L),
    Document(1024L),
    All(1024L),
    GPT(0L),
    WeixinContact(0L),
    WeixinMessage(0L);

    // smallest file length (bytes) a found file of this type must have
    private final long minSize;

    RecoveryType(long minSize) {
        this.minSize = minSize;
    }

    public long getMinSize() {
        return minSize;
    }

    public String serviceName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public String unit() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    // folder under the app's files dir that holds this type's recovered files
    public String restoredFolder() {
        // Returns the constant's own name, so renaming a constant moves where its recovered files
        // are looked for.
        return name();
    }
}
