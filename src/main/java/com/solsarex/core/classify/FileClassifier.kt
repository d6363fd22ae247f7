/*
 * Turns raw file headers, filenames and note text into ClassificationResult values. classifyBytes
 * checks the header against the ordered magicRules table, then falls back to the extension table
 * extMap, and finally to a generic binary result; matchMagic and isCompatibleExt serve only that
 * path. classifyText uses detectCodeLanguage to choose between code and note types. detectEntities
 * scans text on its own for emails, links and similar values. Every field is a read-only val, so
 * the public methods can be called in any order.
 */
package com.solsarex.core.classify

import com.solsarex.core.model.ClassificationResult
import com.solsarex.core.model.ItemType

/**
 * Classifies items by magic-byte signatures first, then by file extension.
 * Text content is heuristic-scored for code language.
 */
object FileClassifier {

    /**
     * One signature: prefix must appear starting at byte offset in the header, and type, subtype,
     * mime and ext are what a match reports.
     */
    private data class MagicRule(
        val prefix: ByteArray,
        val offset: Int = 0,
        val type: ItemType,
        val subtype: String,
        val mime: String,
        val ext: String,
    )

    /**
     * matchMagic checks these top to bottom and the first hit wins. The ftyp rule alone uses
     * offset 4, so bytes 4 to 7 must spell ftyp and the header needs at least 8 bytes. The ZIP
     * rule also matches docx, xlsx, pptx and epub containers, which classifyBytes separates by
     * extension.
     */
    private val magicRules = listOf(
        MagicRule(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A), 0, ItemType.IMAGE, "png", "image/png", "png"),
        MagicRule(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte()), 0, ItemType.IMAGE, "jpg", "image/jpeg", "jpg"),
        MagicRule("GIF87a".encodeToByteArray(), 0, ItemType.GIF, "gif", "image/gif", "gif"),
        MagicRule("GIF89a".encodeToByteArray(), 0, ItemType.GIF, "gif", "image/gif", "gif"),
        MagicRule("%PDF".encodeToByteArray(), 0, ItemType.PDF, "pdf", "application/pdf", "pdf"),
        MagicRule(byteArrayOf(0x50, 0x4B, 0x03, 0x04), 0, ItemType.ARCHIVE, "zip", "application/zip", "zip"),
        MagicRule(byteArrayOf(0x52, 0x61, 0x72, 0x21, 0x1A, 0x07), 0, ItemType.ARCHIVE, "rar", "application/vnd.rar", "rar"),
        MagicRule(byteArrayOf(0x37, 0x7A, 0xBC.toByte(), 0xAF.toByte(), 0x27, 0x1C), 0, ItemType.ARCHIVE, "7z", "application/x-7z-compressed", "7z"),
        MagicRule(byteArrayOf(0x1F, 0x8B.toByte()), 0, ItemType.ARCHIVE, "gz", "application/gzip", "gz"),
        MagicRule("ID3".encodeToByteArray(), 0, ItemType.AUDIO, "mp3", "audio/mpeg", "mp3"),
        MagicRule("OggS".encodeToByteArray(), 0, ItemType.AUDIO, "ogg", "audio/ogg", "ogg"),
        MagicRule("fLaC".encodeToByteArray(), 0, ItemType.AUDIO, "flac", "audio/flac", "flac"),
        MagicRule("ftyp".encodeToByteArray(), 4, ItemType.VIDEO, "mp4", "video/mp4", "mp4"),
        MagicRule(byteArrayOf(0x1A, 0x45, 0xDF.toByte(), 0xA3.toByte()), 0, ItemType.VIDEO, "webm", "video/webm", "webm"),
    )

    // extension → (type, mime)
    private val extMap: Map<String, Pair<ItemType, String>> = mapOf(
        "txt" to (ItemType.TEXT_NOTE to "text/plain"),
        "md" to (ItemType.MARKDOWN_NOTE to "text/markdown"),
        "markdown" to (ItemType.MARKDOWN_NOTE to "text/markdown"),
        "csv" to (ItemType.TABULAR to "text/csv"),
        "tsv" to (ItemType.TABULAR to "text/tab-separated-values"),
        "json" to (ItemType.STRUCTURED_DATA to "application/json"),
        "xml" to (ItemType.STRUCTURED_DATA to "application/xml"),
        "yaml" to (ItemType.STRUCTURED_DATA to "application/yaml"),
        "yml" to (ItemType.STRUCTURED_DATA to "application/yaml"),
        "svg" to (ItemType.SVG to "image/svg+xml"),
        "webp" to (ItemType.IMAGE to "image/webp"),
        "png" to (ItemType.IMAGE to "image/png"),
        "jpg" to (ItemType.IMAGE to "image/jpeg"),
        "jpeg" to (ItemType.IMAGE to "image/jpeg"),
        "gif" to (ItemType.GIF to "image/gif"),
        "pdf" to (ItemType.PDF to "application/pdf"),
        "docx" to (ItemType.OFFICE_DOC to "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
        "xlsx" to (ItemType.OFFICE_DOC to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
        "pptx" to (ItemType.OFFICE_DOC to "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
        "epub" to (ItemType.EPUB to "application/epub+zip"),
        "ttf" to (ItemType.FONT to "font/ttf"),
        "otf" to (ItemType.FONT to "font/otf"),
        "woff2" to (ItemType.FONT to "font/woff2"),
        "vcf" to (ItemType.VCARD to "text/vcard"),
        "ics" to (ItemType.ICS to "text/calendar"),
        "zip" to (ItemType.ARCHIVE to "application/zip"),
        "rar" to (ItemType.ARCHIVE to "application/vnd.rar"),
        "7z" to (ItemType.ARCHIVE to "application/x-7z-compressed"),
        "tar" to (ItemType.ARCHIVE to "application/x-tar"),
        "mp4" to (ItemType.VIDEO to "video/mp4"),
        "webm" to (ItemType.VIDEO to "video/webm"),
        "mp3" to (ItemType.AUDIO to "audio/mpeg"),
        "wav" to (ItemType.AUDIO to "audio/wav"),
        "kt" to (ItemType.CODE_FILE to "text/x-kotlin"),
        "java" to (ItemType.CODE_FILE to "text/x-java"),
        "py" to (ItemType.CODE_FILE to "text/x-python"),
        "js" to (ItemType.CODE_FILE to "text/javascript"),
        "ts" to (ItemType.CODE_FILE to "text/typescript"),
        "html" to (ItemType.CODE_FILE to "text/html"),
        "css" to (ItemType.CODE_FILE to "text/css"),
        "php" to (ItemType.CODE_FILE to "application/x-httpd-php"),
        "sql" to (ItemType.CODE_FILE to "application/sql"),
        "c" to (ItemType.CODE_FILE to "text/x-c"),
        "cpp" to (ItemType.CODE_FILE to "text/x-c++"),
        "cs" to (ItemType.CODE_FILE to "text/x-csharp"),
        "go" to (ItemType.CODE_FILE to "text/x-go"),
        "rs" to (ItemType.CODE_FILE to "text/x-rust"),
        "sh" to (ItemType.CODE_FILE to "application/x-sh"),
    )

    // jpg and jpeg count as the same extension
    private fun isCompatibleExt(canonical: String, actual: String): Boolean {
        // Example: canonical jpg with actual jpeg returns true, so a JPEG named photo.jpeg is not
        // flagged; every other rule needs an exact match, which works for pic.PNG only because
        // classifyBytes lowercases the extension first.
        if (canonical == "jpg") return actual == "jpg" || actual == "jpeg"
        return canonical == actual
    }

    /**
     * Returns the first rule whose prefix matches byte for byte at its offset, or null when none
     * does, including for an empty array.
     */
    private fun matchMagic(bytes: ByteArray): MagicRule? {
        for (rule in magicRules) {
            // Skips rules the header is too short to hold, which also keeps the index below in
            // bounds; a 3-byte header can only match the JPEG, ID3 or 2-byte gzip rules.
            if (bytes.size < rule.offset + rule.prefix.size) continue
            var ok = true
            for (i in rule.prefix.indices) {
                // Compares signed bytes, which is why the table converts values above 0x7F with
                // toByte.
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
        // Lowercased text after the last dot, or null when the name is null, has no dot or ends in
        // a dot: report.PDF gives pdf and archive.tar.gz gives gz.
        val ext = filename?.substringAfterLast('.', "")?.lowercase()?.takeIf { it.isNotEmpty() && filename.contains('.') }

        // A matching signature decides the type; the extension then only drives the ZIP refinement
        // and the mismatch flag.
        matchMagic(headerBytes)?.let { magic ->
            val type = magic.type
            val mime = magic.mime

            // Containers sharing the ZIP magic are refined via the filename extension
            if (magic.subtype == "zip" && ext in setOf("docx", "xlsx", "pptx", "epub")) {
                // ext is non-null here because it was found in the set, and every set entry is an
                // extMap key, so getValue cannot throw; a ZIP header named slides.pptx becomes
                // OFFICE_DOC with the presentation MIME.
                val (t, m) = extMap.getValue(ext!!)
                return ClassificationResult(
                    itemType = t, subtype = ext!!, detectedMime = m, claimedMime = claimedMime,
                    extensionMismatch = false, suggestedExtension = null,
                    autoTags = listOf(t.wireName, ext),
                )
            }
            // Flagged only when a filename extension exists and differs from the rule's: PNG bytes
            // named photo.jpg give mismatch true and suggestedExtension png, while a name without
            // an extension is never flagged.
            val mismatch = ext != null && !isCompatibleExt(magic.ext, ext)
            // archiveInspectionSupported is false only for the RAR signature and true for every
            // other match, archive or not.
            return ClassificationResult(
                itemType = type, subtype = magic.subtype, detectedMime = mime, claimedMime = claimedMime,
                extensionMismatch = mismatch, suggestedExtension = if (mismatch) magic.ext else null,
                autoTags = listOf(type.wireName, magic.subtype),
                archiveInspectionSupported = magic.subtype != "rar",
            )
        }

        // Reached only when no signature matched, so csv, json, svg, tar and similar types depend
        // on the name alone; notes.csv becomes TABULAR with subtype csv, and with no content
        // evidence no mismatch is reported.
        if (ext != null && extMap.containsKey(ext)) {
            val (type, mime) = extMap.getValue(ext)
            return ClassificationResult(
                itemType = type, subtype = ext, detectedMime = mime, claimedMime = claimedMime,
                extensionMismatch = false, suggestedExtension = null,
                autoTags = listOf(type.wireName, ext), archiveInspectionSupported = ext != "rar",
            )
        }
        // Fallback for an unknown header and extension: data.xyz with no claimed MIME gives
        // subtype xyz and application/octet-stream, and a nameless blob gives subtype bin.
        return ClassificationResult(
            itemType = ItemType.BINARY, subtype = ext ?: "bin", detectedMime = claimedMime ?: "application/octet-stream",
            claimedMime = claimedMime, extensionMismatch = false, suggestedExtension = null,
            autoTags = listOf("binary"),
        )
    }

    /**
     * Classify a text note or text file body.
     */
    fun classifyText(text: String, longThresholdChars: Int = 2000): ClassificationResult {
        // Trimming keeps leading blank lines or indentation from hiding prefixes such as <?xml or
        // # headings, and the length checks below count only the trimmed text.
        val trimmed = text.trim()
        val (language, lang, conf) = detectCodeLanguage(trimmed)
        // Every language rule scores at least 0.72, so this check accepts any recognized language
        // and rejects only the null result with 0.0.
        if (language != null && conf >= 0.7) {
            // With the default 2000, a 2500-character Kotlin body becomes CODE_FILE and a
            // 300-character one CODE_SNIPPET; both get subtype and suggestedExtension kt and the
            // tags code and kotlin.
            val long = trimmed.length >= longThresholdChars
            return ClassificationResult(
                itemType = if (long) ItemType.CODE_FILE else ItemType.CODE_SNIPPET,
                subtype = lang, detectedMime = "text/plain", claimedMime = "text/plain",
                extensionMismatch = false, suggestedExtension = lang, codeLanguage = language,
                languageConfidence = conf, autoTags = listOf("code", language.lowercase()),
            )
        }
        // Markdown is assumed when the text opens with a level-one heading, has a level-two
        // heading at the start of a later line, or contains a code fence.
        val md = trimmed.startsWith("# ") || trimmed.contains("\n## ") || trimmed.contains("```")
        val lines = trimmed.lines()
        // One line starting with an unchecked or lowercase-x checked box makes the whole note a
        // checklist; indentation before the dash is ignored.
        val isChecklist = lines.any {
            it.trimStart().startsWith("- [ ] ") || it.trimStart().startsWith("- [x] ")
        }
        // Checklist wins over markdown, but subtype and MIME below follow md alone, so a checklist
        // with no markdown markers gets subtype txt and text/plain.
        val type = when {
            isChecklist -> ItemType.CHECKLIST
            md -> ItemType.MARKDOWN_NOTE
            else -> ItemType.TEXT_NOTE
        }
        // An extension is suggested only for long notes: a 3000-character markdown note gets md
        // and a short one gets null.
        val long = trimmed.length >= longThresholdChars
        return ClassificationResult(
            itemType = type, subtype = if (md) "md" else "txt",
            detectedMime = if (md) "text/markdown" else "text/plain", claimedMime = "text/plain",
            extensionMismatch = false, suggestedExtension = if (long) { if (md) "md" else "txt" } else null,
            autoTags = listOf(type.wireName),
        )
    }

    /** Heuristic scoring: returns (language, extension, confidence). */
    fun detectCodeLanguage(text: String): Triple<String?, String, Double> {
        // JSON fast-path
        if ((text.startsWith("{") && text.endsWith("}")) || (text.startsWith("[") && text.endsWith("]"))) {
            // Needs matching outer brackets plus at least one colon and double quote, so [1, 2, 3]
            // falls through to the regex tests while {"a": 1} returns JSON at 0.9.
            if (text.contains(":") && text.contains("\"")) return Triple("JSON", "json", 0.9)
        }
        // Only this HTML check ignores case; the XML, PHP and shell prefixes must match exactly,
        // and all of them run before the regexes, so they take priority over any keyword match.
        if (text.startsWith("<!DOCTYPE html", true) || text.startsWith("<html", true)) return Triple("HTML", "html", 0.95)
        if (text.startsWith("<?xml")) return Triple("XML", "xml", 0.95)
        if (text.startsWith("<?php")) return Triple("PHP", "php", 0.95)
        if (text.startsWith("#!/bin/bash") || text.startsWith("#!/usr/bin/env bash") || text.startsWith("#!/bin/sh"))
            return Triple("Shell", "sh", 0.95)

        // Tried in list order, and the first regex found anywhere wins: code with const x: string
        // is reported as TypeScript because that entry comes before JavaScript. SQL ignores case,
        // and YAML uses MULTILINE so ^ and $ anchor at each line.
        val tests: List<Triple<Regex, Pair<String, String>, Double>> = listOf(
            Triple(Regex("\\bfun\\s+\\w+\\s*\\(|\\bval\\s+\\w+\\s*(:\\s*\\w+\\s*)?="), "Kotlin" to "kt", 0.85),
            Triple(Regex("\\bdef\\s+\\w+\\s*\\(.*\\):|\\bimport\\s+\\w+"), "Python" to "py", 0.8),
            Triple(Regex("\\binterface\\s+\\w+\\s*\\{|:\\s*(string|number|boolean)\\b"), "TypeScript" to "ts", 0.8),
            Triple(Regex("\\bconst\\s+\\w+\\s*=|\\bfunction\\s+\\w+\\s*\\(|=>\\s*\\{"), "JavaScript" to "js", 0.78),
            Triple(Regex("\\bSELECT\\s+.+\\s+FROM\\b|\\bCREATE\\s+TABLE\\b", RegexOption.IGNORE_CASE), "SQL" to "sql", 0.85),
            Triple(Regex("\\bfn\\s+\\w+\\s*\\(|\\blet\\s+mut\\b"), "Rust" to "rs", 0.85),
            Triple(Regex("\\bpackage\\s+main\\b|\\bfunc\\s+\\w+\\s*\\("), "Go" to "go", 0.85),
            Triple(Regex("\\bpublic\\s+class\\s+\\w+|System\\.out\\.println"), "Java" to "java", 0.82),
            Triple(Regex("#include\\s*[<\"]|\\bstd::"), "C++" to "cpp", 0.82),
            Triple(Regex("\\bnamespace\\s+\\w+|Console\\.WriteLine"), "C#" to "cs", 0.8),
            Triple(Regex("^---\\s*$|^[\\w-]+:\\s*\\n\\s+[\\w-]+:", RegexOption.MULTILINE), "YAML" to "yaml", 0.72),
            Triple(Regex("[.#]?[\\w-]+\\s*\\{\\s*[\\w-]+\\s*:[^;{}]+;"), "CSS" to "css", 0.75),
        )
        for ((re, le, conf) in tests) {
            // le holds the display name and extension; the confidence is the entry's fixed score,
            // not a measure of how much text matched.
            if (re.containsMatchIn(text)) return Triple(le.first, le.second, conf)
        }
        // No match gives a null language, the txt extension and zero confidence, which
        // classifyText treats as plain text.
        return Triple(null, "txt", 0.0)
    }

    /** Lightweight entity detection in text. */
    fun detectEntities(text: String): List<com.solsarex.core.model.DetectedEntity> {
        // Each pattern scans the whole text on its own and appends in pattern order, so results
        // are grouped by kind rather than by position, and one substring can appear under several
        // kinds.
        val out = mutableListOf<com.solsarex.core.model.DetectedEntity>()
        Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("email", it.value) }
        Regex("https?://[^\\s<>\"']+").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("url", it.value) }
        // A hash and exactly 3 or 6 hex digits ending at a word boundary, such as #fff or #a1b2c3;
        // #abcd fails because no boundary follows three or six of its digits.
        Regex("#(?:[0-9a-fA-F]{6}|[0-9a-fA-F]{3})\\b").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("color", it.value) }
        // A dollar, euro or pound sign, an optional space, digits, and optionally two decimals
        // after a dot or comma, such as €12,50 or $ 7.
        Regex("[\$€£]\\s?\\d+(?:[.,]\\d{2})?").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("price", it.value) }
        // Two numbers separated by a comma, each with at least three decimals, such as 12.3456,
        // -7.8910; shorter decimals are not matched.
        Regex("-?\\d{1,2}\\.\\d{3,},\\s*-?\\d{1,3}\\.\\d{3,}").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("coordinate", it.value) }
        Regex("\\b\\d{4}-\\d{2}-\\d{2}\\b").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("date", it.value) }
        // An optional plus, a digit, seven or more digits, spaces, parentheses, dots or hyphens,
        // then a digit, so at least nine characters, such as 555 123 4567.
        Regex("\\+?\\d[\\d\\s().-]{7,}\\d").findAll(text).forEach { out += com.solsarex.core.model.DetectedEntity("phone", it.value.trim()) }
        // toMutableSet builds a LinkedHashSet, so entries equal under DetectedEntity's equals
        // collapse to their first occurrence and order is kept.
        return out.toMutableSet().toList()
    }
}
