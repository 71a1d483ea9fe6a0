/*
 * Sort orders by time or by size, each ascending or descending, plus Default.
 */
package com.allatix.android.library.silver.entities;

import app.resources.StringDecoder;

public enum FilterSort {
    Default,
    TimeAsc,
    TimeDesc,
    SizeAsc,
    SizeDesc;

    public String getCategoryName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
