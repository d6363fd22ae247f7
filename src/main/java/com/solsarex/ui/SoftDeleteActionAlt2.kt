/*
 * Captures an item id and yields a suspending block that soft-deletes that item.
 */
package com.solsarex.ui

import com.solsarex.core.BucketRepository

import kotlinx.coroutines.CoroutineScope

internal fun softDeleteActionAlt2(
    repository: BucketRepository,
    id: String,
): suspend CoroutineScope.() -> Unit = { repository.softDelete(id) }
