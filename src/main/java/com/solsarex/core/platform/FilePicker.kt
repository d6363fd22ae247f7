package com.solsarex.core.platform

/**
 * Files come back fully loaded as bytes; folders only as a URI string.
 */
interface FilePicker {
    /**
     * Picks one or more files and returns their filename, mime type and bytes.
     */
    suspend fun pickFiles(allowMultiple: Boolean): List<PickedContent>

    /**
     * Picks a folder URI, or null if cancelled.
     */
    suspend fun pickFolderUri(): String?
}
