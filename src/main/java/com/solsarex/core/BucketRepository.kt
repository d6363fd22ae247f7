/*
 * Stores and reads bucket items, collections, trusted devices and network-log entries through the
 * DAOs of one BucketDatabase, turning database entities into the summary models that callers
 * observe. Ingestion takes either raw bytes or text. It classifies the input, writes an item row
 * with a searchable FTS row, and returns a summary built from the entity it just wrote. Every new
 * record gets a fresh random UUID and a current epoch-millisecond timestamp. Search breaks a query
 * into a full-text match plus in-memory filters on type, platform and favourite flag.
 */
package com.solsarex.core

import com.solsarex.core.classify.FileClassifier
import com.solsarex.core.crypto.CryptoEngine
import com.solsarex.core.db.AttachmentEntity
import com.solsarex.core.db.BucketDatabase
import com.solsarex.core.db.CollectionEntity
import com.solsarex.core.db.DeviceEntity
import com.solsarex.core.db.ItemEntity
import com.solsarex.core.db.ItemFtsEntity
import com.solsarex.core.db.NetworkActivityLogEntity
import com.solsarex.core.model.BucketItemSummary
import com.solsarex.core.model.DeviceRole
import com.solsarex.core.model.DeviceSummary
import com.solsarex.core.model.ItemType
import com.solsarex.core.model.NetworkLogRecord
import com.solsarex.core.model.SyncState
import com.solsarex.core.platforms.PlatformRecognizer
import com.solsarex.core.sync.LanGuard
import kotlin.random.Random
import kotlin.time.Clock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Every item this class creates records localDeviceId as its source device, and each write stamps
 * the current wall-clock time in epoch milliseconds.
 */
