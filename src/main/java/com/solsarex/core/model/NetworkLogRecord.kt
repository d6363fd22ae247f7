/*
 * Serializable record of one network event: its direction, target host and port, protocol, purpose
 * and outcome.
 */
package com.solsarex.core.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkLogRecord(
    val id: String,
    val timestamp: Long,
    val direction: String,
    val targetHost: String,
    val targetPort: Int,
    val protocol: String,
    val purpose: String,
    val outcome: String,
)
