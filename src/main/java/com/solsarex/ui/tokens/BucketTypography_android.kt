/*
 * Builds Compose FontFamily values from TTF files bundled in the app assets, and falls back to
 * platform generic families when the files can't be loaded. Both composables get the AssetManager
 * from LocalContext and cache the built family with remember. Each font file goes through
 * tryLoadAssetFont, which returns null on failure so callers can drop it.
 */
package com.solsarex.ui.tokens

import android.content.res.AssetManager
import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

private const val FONT_ASSET_DIR = "composeResources/bucket.ui_shared.generated.resources/font"

@Composable
fun rememberIbmPlexMono(): FontFamily {
    val context = LocalContext.current
    val assets = context.assets
    // Keyed on the AssetManager, so fonts load again only when the assets object changes, not on
    // every recomposition.
    return remember(assets) {
        val regular = tryLoadAssetFont(assets, "ibm_plex_mono_regular.ttf", FontWeight.Normal)
        // Only one weight is loaded here. If it fails, the system monospace family is used
        // instead.
        regular?.let { FontFamily(listOf(it)) } ?: FontFamily.Monospace
    }
}

@Composable
fun rememberIbmPlexSans(): FontFamily {
    val context = LocalContext.current
    val assets = context.assets
    return remember(assets) {
        // listOfNotNull drops weights that failed, so the family keeps whatever loaded. SansSerif
        // is used only when all four fail.
        val list = listOfNotNull(
            tryLoadAssetFont(assets, "ibm_plex_sans_regular.ttf", FontWeight.Normal),
            tryLoadAssetFont(assets, "ibm_plex_sans_medium.ttf", FontWeight.Medium),
            tryLoadAssetFont(assets, "ibm_plex_sans_semibold.ttf", FontWeight.SemiBold),
            tryLoadAssetFont(assets, "ibm_plex_sans_bold.ttf", FontWeight.Bold),
        )
        if (list.isNotEmpty()) FontFamily(list) else FontFamily.SansSerif
    }
}

/**
 * The path is relative to the assets root: FONT_ASSET_DIR joined with the filename.
 */
private fun tryLoadAssetFont(assets: AssetManager, filename: String, weight: FontWeight): Font? {
    val path = "$FONT_ASSET_DIR/$filename"
    return try {
        // Fails early when the asset is missing or unreadable.
        Typeface.createFromAsset(assets, path)
        // The Typeface result is discarded. Only the Font descriptor, carrying the requested
        // weight, is returned.
        Font(path, assets, weight = weight)
    } catch (_: Throwable) {
        // Catching Throwable turns any failure, errors included, into null.
        null
    }
}
