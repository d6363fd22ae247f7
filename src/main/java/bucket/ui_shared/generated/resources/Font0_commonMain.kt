/*
 * Declares five font resources as lazily created properties on Res.font and puts them into a map
 * the caller passes in, keyed by short name. Each FontResource pairs an id starting with "font:"
 * with one ResourceItem. That item's path is MD plus the font's file name.
 */
@file:OptIn(InternalResourceApi::class)

package bucket.ui_shared.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Same prefix that Res.getUri and Res.readBytes add, so "font/ibm_plex_sans_bold.ttf" resolves to
 * the same file either way.
 */
private const val MD: String = "composeResources/bucket.ui_shared.generated.resources/"

public val Res.font.ibm_plex_mono_regular: FontResource by lazy {
  FontResource(
    "font:ibm_plex_mono_regular", setOf(
      ResourceItem(setOf(), "${MD}font/ibm_plex_mono_regular.ttf", -1, -1),
    )
  )
}

public val Res.font.ibm_plex_sans_bold: FontResource by lazy {
  FontResource(
    "font:ibm_plex_sans_bold", setOf(
      ResourceItem(setOf(), "${MD}font/ibm_plex_sans_bold.ttf", -1, -1),
    )
  )
}

public val Res.font.ibm_plex_sans_medium: FontResource by lazy {
  FontResource(
    "font:ibm_plex_sans_medium", setOf(
      ResourceItem(setOf(), "${MD}font/ibm_plex_sans_medium.ttf", -1, -1),
    )
  )
}

public val Res.font.ibm_plex_sans_regular: FontResource by lazy {
  FontResource(
    "font:ibm_plex_sans_regular", setOf(
      ResourceItem(setOf(), "${MD}font/ibm_plex_sans_regular.ttf", -1, -1),
    )
  )
}

public val Res.font.ibm_plex_sans_semibold: FontResource by lazy {
  FontResource(
    "font:ibm_plex_sans_semibold", setOf(
      ResourceItem(setOf(), "${MD}font/ibm_plex_sans_semibold.ttf", -1, -1),
    )
  )
}

/**
 * Uses put, so a key already in the map is replaced. Reading each property here also creates it if
 * it was not read before.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("ibm_plex_mono_regular", Res.font.ibm_plex_mono_regular)
  map.put("ibm_plex_sans_bold", Res.font.ibm_plex_sans_bold)
  map.put("ibm_plex_sans_medium", Res.font.ibm_plex_sans_medium)
  map.put("ibm_plex_sans_regular", Res.font.ibm_plex_sans_regular)
  map.put("ibm_plex_sans_semibold", Res.font.ibm_plex_sans_semibold)
}
