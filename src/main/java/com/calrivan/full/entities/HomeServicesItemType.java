/*
 * Kinds of row in the home services list, each with a fixed int code; the codes 0 to 3 equal the
 * constants' ordinals.
 */
package com.calrivan.full.entities;

public enum HomeServicesItemType {
    Header(0),
    Item(1),
    Tow(2),
    Three(3);

    // view type of the item in the services list
    private final int value;

    HomeServicesItemType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
