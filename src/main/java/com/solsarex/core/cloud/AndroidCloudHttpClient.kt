package com.solsarex.core.cloud

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO

// Android tarafında CIO motoruyla çalışan Ktor istemcisi
fun createCloudHttpClient(): HttpClient = HttpClient(CIO)