class BucketRepository(
    private val db: BucketDatabase,
    private val localDeviceId: String,
) {
    /**
     * The DAOs are taken from the database once, when the repository is constructed, and every
     * later call reuses them.
     */
    private val itemDao = db.itemDao()
    private val collectionDao = db.collectionDao()
    private val deviceDao = db.deviceDao()

    /** Random version-4 UUID string. */
    private fun newUuid(): String {
        // Sixteen random bytes give the 128 bits of the UUID. Two of them are then overwritten
        // with the version and variant bits.
        val b = Random.nextBytes(16)
        // Kotlin's infix and/or share one precedence and group left to right, so this reads as (x
        // and 0x0F) or 0x40. It keeps the low nibble and sets the high nibble to 4. For example
        // 0xAB becomes 0x0B and then 0x4B.
        b[6] = (b[6].toInt() and 0x0F or 0x40).toByte()
        // This keeps the low six bits and forces the top two to binary 10, the RFC 4122 variant.
        // For example 0xFF becomes 0x3F and then 0xBF.
        b[8] = (b[8].toInt() and 0x3F or 0x80).toByte()
        fun b2h(v: Byte): String {
            // Masking with 0xff turns a negative signed byte into 0..255 before the hex
            // conversion. For example -1 becomes 255, which gives "ff".
            val u = (v.toInt() and 0xff).toString(16)
            // A single-digit result is zero-padded so every byte yields exactly two characters.
            // For example 0x0A gives "0a", and the whole string is always 32 characters.
            return if (u.length == 1) "0$u" else u
        }
        val h = b.joinToString("") { b2h(it) }
        // The 32 hex characters are split 8-4-4-4-12, for example "4b1f…" becomes
        // xxxxxxxx-xxxx-4xxx-yxxx-xxxxxxxxxxxx.
        return "${h.substring(0, 8)}-${h.substring(8, 12)}-${h.substring(12, 16)}-${h.substring(16, 20)}-${h.substring(20)}"
    }

    fun observeInbox(): Flow<List<BucketItemSummary>> = itemDao.observeInbox().map { list ->
        list.map { it.toSummary() }
    }

    fun observeLibrary(): Flow<List<BucketItemSummary>> = itemDao.observeAllActive().map { list ->
        list.map { it.toSummary() }
    }

    fun observeCollections(): Flow<List<CollectionEntity>> = collectionDao.observeVisible()

    fun observeDevices(): Flow<List<DeviceSummary>> = deviceDao.observeDevices().map { list ->
        list.map {
            DeviceSummary(
                id = it.id,
                displayName = it.displayName,
                platform = it.platform,
                keyFingerprint = it.keyFingerprint,
                role = DeviceRole.entries.firstOrNull { r -> r.wireName == it.role } ?: DeviceRole.SYNC,
                trustState = it.trustState,
                lastKnownHost = it.lastKnownHost,
                lastKnownPort = it.lastKnownPort,
                lastSeenAt = it.lastSeenAt,
            )
        }
    }

    fun observeBookmarks(): Flow<List<BucketItemSummary>> = itemDao.observeBookmarks().map { list ->
        list.map { it.toSummary() }
    }

    fun observeNetworkLogs(): Flow<List<NetworkLogRecord>> = deviceDao.observeNetworkLogs().map { logs ->
        logs.map {
            NetworkLogRecord(
                id = it.id,
                timestamp = it.timestamp,
                direction = it.direction,
                targetHost = it.targetHost,
                targetPort = it.targetPort,
                protocol = it.protocol,
                purpose = it.purpose,
                outcome = it.outcome,
            )
        }
    }

    /** Import raw bytes as a file, classified from its leading bytes, name and claimed MIME type. */
    suspend fun ingestBinaryBytes(
        bytes: ByteArray,
        filename: String,
        claimedMime: String?,
        storageLocator: String,
        sourceOrigin: String = "import",
    ): BucketItemSummary {
        val now = Clock.System.now().toEpochMilliseconds()
        // Only the first 64 bytes go to the classifier. Inputs of 64 bytes or fewer are passed as
        // the same array, with no copy.
        val head = if (bytes.size > 64) bytes.copyOf(64) else bytes
        val sniff = FileClassifier.classifyBytes(head, filename, claimedMime)
        // The hash covers the full byte array, not just the sniffed head, so it identifies the
        // whole content.
        val sha = CryptoEngine.sha256Hex(bytes)
        val attachmentId = newUuid()
        val itemId = newUuid()
        // The attachment and the item share the same SHA-256. The item points to the attachment
        // through attachmentBlobId = attachmentId.
        val attachment = AttachmentEntity(
            blobId = attachmentId,
            sha256 = sha,
            byteSize = bytes.size.toLong(),
            detectedMime = sniff.detectedMime,
            claimedMime = claimedMime,
            mimeMismatch = sniff.extensionMismatch,
            originalFilename = filename,
            suggestedExtension = sniff.suggestedExtension,
            storageLocator = storageLocator,
            createdAt = now,
        )
        // The attachment row is written before the item that refers to it by blob id.
        itemDao.upsertAttachment(attachment)
        val item = ItemEntity(
            id = itemId,
            itemType = sniff.itemType.wireName,
            subtype = sniff.subtype,
            mimeType = sniff.detectedMime,
            originalFilename = filename,
            displayTitle = filename.ifBlank { "Untitled.${sniff.subtype}" },
            bodyText = null,
            notes = if (sniff.extensionMismatch) "Extension mismatch detected (suggested .${sniff.suggestedExtension})" else "",
            sourceOrigin = sourceOrigin,
            sourceDeviceId = localDeviceId,
            attachmentBlobId = attachmentId,
            contentSha256 = sha,
            platformId = null,
            domain = null,
            extractedText = null,
            isInbox = true,
            isQuickDrop = false,
            isSensitive = false,
            excludeFromSearch = false,
            isFavorite = false,
            isPinned = false,
            isArchived = false,
            deletedAt = null,
            lastOpenedAt = null,
            openCount = 0,
            syncState = SyncState.LOCAL_ONLY.wireName,
            syncRevision = 1,
            expiresAt = null,
            toneLabel = null,
            metadataJson = """{"archiveSupported":${sniff.archiveInspectionSupported}}""",
            createdAt = now,
            modifiedAt = now,
        )
        itemDao.upsertItem(item)
        // The FTS row gets the title, notes and filename. The classifier's auto-tags are joined
        // with single spaces, and the text columns that do not apply are left as empty strings.
        itemDao.upsertFts(
            ItemFtsEntity(
                itemId = itemId,
                displayTitle = item.displayTitle,
                notes = item.notes,
                bodyText = "",
                extractedText = "",
                originalFilename = filename,
                domain = "",
                platformId = "",
                tagsText = sniff.autoTags.joinToString(" "),
            ),
        )
        return item.toSummary()
    }

    /** Import text or an http(s) URL — auto-classified and platform-aware. */
    suspend fun ingestTextOrUrl(
        rawText: String,
        titleOverride: String? = null,
        sourceOrigin: String = "manual",
        isQuickDrop: Boolean = false,
    ): BucketItemSummary {
        val now = Clock.System.now().toEpochMilliseconds()
        val trimmed = rawText.trim()
        val isUrl = trimmed.startsWith("http://", ignoreCase = true) || trimmed.startsWith("https://", ignoreCase = true)
        val itemId = newUuid()
        // The hash is taken over the UTF-8 bytes of the trimmed text, which for a URL means the
        // raw input and not the normalized URL.
        val sha = CryptoEngine.sha256Hex(trimmed.encodeToByteArray())
        val item = if (isUrl) {
            val analysis = PlatformRecognizer.analyzeUrl(trimmed)
            ItemEntity(
                id = itemId,
                itemType = ItemType.BOOKMARK.wireName,
                subtype = analysis.subtype ?: "link",
                mimeType = "text/uri-list",
                originalFilename = null,
                displayTitle = titleOverride?.ifBlank { null }
                    ?: (analysis.platformName?.let { "$it · ${analysis.resourceId ?: analysis.domain}" } ?: analysis.domain),
                bodyText = analysis.normalizedUrl,
                notes = "",
                sourceOrigin = sourceOrigin,
                sourceDeviceId = localDeviceId,
                attachmentBlobId = null,
                contentSha256 = sha,
                platformId = analysis.platformId,
                domain = analysis.domain,
                extractedText = null,
                isInbox = true,
                isQuickDrop = isQuickDrop,
                isSensitive = false,
            excludeFromSearch = false,
                isFavorite = false,
                isPinned = false,
                isArchived = false,
                deletedAt = null,
            lastOpenedAt = null,
            openCount = 0,
                syncState = SyncState.LOCAL_ONLY.wireName,
                syncRevision = 1,
                expiresAt = if (isQuickDrop) now + 7L * 24 * 60 * 60 * 1000 else null,
                    toneLabel = null,
                    metadataJson = """{"canonicalUrl":"${analysis.canonicalUrl}","streamingNoDownload":${analysis.isStreamingNoDownload}}""",
                createdAt = now,
                modifiedAt = now,
            )
        } else {
            val classification = FileClassifier.classifyText(trimmed)
            // Because the text is already trimmed, its first line is empty only when the whole
            // input is empty, so "Note" is used only for empty input. Longer first lines are cut
            // to 72 characters.
            val title = titleOverride?.ifBlank { null }
                ?: trimmed.lineSequence().firstOrNull()?.trim()?.take(72)?.ifEmpty { null }
                ?: "Note"
            ItemEntity(
                id = itemId,
                itemType = classification.itemType.wireName,
                subtype = classification.subtype,
                mimeType = classification.detectedMime,
                originalFilename = classification.suggestedExtension?.let { "note.$it" },
                displayTitle = title,
                bodyText = trimmed,
                    notes = "",
                sourceOrigin = sourceOrigin,
                sourceDeviceId = localDeviceId,
                attachmentBlobId = null,
                contentSha256 = sha,
                platformId = null,
                domain = null,
                extractedText = null,
                isInbox = true,
                isQuickDrop = isQuickDrop,
                isSensitive = false,
            excludeFromSearch = false,
                isFavorite = false,
                isPinned = false,
                isArchived = false,
                deletedAt = null,
            lastOpenedAt = null,
            openCount = 0,
                syncState = SyncState.LOCAL_ONLY.wireName,
                syncRevision = 1,
                expiresAt = if (isQuickDrop) now + 7L * 24 * 60 * 60 * 1000 else null,
                    toneLabel = null,
                    metadataJson = "{}",
                createdAt = now,
                modifiedAt = now,
            )
        }
        itemDao.upsertItem(item)
        // Null entity fields are written to the FTS row as empty strings, and text items get no
        // tags.
        itemDao.upsertFts(
            ItemFtsEntity(
                itemId = item.id,
                displayTitle = item.displayTitle,
                notes = item.notes,
                bodyText = item.bodyText ?: "",
                extractedText = item.extractedText ?: "",
                originalFilename = item.originalFilename ?: "",
                domain = item.domain ?: "",
                platformId = item.platformId ?: "",
                tagsText = "",
            ),
        )
        return item.toSummary()
    }

    suspend fun acceptFromInbox(itemId: String) {
        // These state changes pass the item id and the current time to the DAO, so each change can
        // be stamped with when it happened.
        itemDao.moveToLibrary(itemId, Clock.System.now().toEpochMilliseconds())
    }

    suspend fun softDelete(itemId: String) {
        itemDao.softDelete(itemId, Clock.System.now().toEpochMilliseconds())
    }

    suspend fun restoreItem(itemId: String) {
        itemDao.restore(itemId, Clock.System.now().toEpochMilliseconds())
    }

    suspend fun toggleFavorite(itemId: String, favorite: Boolean) {
        itemDao.setFavorite(itemId, favorite, Clock.System.now().toEpochMilliseconds())
    }

    suspend fun createCollection(name: String, parentId: String? = null): String {
        val now = Clock.System.now().toEpochMilliseconds()
        val id = newUuid()
        // Each new collection gets fresh defaults: a folder icon, list view sorted by
        // created_desc, and unlocked, non-vault, visible flags. The name is trimmed of surrounding
        // whitespace.
        collectionDao.upsert(
            CollectionEntity(
                id = id,
                parentId = parentId,
                name = name.trim(),
                iconKey = "folder",
                toneLabel = null,
                description = "",
                defaultView = "list",
                defaultSort = "created_desc",
                isLocked = false,
                isVault = false,
                isHidden = false,
                createdAt = now,
                modifiedAt = now,
            ),
        )
        return id
    }

    suspend fun registerTrustedDevice(
        deviceId: String,
        displayName: String,
        platform: String,
        publicKey: String,
        fingerprint: String,
        host: String?,
        port: Int?,
    ) {
        // The LAN check runs only when both host and port are given. A device with neither is
        // stored without an address.
        if (host != null && port != null) {
            // getOrThrow rethrows a failed validation, so the device row is never written for a
            // rejected target.
            LanGuard.validateLanTarget(host, port).getOrThrow()
        }
        val now = Clock.System.now().toEpochMilliseconds()
        // Devices are always stored with the SYNC role, "all" scope and "trusted" state. createdAt
        // and lastSeenAt are both set to now on every call.
        deviceDao.upsert(
            DeviceEntity(
                id = deviceId,
                displayName = displayName,
                platform = platform,
                publicIdentityKey = publicKey,
                keyFingerprint = fingerprint,
                role = DeviceRole.SYNC.wireName,
                syncScope = "all",
                lastKnownHost = host,
                lastKnownPort = port,
                trustState = "trusted",
                createdAt = now,
                lastSeenAt = now,
                revokedAt = null,
            ),
        )
    }

    suspend fun revokeDevice(deviceId: String) {
        deviceDao.revokeDevice(deviceId, Clock.System.now().toEpochMilliseconds())
    }

    suspend fun recordNetworkEvent(
        direction: String,
        host: String,
        port: Int,
        protocol: String,
        purpose: String,
        outcome: String,
    ) {
        val now = Clock.System.now().toEpochMilliseconds()
        deviceDao.logNetwork(
            NetworkActivityLogEntity(
                id = newUuid(),
                timestamp = now,
                direction = direction,
                targetHost = host,
                targetPort = port,
                protocol = protocol,
                purpose = purpose,
                outcome = outcome,
            ),
        )
    }

    /** Intent-style search query; supports bare terms, type:, platform:, is:favorite. */
    suspend fun search(rawQuery: String): List<BucketItemSummary> {
        val query = rawQuery.trim()
        // Splitting on runs of whitespace and dropping blanks means "  a   b " gives ["a", "b"]. A
        // query with no tokens returns an empty list without touching the database.
        val tokens = query.split("\\s+".toRegex()).filter { it.isNotBlank() }
        if (tokens.isEmpty()) return emptyList()
        var typeFilter: String? = null
        var platformFilter: String? = null
        var favoriteOnly = false
        val terms = mutableListOf<String>()
        for (token in tokens) {
            when {
                // Filter values are lowercased but the prefix is matched case-sensitively. If a
                // filter is repeated, the last one wins: "type:a type:b" filters on "b".
                token.startsWith("type:") -> typeFilter = token.removePrefix("type:").lowercase()
                token.startsWith("platform:") -> platformFilter = token.removePrefix("platform:").lowercase()
                token == "is:favorite" -> favoriteOnly = true
                else -> {
                    // Quotes and asterisks are stripped so a term cannot break out of the quoted
                    // FTS phrase built below. A token made only of those characters is dropped.
                    val cleaned = token.replace("\"", "").replace("*", "")
                    if (cleaned.isNotEmpty()) terms.add(cleaned)
                }
            }
        }
        // A query made only of filters, such as "is:favorite", has no terms and returns nothing,
        // because the filters only narrow FTS matches.
        val matches = if (terms.isEmpty()) {
            emptyList()
        } else {
            // Each term becomes a quoted prefix match, and all of them must match. For example
            // "foo bar" becomes "foo"* AND "bar"*.
            itemDao.searchFts(terms.joinToString(" AND ") { "\"$it\"*" })
        }
        // The filters run in memory on the FTS results. For example "type:bookmark foo" keeps only
        // rows whose itemType string is "bookmark".
        return matches
            .filter { typeFilter == null || it.itemType == typeFilter }
            .filter { platformFilter == null || it.platformId == platformFilter }
            .filter { !favoriteOnly || it.isFavorite }
            .map { it.toSummary() }
    }

    private fun ItemEntity.toSummary(): BucketItemSummary {
        // Unknown stored strings fall back to BINARY for the type and LOCAL_ONLY for the sync
        // state, so a bad value never makes the mapping throw.
        val type = ItemType.entries.firstOrNull { it.wireName == itemType } ?: ItemType.BINARY
        val sync = SyncState.entries.firstOrNull { it.wireName == syncState } ?: SyncState.LOCAL_ONLY
        return BucketItemSummary(
            id = id,
            itemType = type,
            subtype = subtype,
            displayTitle = displayTitle,
            bodyPreview = bodyText?.take(180),
            platformId = platformId,
            domain = domain,
            syncState = sync,
            isInbox = isInbox,
            isQuickDrop = isQuickDrop,
            isFavorite = isFavorite,
            isPinned = isPinned,
            isArchived = isArchived,
            toneLabel = toneLabel,
            createdAt = createdAt,
            modifiedAt = modifiedAt,
        )
    }
}
