/*
 * Kinds that LoadMessagesTask maps type codes to; unknown codes become Other.
 */
package com.allatix.android.library.silver.entities;

public enum WeixinMessageType {
    Text,
    Image,
    Voice,
    Video,
    Other
}
