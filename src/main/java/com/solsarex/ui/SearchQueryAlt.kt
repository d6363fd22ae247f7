package com.solsarex.ui

import com.solsarex.core.BucketRepository

/**
 * Nothing runs until invoked; the query and result pass through unchanged.
 */
internal fun searchQueryAlt(repository: BucketRepository): suspend (String) -> Result<List<BucketItem>> =
    { q -> repository.search(q) }
