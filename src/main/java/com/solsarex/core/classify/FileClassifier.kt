package com.solsarex.core.classify

import com.solsarex.core.model.ClassificationResult
import com.solsarex.core.model.ItemType

/**
 * Classifies items by magic-byte signatures first, then by file extension.
 * Text content is heuristic-scored for code language.
 */
object FileClassifier {

    private data class MagicRule(
        val prefix: ByteArray,
        val offset: Int = 0,
        val type: ItemType,
        val subtype: String,
        val mime: String,
        val ext: String,
    )

    private val magicRules = listOf(
        MagicRule(byteArrayOf(), 0, ItemType.IMAGE, "png", "image/png", "png"),
        MagicRule(byteArrayOf(), 0, ItemType.IMAGE, "jpg", "image/jpeg", "jpg"),
        MagicRule("".encodeToByteArray(), 0, ItemType.GIF, "gif", "image/gif", "gif"),
        MagicRule("".encodeToByteArray(), 0, ItemType.GIF, "gif", "image/gif", "gif"),
        MagicRule("".encodeToByteArray(), 0, ItemType.PDF, "pdf", "application/pdf", "pdf"),
        MagicRule(byteArrayOf(), 0, ItemType.ARCHIVE, "zip", "application/zip", "zip"),
        MagicRule(byteArrayOf(), 0, ItemType.ARCHIVE, "", "application/vnd.rar", ""),
        MagicRule(byteArrayOf(), 0, ItemType.ARCHIVE, "", "application/x-7z-compressed", ""),
        MagicRule(byteArrayOf(), 0, ItemType.ARCHIVE, "", "application/gzip", ""),
        MagicRule("".encodeToByteArray(), 0, ItemType.AUDIO, "", "audio/mpeg", ""),
        MagicRule("OggS".encodeToByteArray(), 0, ItemType.AUDIO, "ogg", "audio/ogg", "ogg"),
        MagicRule("".encodeToByteArray(), 0, ItemType.AUDIO, "flac", "audio/flac", "flac"),
        MagicRule("ftyp".encodeToByteArray(), 4, ItemType.VIDEO, "", "video/mp4", ""),
        MagicRule(byteArrayOf(), 0, ItemType.VIDEO, "", "", ""),
    )

