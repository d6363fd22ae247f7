/*
 * Six serializable destinations, encoded by kotlinx.serialization under their constant names.
 */
package com.solsarex.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class NavDestination {
    INBOX,
    LIBRARY,
    BOOKMARKS,
    COLLECTIONS,
    DEVICES,
    SETTINGS,
}
