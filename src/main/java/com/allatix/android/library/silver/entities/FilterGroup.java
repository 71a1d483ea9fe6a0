/*
 * A single grouping value, Category, for filter items.
 */
package com.allatix.android.library.silver.entities;

public enum FilterGroup {
    Category
}
