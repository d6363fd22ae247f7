/*
 * Turns a pasted URL into a normalized result using plain string splitting rather than a URL
 * parser. It separates scheme, fragment, query, authority and path, drops tracking query
 * parameters and trailing slashes, then builds a cleaned URL that keeps the original authority and
 * a dedupe key that uses the bare host. The bare host picks a platform through hostMappings, and
 * that platform id steers extractPlatformDetails to a content kind and identifier. The object
 * holds only immutable lookup tables, so calls share no mutable state.
 */
package com.solsarex.core.platforms

import com.solsarex.core.model.UrlNormalizationResult

object PlatformRecognizer {

    /**
     * Parameter names are lowercased before this lookup, so "UTM_Source=x" is dropped too; values
     * are never inspected.
     */
    private val trackingParams = setOf(
        "utm_source", "utm_medium", "utm_campaign", "utm_term", "utm_content", "utm_id",
        "fbclid", "gclid", "dclid", "gbraid", "wbraid", "msclkid",
        "mc_cid", "mc_eid", "igshid", "si", "ref_src", "ref_url",
        "_hsenc", "_hsmi", "spm", "yclid"
    )

    /**
     * Matched by equality or as a dot-prefixed suffix of the bare host, so "m.twitch.tv" counts
     * but "nottwitch.tv" does not.
     */
    private val streamingHosts = setOf(
        "youtube.com", "youtu.be", "music.youtube.com",
        "twitch.tv", "vimeo.com", "dailymotion.com",
        "spotify.com", "open.spotify.com",
        "soundcloud.com", "music.apple.com",
        "tiktok.com", "instagram.com", "facebook.com",
        "x.com", "twitter.com"
    )

    /**
     * Maps a bare host to a pair of platform id and display name; the id is what
     * extractPlatformDetails switches on, and several hosts share one, e.g. twitter.com and x.com
     * both give "x".
     */
    private val hostMappings = mapOf(
        "youtube.com" to ("youtube" to "YouTube"),
        "youtu.be" to ("youtube" to "YouTube"),
        "music.youtube.com" to ("youtube" to "YouTube"),
        "github.com" to ("github" to "GitHub"),
        "gist.github.com" to ("github" to "GitHub"),
        "gitlab.com" to ("gitlab" to "GitLab"),
        "bitbucket.org" to ("bitbucket" to "Bitbucket"),
        "reddit.com" to ("reddit" to "Reddit"),
        "redd.it" to ("reddit" to "Reddit"),
        "x.com" to ("x" to "X"),
        "twitter.com" to ("x" to "X"),
        "instagram.com" to ("instagram" to "Instagram"),
        "tiktok.com" to ("tiktok" to "TikTok"),
        "facebook.com" to ("facebook" to "Facebook"),
        "linkedin.com" to ("linkedin" to "LinkedIn"),
        "pinterest.com" to ("pinterest" to "Pinterest"),
        "snapchat.com" to ("snapchat" to "Snapchat"),
        "threads.net" to ("threads" to "Threads"),
        "bsky.app" to ("bluesky" to "Bluesky"),
        "mastodon.social" to ("mastodon" to "Mastodon"),
        "t.me" to ("telegram" to "Telegram"),
        "wa.me" to ("whatsapp" to "WhatsApp"),
        "discord.com" to ("discord" to "Discord"),
        "discord.gg" to ("discord" to "Discord"),
        "twitch.tv" to ("twitch" to "Twitch"),
        "vimeo.com" to ("vimeo" to "Vimeo"),
        "dailymotion.com" to ("dailymotion" to "Dailymotion"),
        "open.spotify.com" to ("spotify" to "Spotify"),
        "spotify.com" to ("spotify" to "Spotify"),
        "soundcloud.com" to ("soundcloud" to "SoundCloud"),
        "music.apple.com" to ("apple-music" to "Apple Music"),
        "medium.com" to ("medium" to "Medium"),
        "substack.com" to ("substack" to "Substack"),
        "dev.to" to ("devto" to "Dev.to"),
        "hashnode.com" to ("hashnode" to "Hashnode"),
        "stackoverflow.com" to ("stackoverflow" to "Stack Overflow"),
        "news.ycombinator.com" to ("hackernews" to "Hacker News"),
        "wikipedia.org" to ("wikipedia" to "Wikipedia"),
        "docs.google.com" to ("google-workspace" to "Google Workspace"),
        "drive.google.com" to ("google-workspace" to "Google Workspace"),
        "notion.so" to ("notion" to "Notion"),
        "figma.com" to ("figma" to "Figma"),
        "canva.com" to ("canva" to "Canva"),
        "dribbble.com" to ("dribbble" to "Dribbble"),
        "behance.net" to ("behance" to "Behance"),
        "amazon.com" to ("amazon" to "Amazon"),
        "ebay.com" to ("ebay" to "eBay"),
        "aliexpress.com" to ("aliexpress" to "AliExpress"),
        "daraz.pk" to ("daraz" to "Daraz"),
        "npmjs.com" to ("npm" to "npm"),
        "pypi.org" to ("pypi" to "PyPI"),
        "arxiv.org" to ("arxiv" to "arXiv"),
        "doi.org" to ("doi" to "DOI"),
        "scholar.google.com" to ("google-scholar" to "Google Scholar")
    )

