package com.solsarex.core.platform

/**
 * Null merges unsupported and failed recognition; callers cannot tell them apart.
 */
interface OcrEngine {
    /**
     * Best-effort OCR text extraction.
     *
     * - Returns null when OCR is unsupported or when recognition fails.
     */
    suspend fun extractText(imageBytes: ByteArray): String?
}
