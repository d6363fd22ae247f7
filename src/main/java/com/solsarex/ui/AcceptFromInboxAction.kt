/*
 * Wraps a repository inbox-accept call for the given id as a suspending coroutine block.
 */
package com.solsarex.ui

import com.solsarex.core.BucketRepository

import kotlinx.coroutines.CoroutineScope

internal fun acceptFromInboxAction(
    repository: BucketRepository,
    id: String,
): suspend CoroutineScope.() -> Unit = { repository.acceptFromInbox(id) }
