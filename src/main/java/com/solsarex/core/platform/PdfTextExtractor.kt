package com.solsarex.core.platform

/**
 * Metadata and text come back as one string; null means extraction failed.
 */
interface PdfTextExtractor {
    /**
     * Best-effort PDF text extraction.
     *
     * - Returns null when extraction fails.
     */
    suspend fun extractMetadataAndText(pdfBytes: ByteArray): String?
}
