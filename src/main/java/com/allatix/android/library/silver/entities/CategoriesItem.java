/*
 * Pairs a FilterCategory with a count. When the single-argument constructor is used, the count
 * stays at its default of 0 until setCount replaces it.
 */
package com.allatix.android.library.silver.entities;

public class CategoriesItem {

    private FilterCategory category;
    public FilterCategory getCategory() {
        return category;
    }

    private int count;
    public int getCount() {
        return count;
    }

    public CategoriesItem(FilterCategory category) {
        this.category = category;
    }

    public void setCategory(FilterCategory category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public CategoriesItem(FilterCategory category, int count) {
        this.category = category;
        this.count = count;
    }
}