    fun analyzeUrl(rawUrl: String): UrlNormalizationResult {
        // Parse out scheme
        val trimmed = rawUrl.trim()
        // Only the first "://" separates the scheme, and only when no '/', '?' or '#' comes before
        // it. Input without one, like "example.com/a?next=https://b.org", is treated as https.
        val schemeParts = trimmed.split("://", limit = 2).takeIf { it.size == 2 && it[0].none { c -> c in "/?#" } } ?: listOf(trimmed)
        val scheme = if (schemeParts.size == 2) schemeParts[0].lowercase() else "https"

        // Remove fragments
        val withoutFragment = (if (schemeParts.size == 2) schemeParts[1] else trimmed).split("#", limit = 2)[0]

        // Split query
        val pathParts = withoutFragment.split("?", limit = 2)
        // Only the first '?' splits; any later '?' stays inside the query text and ends up in a
        // parameter.
        val noQueryPathAndAuth = pathParts[0]
        val query = pathParts.getOrNull(1)

        // Split authority and path
        val pathIndex = noQueryPathAndAuth.indexOf('/')
        val authority: String
        val path: String

        if (pathIndex >= 0) {
            authority = noQueryPathAndAuth.substring(0, pathIndex)
            path = noQueryPathAndAuth.substring(pathIndex)
        } else {
            authority = noQueryPathAndAuth
            path = "/"
        }

        // Host cleanup: drop port and leading "www."
        val host = authority.substringBefore(':').lowercase()
        val bareHost = host.removePrefix("www.")

        // Drop blank and tracking params
        val params = query?.split("&")?.filter { it.isNotBlank() }?.filter { param ->
            val key = param.substringBefore('=').lowercase()
            key !in trackingParams
        } ?: emptyList()

        // Clean path trailing slash
        val cleanPath = if (path.length > 1) path.trimEnd('/') else path

        // Build exact cleaned URLs
        val queryStr = if (params.isEmpty()) "" else "?" + params.joinToString("&")
        val cleanedUrl = "$scheme://$authority$cleanPath$queryStr"
        val normalizedDedupeKey = "$scheme://$bareHost$cleanPath$queryStr"

        // Match Platform
        val matchResult = matchPlatform(bareHost)
        val platformId = matchResult?.first
        val platformName = matchResult?.second

        // Resolve content type and identifier
        val detailsResult = extractPlatformDetails(platformId, bareHost, path, params)
        val contentName = detailsResult.first
        val contentIdentifier = detailsResult.second

        // Host is a streaming host or one of its subdomains
        val isInStreamingGroup = streamingHosts.any { bareHost == it || bareHost.endsWith(".$it") }

        return UrlNormalizationResult(
            rawUrl,
            cleanedUrl,
            normalizedDedupeKey,
            bareHost,
            platformId,
            platformName,
            contentName,
            contentIdentifier,
            isInStreamingGroup
        )
    }

    /**
     * Exact lookup first; otherwise the map's insertion order decides, returning the first domain
     * that is a dot-suffix, e.g. "en.wikipedia.org" gives Wikipedia and unknown hosts give null.
     */
    private fun matchPlatform(bareHost: String): Pair<String, String>? {
        hostMappings[bareHost]?.let { return it }
        for ((domain, mapping) in hostMappings) {
            if (bareHost.endsWith(".$domain")) {
                return mapping
            }
        }
        return null
    }

