/*
 * Passes the next string, fixed at construction, to the repository's createCollection on each
 * call.
 */
package com.solsarex.ui

import com.solsarex.core.BucketRepository

class CreateCollection(
    private val repository: BucketRepository,
    private val next: String,
) {
    suspend operator fun invoke() {
        repository.createCollection(next)
    }
}
