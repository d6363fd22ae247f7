/*
 * Turns a list index into a key by applying key to items[index].
 */
package com.solsarex.ui

import com.solsarex.core.db.CollectionEntity

class CollectionItemKey(
    private val key: (CollectionEntity) -> Any,
    private val items: List<CollectionEntity>,
) {
    operator fun invoke(index: Int): Any = key(items[index])
}
