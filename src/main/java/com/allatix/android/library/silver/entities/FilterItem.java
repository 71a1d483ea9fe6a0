/*
 * Immutable pair of a display name and a typed value.
 */
package com.allatix.android.library.silver.entities;

public class FilterItem<T> {
    private final String name;
    private final T value;

    public FilterItem(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public T getValue() {
        return this.value;
    }
}
