/*
 * Stand-in for the report server behind ReportNetwork.BASE_URL, which cannot be had here. It serves
 * POST v1/translate-report on 127.0.0.1 as ReportApi calls it, keeps each report with its appId
 * header, and answers with a ReportResponse worked out from what it received.
 */
package com.cylerex.datareport.stubs

import com.cylerex.datareport.DataReportTask
import com.cylerex.datareport.ReportResponse
import com.cylerex.datareport.UploadBody
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class ReportServer : AutoCloseable {
    class Report(val appId: String?, val body: UploadBody)

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val reports = CopyOnWriteArrayList<Report>()
    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/v1/translate-report") { exchange ->
            val (status, response) = try {
                check(exchange.requestMethod == "POST") { "POST only" }
                val body = gson.fromJson(exchange.requestBody.reader().readText(), UploadBody::class.java)
                val kept = checkNotNull(body?.data) { "no data" }.size
                reports += Report(exchange.requestHeaders.getFirst("appId"), body)
                200 to ReportResponse(DataReportTask.SUCCESS, "kept $kept details")
            } catch (e: Exception) {
                400 to ReportResponse(400, "unreadable report: ${e.message}")
            }
            val bytes = gson.toJson(response).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