    private fun extractPlatformDetails(
        platformId: String?,
        bareHost: String,
        path: String,
        params: List<String>
    ): Pair<String?, String?> {
        // Keys are not lowercased here; a duplicated key keeps its last value ("v=a&v=b" gives
        // v="b") and a key without '=' maps to "".
        val queryMap = params.associate {
            val k = it.substringBefore('=')
            val v = it.substringAfter('=', "")
            k to v
        }

        // Hosts without a branch below, and unmatched hosts with a null id, give null to null.
        return when (platformId) {
            "youtube" -> {
                if (bareHost == "youtu.be") {
                    // The first path segment is the id; a bare "/" gives an empty string, not
                    // null.
                    val videoId = path.removePrefix("/").substringBefore('/')
                    "video" to videoId
                } else {
                    when {
                        path.startsWith("/shorts/") -> "short" to path.removePrefix("/shorts/").substringBefore('/')
                        path.startsWith("/live/") -> "live" to path.removePrefix("/live/").substringBefore('/')
                        // A playlist path without a list parameter yields "playlist" with a null
                        // identifier.
                        path.startsWith("/playlist") -> "playlist" to queryMap["list"]
                        path.startsWith("/@") -> "channel" to path.removePrefix("/@").substringBefore('/')
                        // Reached only when no path prefix above matched, so "/watch?v=abc" gives
                        // "video" to "abc" while "/embed/x" without v is a page.
                        queryMap["v"] != null -> "video" to queryMap["v"]
                        else -> "page" to null
                    }
                }
            }

            "github" -> {
                // Empty segments from doubled slashes are filtered out before the index checks.
                val parts = path.trim('/').split('/').filter { it.isNotEmpty() }
                when {
                    bareHost == "gist.github.com" && parts.size >= 2 -> {
                        "gist" to (parts[0] + "/" + parts[1])
                    }
                    // Issue and pull checks come before releases and repo; "/o/r/issues/5/x" gives
                    // "o/r/issues/5", while "/o/r/issues" has three parts and falls through to
                    // repo "o/r".
                    parts.size >= 4 && parts[2] == "issues" -> {
                        "issue" to (parts[0] + "/" + parts[1] + "/issues/" + parts[3])
                    }
                    parts.size >= 4 && parts[2] == "pull" -> {
                        "pull_request" to (parts[0] + "/" + parts[1] + "/pull/" + parts[3])
                    }
                    parts.size >= 3 && parts[2] == "releases" -> {
                        "release" to (parts[0] + "/" + parts[1])
                    }
                    parts.size >= 2 -> {
                        "repo" to (parts[0] + "/" + parts[1])
                    }
                    // Any single segment is a profile, including paths such as "/settings".
                    parts.size == 1 -> {
                        "profile" to parts[0]
                    }
                    else -> "page" to null
                }
            }

            "reddit" -> {
                // The post id allows only lowercase letters and digits and the match is anchored
                // only at the start, so "/r/k/comments/abc/title" gives "abc".
                val postRegex = Regex("^/r/[^/]+/comments/([a-z0-9]+)")
                // Allows one optional trailing slash, so "/r/kotlin/" gives community "kotlin" but
                // "/r/kotlin/top" is a page.
                val subRegex = Regex("^/r/([^/]+)/?$")
                val postMatch = postRegex.find(path)
                val subMatch = subRegex.find(path)
                when {
                    postMatch != null -> "post" to postMatch.groupValues[1]
                    subMatch != null -> "community" to subMatch.groupValues[1]
                    else -> "page" to null
                }
            }

            "x" -> {
                // Status ids must be digits; otherwise the whole trimmed path is the profile, so
                // "/user/media" gives "user/media" and "/" gives null.
                val postRegex = Regex("^/[^/]+/status/(\\d+)")
                val postMatch = postRegex.find(path)
                if (postMatch != null) {
                    "post" to postMatch.groupValues[1]
                } else {
                    val profilePath = path.trim('/').takeIf { it.isNotEmpty() }
                    "profile" to profilePath
                }
            }

            "arxiv" -> {
                // Captures only digits dot digits, so "/abs/2101.00001v2" yields "2101.00001" with
                // the version suffix dropped.
                val arxRegex = Regex("^/(?:abs|pdf)/([0-9]+\\.[0-9]+)")
                val arxMatch = arxRegex.find(path)
                if (arxMatch != null) {
                    "paper" to arxMatch.groupValues[1]
                } else {
                    "page" to null
                }
            }

            else -> null to null
        }
    }
}
