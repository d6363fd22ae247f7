/*
 * Builds lookup maps of resources by name, one per kind, and exposes them as read-only properties
 * on Res. Each map is filled once inside its lazy delegate. Only the font map gets entries, from
 * _collectCommonMainFont0Resources. The drawable, string, string-array and plural maps stay empty.
 */
@file:OptIn(InternalResourceApi::class)

package bucket.ui_shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The default lazy mode runs this block at most once, even across threads, and every later read
 * returns the same map.
 */
private val allDrawableResourcesDelegate = lazy {
        mutableMapOf<String, DrawableResource>().apply {

        }
    }
public val Res.allDrawableResources: Map<String, DrawableResource> by allDrawableResourcesDelegate

private val allStringResourcesDelegate = lazy {
        mutableMapOf<String, StringResource>().apply {

        }
    }
public val Res.allStringResources: Map<String, StringResource> by allStringResourcesDelegate

private val allStringArrayResourcesDelegate = lazy {
        mutableMapOf<String, StringArrayResource>().apply {

        }
    }
public val Res.allStringArrayResources: Map<String, StringArrayResource> by allStringArrayResourcesDelegate

private val allPluralStringResourcesDelegate = lazy {
        mutableMapOf<String, PluralStringResource>().apply {

        }
    }
public val Res.allPluralStringResources: Map<String, PluralStringResource> by allPluralStringResourcesDelegate

private val allFontResourcesDelegate = lazy {
        mutableMapOf<String, FontResource>().apply {
            // Gets the map itself, so allFontResources["ibm_plex_sans_bold"] returns the same
            // object as Res.font.ibm_plex_sans_bold.
            _collectCommonMainFont0Resources(this)
        }
    }
public val Res.allFontResources: Map<String, FontResource> by allFontResourcesDelegate
