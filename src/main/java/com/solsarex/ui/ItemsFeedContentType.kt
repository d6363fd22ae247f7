/*
 * Turns a per-item content-type function into a lookup by list index; an out-of-range index
 * throws.
 */
package com.solsarex.ui

import com.solsarex.core.model.BucketItemSummary

internal class ItemsFeedContentType(
    private val contentType: (BucketItemSummary) -> Any?,
    private val items: List<BucketItemSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
