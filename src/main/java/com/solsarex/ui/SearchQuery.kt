package com.solsarex.ui

import com.solsarex.core.BucketRepository

/**
 * Nothing runs until invoked; the query and result pass through unchanged.
 */
internal fun searchQuery(repository: BucketRepository): suspend (String) -> Result<List<BucketItem>> =
    { query -> repository.search(query) }
