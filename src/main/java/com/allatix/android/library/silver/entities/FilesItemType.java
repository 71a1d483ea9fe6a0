/*
 * Two values marking a list row as a Header or an Item.
 */
package com.allatix.android.library.silver.entities;

public enum FilesItemType {
    Header,
    Item
}
