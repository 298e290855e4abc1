/*
 * Tests how DataReportTask records Trans start and finish reports as report_table rows keyed by
 * hashCode. It also tests how DataReportTask.initialize uploads finished rows to a ReportServer
 * through WorkManager and deletes them. Each test starts with a fresh server, a cleared mApp and
 * empty tables. The start and finish helpers poll for the row, because it may not be written yet
 * when the call returns.
 */
package com.cylerex.datareport

import androidx.work.WorkInfo
import com.cylerex.datareport.HostApp.await
import com.cylerex.datareport.HostApp.awaitUploads
import com.cylerex.datareport.HostApp.dao
import com.cylerex.datareport.HostApp.offMain
import com.cylerex.datareport.stubs.ReportServer
import com.cylerex.tengine.Trans
import com.cylerex.tengine.TransResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class DataReportTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ReportServer()

    @Before
    fun setUp() {
        HostApp.startWorkManager(app)
        ReportNetwork.BASE_URL = server.url
        // Clearing mApp is what nothingIsRecordedBeforeInitialize depends on.
        DataReportTask.mApp = null
        offMain { ReportDatabase.getInstance(app).clearAllTables() }
    }

    @After
    fun tearDown() = server.close()

    private fun row(trans: Trans) = HostApp.row(app, trans)

    /**
     * Returns the WorkInfos once every upload it enqueued has finished.
     */
    private fun initialize(): List<WorkInfo> {
        DataReportTask.initialize(app, "app-1")
        return awaitUploads(app)
    }

    private fun finish(trans: Trans) {
        trans.report2Server()
        // A finishTime of 0 means the finish is not recorded yet.
        await({ row(trans) }) { it != null && it.finishTime != 0L }
    }

    private fun start(trans: Trans) {
        trans.reportStartTrans()
        await({ row(trans) }) { it != null }
    }

    @Test
    fun startAndFinishOfOneTransMeetInOneRow() {
        initialize()
        val trans = Trans("en", "zh", "hello")
        start(trans)
        // Keeps startTime strictly below finishTime.
        Thread.sleep(20)
        trans.result = TransResult("google")
        finish(trans)

        val rows = offMain { dao(app).queryUploadTrans() }
        assertEquals(1, rows.size)
        with(rows[0]) {
            assertEquals(listOf("en", "zh", "google"), listOf(from, to, source))
            assertEquals(5, strLength)
            assertEquals(DataReportTask.SUCCESS, code)
            assertTrue("$startTime < $finishTime", startTime in 1 until finishTime)
        }
    }

    @Test
    fun finishWithoutStartRecordsAFailedCompleteRow() {
        initialize()
        val trans = Trans(null, "fr", "bonjour")
        finish(trans)
        val row = row(trans)!!
        // A null from is stored as AUTO, and a missing result as source unknown with code FAILED;
        // "bonjour" gives strLength 7.
        assertEquals(listOf("AUTO", "fr", "unknown"), listOf(row.from, row.to, row.source))
        assertEquals(DataReportTask.FAILED, row.code)
        assertEquals(7, row.strLength)
        // With no start report, the start and finish times are equal.
        assertEquals(row.startTime, row.finishTime)
    }

    @Test
    fun nothingIsRecordedBeforeInitialize() {
        val trans = Trans("en", "de", "hi")
        trans.reportStartTrans()
        trans.report2Server()
        // Gives any queued write time to land before checking that none was made.
        Thread.sleep(500)
        assertNull(row(trans))
    }

    @Test
    fun uploadSendsFinishedRowsAndDeletesThem() {
        initialize()
        val done = Trans("en", "ja", "good morning").also { start(it) }
        Thread.sleep(20)
        done.result = TransResult("deepl")
        finish(done)
        val failed = Trans(null, "es", "thanks").also { finish(it) }
        val running = Trans("en", "ko", "bye").also { start(it) }

        // The second initialize uploads the rows finished so far.
        initialize()

        assertEquals(1, server.reports.size)
        val report = server.reports[0]
        assertEquals("app-1", report.appId)
        assertEquals(app.packageName, report.body.appName)
        assertEquals("1.0", report.body.versionName)
        val details = report.body.data.associateBy { it.sourceLanguage }
        with(details.getValue("en")) {
            assertEquals(listOf("ja", "deepl"), listOf(targetLanguage, engine))
            // "good morning" counts 12 characters, space included.
            assertEquals(12, strLength)
            assertEquals(DataReportTask.SUCCESS, status)
            assertTrue(timeConsuming >= 20)
        }
        with(details.getValue("AUTO")) {
            assertEquals(listOf("es", "unknown"), listOf(targetLanguage, engine))
            assertEquals(6, strLength)
            assertEquals(DataReportTask.FAILED, status)
            // A failed row whose start equals its finish is reported with timeConsuming 1, not 0.
            assertEquals(1L, timeConsuming)
        }
        // The running row has no finish, so it is not sent and stays in the table.
        assertEquals(2, details.size)
        assertNull(row(done))
        assertNull(row(failed))
        assertNotNull(row(running))
        assertTrue(ShadowLog.getLogsForTag("okhttp").any { "\"engine\":\"deepl\"" in it.msg })
    }

    @Test
    fun rowsStayWhenTheServerCannotBeReached() {
        // ServerSocket(0) takes a free port and closes it, so nothing listens there and the upload
        // cannot connect.
        ReportNetwork.BASE_URL = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        initialize()
        val trans = Trans("en", "it", "ciao").also { finish(it) }
        val infos = initialize()
        // The upload work still ends SUCCEEDED, and the row is kept for a later run.
        assertTrue(infos.all { it.state == WorkInfo.State.SUCCEEDED })
        assertNotNull(row(trans))
    }

    @Test
    fun nothingIsSentWithoutAFinishedRow() {
        initialize()
        val trans = Trans("en", "ru", "hello").also { start(it) }
        initialize()
        // With only a started row, no request reaches the server.
        assertTrue(server.reports.isEmpty())
        assertNotNull(row(trans))
    }
}
