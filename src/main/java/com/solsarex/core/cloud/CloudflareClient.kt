/*
 * Talks to a sync worker over HTTP to fetch an update manifest and to pull or push a vault
 * snapshot. Each call runs on Dispatchers.Default, passes the base URL through normalizeBaseUrl,
 * opens a fresh client from createCloudHttpClient and closes it in a finally block. Any thrown
 * exception, including a non-success HTTP status turned into IllegalArgumentException, comes back
 * as a failed Result from runCatching rather than propagating.
 */
package com.solsarex.core.cloud

import com.solsarex.core.model.BucketItemSummary
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlin.time.Clock

object CloudflareClient {

    const val DEFAULT_BASE_URL = "https://sync-worker.example"

    /**
     * ignoreUnknownKeys lets decoding survive extra server fields, and encodeDefaults writes
     * default-valued properties into pushed JSON.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    suspend fun checkForUpdate(baseUrl: String): Result<RemoteUpdateManifest> = runCatching {
        withContext(Dispatchers.Default) {
            val endpoint = normalizeBaseUrl(baseUrl)
            val client = createCloudHttpClient()
            try {
                val response = client.get("$endpoint/api/update/manifest.json")
                if (!response.status.isSuccess()) {
                    throw IllegalArgumentException("Update check HTTP ${response.status.value}")
                }
                json.decodeFromString<RemoteUpdateManifest>(response.bodyAsText())
            } finally {
                client.close()
            }
        }
    }

    // Plain HTTP is only accepted for loopback endpoints.
    fun normalizeBaseUrl(raw: String): String {
        val trimmed = raw.trim().trimEnd('/')
        // Blank or whitespace-only input falls back to the default worker URL instead of failing.
        if (trimmed.isEmpty()) return DEFAULT_BASE_URL
        require(
            trimmed.startsWith("https://") ||
                trimmed.startsWith("http://127.0.0.1") ||
                trimmed.startsWith("http://localhost")
        ) { "Cloudflare endpoint must use HTTPS" }
        return trimmed
    }

    suspend fun pullVaultSnapshot(
        baseUrl: String,
        vaultId: String,
        token: String,
    ): Result<CloudVaultSnapshot> = runCatching {
        withContext(Dispatchers.Default) {
            val id = vaultId.trim()
            // The trimmed ID must be 4 to 64 characters, and this is checked before any request is
            // made.
            require(id.length in 4..64) { "Vault ID must be 4-64 characters" }
            val endpoint = normalizeBaseUrl(baseUrl)
            val client = createCloudHttpClient()
            try {
                val url = "$endpoint/api/cloud/v1/vault/$id/snapshot"
                val response = client.get(url) {
                    // The token header is only attached when non-blank, so a blank token sends the
                    // request without it.
                    if (token.isNotBlank()) header("X-SaveBin-Token", token.trim())
                }
                if (!response.status.isSuccess()) {
                    // The response body is read into the message so server error details reach the
                    // caller's Result.
                    throw IllegalArgumentException("Cloud pull HTTP ${response.status.value}: ${response.bodyAsText()}")
                }
                json.decodeFromString<CloudVaultSnapshot>(response.bodyAsText())
            } finally {
                client.close()
            }
        }
    }

    suspend fun pushVaultSnapshot(
        baseUrl: String,
        vaultId: String,
        token: String,
        deviceId: String,
        items: List<BucketItemSummary>,
    ): Result<Int> = runCatching {
        withContext(Dispatchers.Default) {
            val id = vaultId.trim()
            require(id.length in 4..64) { "Vault ID must be 4-64 characters" }
            val endpoint = normalizeBaseUrl(baseUrl)
            // The snapshot is stamped with format version 1 and the current time in epoch
            // milliseconds, and each item's bodyPreview is sent as bodyText.
            val snapshot = CloudVaultSnapshot(
                v = 1,
                deviceId = deviceId,
                exportedAt = Clock.System.now().toEpochMilliseconds(),
                items = items.map { item ->
                    CloudSnapshotItem(
                        id = item.id,
                        displayTitle = item.displayTitle,
                        bodyText = item.bodyPreview,
                        itemType = item.itemType.wireName,
                        isFavorite = item.isFavorite,
                        isInbox = item.isInbox,
                        modifiedAt = item.modifiedAt,
                    )
                },
            )
            val client = createCloudHttpClient()
            try {
                val url = "$endpoint/api/cloud/v1/vault/$id/snapshot"
                val response = client.put(url) {
                    contentType(ContentType.Application.Json)
                    if (token.isNotBlank()) header("X-SaveBin-Token", token.trim())
                    setBody(json.encodeToString(snapshot))
                }
                if (!response.status.isSuccess()) {
                    throw IllegalArgumentException("Cloud push HTTP ${response.status.value}: ${response.bodyAsText()}")
                }
                // Success yields the number of items sent, e.g. three summaries give
                // Result.success(3).
                snapshot.items.size
            } finally {
                client.close()
            }
        }
    }
}
