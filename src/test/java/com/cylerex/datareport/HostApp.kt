package com.cylerex.datareport

import android.app.Application
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import com.cylerex.tengine.Trans
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** What the host app and its merged manifest do around the library, for the tests and the example. */
object HostApp {
    /**
     * A single thread makes the offMain calls run one at a time, in the order submitted.
     */
    private val background = Executors.newSingleThreadExecutor()

    /** Room refuses queries on the main thread, which is the one Robolectric runs tests on. */
    fun <T> offMain(block: () -> T): T = background.submit(Callable(block)).get()

    fun dao(app: Application) = ReportDatabase.getInstance(app).reportDao()

    /** The report_table row of a Trans, keyed by its hashCode. */
    fun row(app: Application, trans: Trans) = offMain { dao(app).queryStartedTrans(trans.hashCode()) }

    /** WorkManager's own initializer from the merged manifest, once a run. */
    fun startWorkManager(app: Application) {
        // WorkManager.initialize throws when called a second time, so later calls skip it.
        if (!WorkManager.isInitialized()) {
            // The single-thread worker executor runs the enqueued uploads one after another, never
            // side by side.
            WorkManager.initialize(app, Configuration.Builder()
                .setExecutor(Executors.newSingleThreadExecutor())
                .setTaskExecutor(Executors.newSingleThreadExecutor()).build())
        }
    }

    /** The real Flurry agent writes what it got in frames under files/.fstreaming, a few seconds later. */
    fun awaitFlurryFrames(app: Application, done: (String) -> Boolean) = await({
        // ISO-8859-1 maps every byte to one character, so binary frames always decode and their
        // ASCII JSON stays searchable.
        File(app.filesDir, ".fstreaming").walk().filter { it.isFile }
            .joinToString("\n") { String(it.readBytes(), Charsets.ISO_8859_1) }
    }, done)

    /** Polls until done holds or twenty seconds pass, letting the main looper run meanwhile. */
    fun <T> await(read: () -> T, done: (T) -> Boolean): T {
        // On timeout this returns the last value without failing, and the caller's assertions
        // report the problem.
        val deadline = System.currentTimeMillis() + 20_000
        var value = read()
        while (!done(value) && System.currentTimeMillis() < deadline) {
            // Robolectric runs main-looper tasks only when idled, so they would stall while the
            // test thread sleeps.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            value = read()
        }
        return value
    }

    /** Waits until every upload that DataReportTask.initialize enqueued has finished. */
    fun awaitUploads(app: Application) = await({
        // WorkManager tags each request with its worker's class name. With nothing enqueued, the
        // list is empty and the wait ends at once.
        WorkManager.getInstance(app).getWorkInfosByTag(DataReportRequest::class.java.name).get()
    }) { infos -> infos.all { it.state.isFinished } }
}
