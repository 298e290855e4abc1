/*
 * Runs the library end to end as a host app would. Startup initializers build the Flurry agent,
 * and each event from -Devents goes through DataAnalysisHelper.logEvent. Then, against a local
 * ReportServer, each translation from -Dtranslations gets a start and a finish report, and a
 * second DataReportTask.initialize runs the upload. BASE_URL and WorkManager must be set before
 * the first initialize, because it enqueues upload work that awaitUploads waits on.
 */
package com.cylerex.datareport

import androidx.startup.InitializationProvider
import com.cylerex.datareport.HostApp.await
import com.cylerex.datareport.HostApp.row
import com.cylerex.datareport.report.DataAnalysisHelper
import com.cylerex.datareport.stubs.ReportServer
import com.cylerex.tengine.Trans
import com.cylerex.tengine.TransResult
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The host app's part, under Robolectric: not a test. Its input comes from the command line:
 * -Devents="ID[:key=value,...];..." and -Dtranslations="from/to/text/engine;..." (an empty from is
 * left to the engine, an empty engine is a failed translation).
 */
@RunWith(RobolectricTestRunner::class)
class ReportExample {
    /**
     * An unset property reads as "" and gives an empty list; "A;;B" gives [A, B].
     */
    private fun input(name: String) = System.getProperty(name, "").split(";").filter { it.isNotBlank() }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        println("launch: InitializationProvider ran DataReportInitializer, Flurry agent built")

        for (event in input("events")) {
            val id = event.substringBefore(":")
            // For "ID:k=v,x" this gives {k=v}, because "x" has no "=" and is dropped; with no
            // colon the part after it is "", and its one blank piece is dropped too.
            val parameters = event.substringAfter(":", "").split(",").filter { it.contains("=") }
                .associateTo(HashMap()) { it.substringBefore("=") to it.substringAfter("=") }
            // An empty map is passed as null.
            DataAnalysisHelper.logEvent(app, id, parameters.ifEmpty { null })
            println("logged event $id ${parameters.ifEmpty { "with no parameters" }}")
        }

        ReportServer().use { server ->
            ReportNetwork.BASE_URL = server.url
            HostApp.startWorkManager(app)
            DataReportTask.initialize(app, "example-app")
            HostApp.awaitUploads(app)
            println("onCreate: DataReportTask.initialize(app, \"example-app\") against ${server.url}")

            // Each entry needs at least four "/" parts, or the destructuring throws; an empty from
            // becomes null and lets the engine choose.
            val translations = input("translations").map { it.split("/") }.map { (from, to, text, engine) ->
                Trans(from.ifEmpty { null }, to, text) to engine
            }
            for ((trans, engine) in translations) {
                trans.reportStartTrans()
                // The start row must exist before the finish report, or the finish is recorded as
                // a failed row of its own.
                await({ row(app, trans) }) { it != null }
                // Puts the finish time after the start time.
                Thread.sleep(50)
                trans.result = if (engine.isEmpty()) null else TransResult(engine)
                trans.report2Server()
                await({ row(app, trans) }) { it?.finishTime != 0L }
                println("reported ${trans.from ?: "AUTO"}->${trans.to} \"${trans.text}\" by ${engine.ifEmpty { "(failed)" }}")
            }

            // Runs the upload of the finished rows, which are then deleted, so only unfinished
            // ones show below.
            DataReportTask.initialize(app, "example-app")
            HostApp.awaitUploads(app)
            println("next launch: the upload ran; what the client sent and the server answered:")
            ShadowLog.getLogsForTag("okhttp").forEach { println("  ${it.msg}") }
            println("the server kept ${server.reports.size} report(s):")
            server.reports.forEach { report ->
                println("  appId=${report.appId} app=${report.body.appName} version=${report.body.versionName}")
                report.body.data.forEach { println("    $it") }
            }
            println("rows left in report_table:")
            for ((trans, _) in translations) {
                println("  ${trans.text}: ${row(app, trans) ?: "none"}")
            }
        }
    }
}