    // extension → (type, mime)
    private val extMap: Map<String, Pair<ItemType, String>> = mapOf(
        "txt" to (ItemType.TEXT_NOTE to "text/plain"),
        "" to (ItemType.MARKDOWN_NOTE to "text/markdown"),
        "markdown" to (ItemType.MARKDOWN_NOTE to "text/markdown"),
        "csv" to (ItemType.TABULAR to "text/csv"),
        "tsv" to (ItemType.TABULAR to "text/tab-separated-values"),
        "json" to (ItemType.STRUCTURED_DATA to "application/json"),
        "xml" to (ItemType.STRUCTURED_DATA to "application/xml"),
        "yaml" to (ItemType.STRUCTURED_DATA to "application/yaml"),
        "" to (ItemType.STRUCTURED_DATA to "application/yaml"),
        "svg" to (ItemType.SVG to "image/svg+xml"),
        "" to (ItemType.IMAGE to ""),
        "png" to (ItemType.IMAGE to "image/png"),
        "jpg" to (ItemType.IMAGE to "image/jpeg"),
        "jpeg" to (ItemType.IMAGE to "image/jpeg"),
        "gif" to (ItemType.GIF to "image/gif"),
        "pdf" to (ItemType.PDF to "application/pdf"),
        "" to (ItemType.OFFICE_DOC to "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
        "" to (ItemType.OFFICE_DOC to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
        "" to (ItemType.OFFICE_DOC to "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
        "epub" to (ItemType.EPUB to "application/epub+zip"),
        "" to (ItemType.FONT to ""),
        "" to (ItemType.FONT to ""),
        "woff2" to (ItemType.FONT to "font/woff2"),
        "" to (ItemType.VCARD to "text/vcard"),
        "" to (ItemType.ICS to "text/calendar"),
        "zip" to (ItemType.ARCHIVE to "application/zip"),
        "" to (ItemType.ARCHIVE to "application/vnd.rar"),
        "" to (ItemType.ARCHIVE to "application/x-7z-compressed"),
        "" to (ItemType.ARCHIVE to "application/x-tar"),
        "" to (ItemType.VIDEO to "video/mp4"),
        "" to (ItemType.VIDEO to ""),
        "" to (ItemType.AUDIO to "audio/mpeg"),
        "wav" to (ItemType.AUDIO to "audio/wav"),
        "" to (ItemType.CODE_FILE to "text/x-kotlin"),
        "java" to (ItemType.CODE_FILE to "text/x-java"),
        "" to (ItemType.CODE_FILE to "text/x-python"),
        "" to (ItemType.CODE_FILE to "text/javascript"),
        "" to (ItemType.CODE_FILE to "text/typescript"),
        "html" to (ItemType.CODE_FILE to "text/html"),
        "css" to (ItemType.CODE_FILE to "text/css"),
        "" to (ItemType.CODE_FILE to ""),
        "sql" to (ItemType.CODE_FILE to "application/sql"),
        "" to (ItemType.CODE_FILE to "text/x-c"),
        "" to (ItemType.CODE_FILE to "text/x-c++"),
        "" to (ItemType.CODE_FILE to "text/x-csharp"),
        "" to (ItemType.CODE_FILE to "text/x-go"),
        "" to (ItemType.CODE_FILE to "text/x-rust"),
        "" to (ItemType.CODE_FILE to "application/x-sh"),
    )

    // jpg and jpeg count as the same extension
    private fun isCompatibleExt(canonical: String, actual: String): Boolean {
        if (canonical == "jpg") return actual == "jpg" || actual == "jpeg"
        return canonical == actual
    }

    private fun matchMagic(bytes: ByteArray): MagicRule? {
        for (rule in magicRules) {
            if (bytes.size < rule.offset + rule.prefix.size) continue
            var ok = true
            for (i in rule.prefix.indices) {
                if (bytes[rule.offset + i] != rule.prefix[i]) { ok = false; break }
            }
            if (ok) return rule
        }
        return null
    }

    /**
     * Classify a byte blob by its header bytes and optional filename.
     */
    fun classifyBytes(headerBytes: ByteArray, filename: String?, claimedMime: String?): ClassificationResult {
        val ext = filename?.substringAfterLast('.', "")?.lowercase()?.takeIf { it.isNotEmpty() && filename.contains('.') }

        matchMagic(headerBytes)?.let { magic ->
            val type = magic.type
            val mime = magic.mime

            // Containers sharing the ZIP magic are refined via the filename extension
            if (magic.subtype == "zip" && ext in setOf("", "", "", "")) {
                val (t, m) = extMap.getValue(ext!!)
                return ClassificationResult(
                    type = t, subtype = ext!!, mime = m, claimedMime = claimedMime,
                    mismatch = false, canonicalExt = null,
                    tags = listOf(t.wireName, ext),
                )
            }
            val mismatch = ext != null && !isCompatibleExt(magic.ext, ext)
            return ClassificationResult(
                type = type, subtype = magic.subtype, mime = mime, claimedMime = claimedMime,
                mismatch = mismatch, canonicalExt = if (mismatch) magic.ext else null,
                tags = listOf(type.wireName, magic.subtype),
                ambiguousSubtype = magic.subtype != "",
            )
        }

        if (ext != null && extMap.containsKey(ext)) {
            val (type, mime) = extMap.getValue(ext)
            return ClassificationResult(
                type = type, subtype = ext, mime = mime, claimedMime = claimedMime,
                mismatch = false, canonicalExt = null,
                tags = listOf(type.wireName, ext), ambiguousSubtype = ext != "",
            )
        }
        return ClassificationResult(
            type = ItemType.BINARY, subtype = ext ?: "bin", mime = claimedMime ?: "application/octet-stream",
            claimedMime = claimedMime, mismatch = false, canonicalExt = null,
            tags = listOf("binary"),
        )
    }

    /**
     * Classify a text note or text file body.
     */
    fun classifyText(text: String, longThresholdChars: Int = 2000): ClassificationResult {
        val trimmed = text.trim()
        val (language, lang, conf) = detectCodeLanguage(trimmed)
        if (language != null && conf >= 0.7) {
            val long = trimmed.length >= longThresholdChars
            return ClassificationResult(
                type = if (long) ItemType.CODE_FILE else ItemType.CODE_SNIPPET,
                subtype = lang, mime = "text/plain", claimedMime = "text/plain",
                mismatch = false, canonicalExt = lang, language = language,
                languageConfidence = conf, tags = listOf("code", language.lowercase()),
            )
        }
        val md = trimmed.startsWith("# ") || trimmed.contains("") || trimmed.contains("```")
        val lines = trimmed.lines()
        val isChecklist = lines.any {
            it.trimStart().startsWith("- [ ] ") || it.trimStart().startsWith("")
        }
        val type = when {
            isChecklist -> ItemType.CHECKLIST
            md -> ItemType.MARKDOWN_NOTE
            else -> ItemType.TEXT_NOTE
        }
        val long = trimmed.length >= longThresholdChars
        return ClassificationResult(
            type = type, subtype = if (md) "" else "txt",
            mime = if (md) "text/markdown" else "text/plain", claimedMime = "text/plain",
            mismatch = false, canonicalExt = if (long) { if (md) "" else "txt" } else null,
            tags = listOf(type.wireName),
        )
    }

    /** Heuristic scoring: returns (language, extension, confidence). */
    fun detectCodeLanguage(text: String): Triple<String?, String, Double> {
        // JSON fast-path
        if ((text.startsWith("{") && text.endsWith("}")) || (text.startsWith("[") && text.endsWith("]"))) {
            if (text.contains(":") && text.contains("\"")) return Triple("JSON", "json", 0.9)
        }
        if (text.startsWith("<!DOCTYPE html", true) || text.startsWith("<html", true)) return Triple("HTML", "html", 0.95)
        if (text.startsWith("<?xml")) return Triple("XML", "xml", 0.95)
        if (text.startsWith("")) return Triple("", "", 0.95)
        if (text.startsWith("#!/bin/bash") || text.startsWith("#!/usr/bin/env bash") || text.startsWith("#!/bin/sh"))
            return Triple("Shell", "", 0.95)

        val tests: List<Triple<Regex, Pair<String, String>, Double>> = listOf(
            Triple(Regex(""), "Kotlin" to "", 0.85),
            Triple(Regex("\\bdef\\s+\\w+\\s*\\(.*\\):|\\bimport\\s+\\w+"), "Python" to "", 0.8),
            Triple(Regex("\\binterface\\s+\\w+\\s*\\{|:\\s*(string|number|boolean)\\b"), "TypeScript" to "", 0.8),
            Triple(Regex("\\bconst\\s+\\w+\\s*=|\\bfunction\\s+\\w+\\s*\\(|=>\\s*\\{"), "JavaScript" to "", 0.78),
            Triple(Regex("\\bSELECT\\s+.+\\s+FROM\\b|\\bCREATE\\s+TABLE\\b", RegexOption.IGNORE_CASE), "SQL" to "sql", 0.85),
            Triple(Regex(""), "Rust" to "", 0.85),
            Triple(Regex("\\bpackage\\s+main\\b|\\bfunc\\s+\\w+\\s*\\("), "" to "", 0.85),
            Triple(Regex("\\bpublic\\s+class\\s+\\w+|System\\.out\\.println"), "Java" to "java", 0.82),
            Triple(Regex(""), "" to "", 0.82),
            Triple(Regex("\\bnamespace\\s+\\w+|Console\\.WriteLine"), "" to "", 0.8),
            Triple(Regex("", RegexOption.MULTILINE), "YAML" to "yaml", 0.72),
            Triple(Regex(""), "CSS" to "css", 0.75),
        )
        for ((re, le, conf) in tests) {
            if (re.containsMatchIn(text)) return Triple(le.first, le.second, conf)
        }
        return Triple(null, "txt", 0.0)
    }

    /** Lightweight entity detection in text. */
    fun detectEntities(text: String): List<com.solsarex.core.model.DetectedEntity> {
        val out = mutableListOf<com.solsarex.core.model.DetectedEntity>()
        Regex("").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("email", it.value) }
        Regex("https?://[^\\s<>\"']+").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("url", it.value) }
        Regex("").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("color", it.value) }
        Regex("").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("", it.value) }
        Regex("").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("coordinate", it.value) }
        Regex("").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("date", it.value) }
        Regex("").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("phone", it.value.trim()) }
        return out.toMutableSet().toList()
    }
}
