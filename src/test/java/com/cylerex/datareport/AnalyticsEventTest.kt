/*
 * Checks that events passed to DataAnalysisHelper.logEvent reach the Flurry agent built at
 * startup, with their user parameters when given. It also checks that an event logged while
 * MonkeyActivityManager reports the monkey driving never appears. The test reads the agent's frame
 * files and looks for Base64-encoded names and parameters.
 */
package com.cylerex.datareport

import androidx.startup.InitializationProvider
import com.cylerex.datareport.report.DataAnalysisHelper
import com.cylerex.datareport.report.FA_result_copy
import com.cylerex.datareport.report.FA_voice_input_fail
import com.cylerex.master.report.Face_enter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MonkeyActivityManager::class])
class AnalyticsEventTest {
    private fun base64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

    /**
     * Name and parameters must lie in one JSON object, since [^}]* crosses no closing brace; an
     * empty parameters string matches {}.
     */
    private fun event(name: String, parameters: String) =
        Regex("\"fl.event.name\":\"${base64(name)}\"[^}]*\"fl.event.user.parameters\":\\{$parameters\\}")

    @Test
    fun eventsReachFlurryWithOrWithoutParametersButNotWhileTheMonkeyDrives() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // Only the first event is logged while driving is true.
        MonkeyActivityManager.driving = true
        DataAnalysisHelper.logEvent(app, FA_voice_input_fail)
        MonkeyActivityManager.driving = false
        DataAnalysisHelper.logEvent(app, FA_result_copy, hashMapOf("lang" to "en"))
        DataAnalysisHelper.logEvent(app, Face_enter)

        val session = "\"fl.session.event\":\"SESSION_START\",\"fl.session.manual\":true"
        // Waits for the session start and the last-logged event.
        val frames = HostApp.awaitFlurryFrames(app) { session in it && event(Face_enter, "").containsMatchIn(it) }
        assertTrue(frames, session in frames)
        assertTrue(frames, event(Face_enter, "").containsMatchIn(frames))
        assertTrue(frames, event(FA_result_copy, "\"${base64("lang")}\":\"${base64("en")}\"").containsMatchIn(frames))
        assertFalse(frames, base64(FA_voice_input_fail) in frames)
    }
}
