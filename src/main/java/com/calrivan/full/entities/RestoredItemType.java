/*
 * The four kinds of restored file: picture, video, audio and document.
 */
package com.calrivan.full.entities;

public enum RestoredItemType {
    Picture,
    Video,
    Audio,
    Document
}
