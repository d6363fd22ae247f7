/*
 * Enumerates the kinds of stored item; each constant's wireName is its own name in lowercase, for
 * example CODE_FILE gives code_file.
 */
package com.solsarex.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class ItemType(val wireName: String) {
    TEXT_NOTE("text_note"),
    RICH_NOTE("rich_note"),
    MARKDOWN_NOTE("markdown_note"),
    CHECKLIST("checklist"),
    CODE_SNIPPET("code_snippet"),
    CODE_FILE("code_file"),
    LINK("link"),
    BOOKMARK("bookmark"),
    IMAGE("image"),
    GIF("gif"),
    SVG("svg"),
    SCREENSHOT("screenshot"),
    VIDEO("video"),
    AUDIO("audio"),
    VOICE_MEMO("voice_memo"),
    PDF("pdf"),
    OFFICE_DOC("office_doc"),
    TABULAR("tabular"),
    STRUCTURED_DATA("structured_data"),
    ARCHIVE("archive"),
    EPUB("epub"),
    FONT("font"),
    COLOR_SWATCH("color_swatch"),
    VCARD("vcard"),
    ICS("ics"),
    LOCATION("location"),
    BINARY("binary"),
}
