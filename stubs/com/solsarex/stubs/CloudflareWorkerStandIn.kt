// Stand-in for SaveBin's Cloudflare worker, which cannot be had here. It serves only what
// CloudflareClient calls, on 127.0.0.1: the update manifest it was started with, and one vault
// snapshot per vault id, kept in memory as sent. With a token set, a request whose
// X-SaveBin-Token differs is refused with 401.
package com.solsarex.stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.put
import io.ktor.server.routing.routing
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class CloudflareWorkerStandIn(
    private val port: Int,
    private val manifestJson: String,
    private val token: String = "",
) {
    private val snapshots = ConcurrentHashMap<String, String>()

    private val server = embeddedServer(CIO, port = port, host = "127.0.0.1") {
        routing {
            get("/api/update/manifest.json") {
                call.respondText(manifestJson, ContentType.Application.Json)
            }
            put("/api/cloud/v1/vault/{id}/snapshot") {
                if (!call.authorized()) return@put
                snapshots[call.parameters["id"]!!] = call.receiveText()
                call.respondText("""{"ok":true}""", ContentType.Application.Json)
            }
            get("/api/cloud/v1/vault/{id}/snapshot") {
                if (!call.authorized()) return@get
                val snapshot = snapshots[call.parameters["id"]!!]
                if (snapshot == null) call.respondText("vault not found", status = HttpStatusCode.NotFound)
                else call.respondText(snapshot, ContentType.Application.Json)
            }
        }
    }

    private suspend fun ApplicationCall.authorized(): Boolean {
        if (token.isEmpty() || request.headers["X-SaveBin-Token"] == token) return true
        respondText("invalid token", status = HttpStatusCode.Unauthorized)
        return false
    }

    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun start(wait: Boolean = false): CloudflareWorkerStandIn = apply { server.start(wait) }

    fun stop() = server.stop(100, 500)

    companion object {
        /**
         * Arguments: --port N, --token T, and either --manifest FILE or --version-code N
         * --version-name V [--release-url U] [--apk-url U].
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val options = args.toList().chunked(2).associate { it[0].removePrefix("--") to it.getOrElse(1) { "" } }
            val manifest = options["manifest"]?.let { File(it).readText() } ?: buildString {
                append("""{"latestVersionCode":${options["version-code"] ?: "1"},"latestVersionName":"${options["version-name"] ?: "1.0.0"}"""")
                options["release-url"]?.let { append(""","releaseUrl":"$it"""") }
                options["apk-url"]?.let { append(""","apkUrl":"$it"""") }
                append("}")
            }
            val worker = CloudflareWorkerStandIn(options["port"]?.toInt() ?: 8787, manifest, options["token"] ?: "")
            println("Cloudflare worker stand-in on ${worker.baseUrl}")
            worker.start(wait = true)
        }
    }
}
