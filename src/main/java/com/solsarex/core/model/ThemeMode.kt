/*
 * Serializable choice among light, dark or system-following theme.
 */
package com.solsarex.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class ThemeMode { LIGHT, DARK, SYSTEM }
