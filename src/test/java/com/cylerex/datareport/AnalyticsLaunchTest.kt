package com.cylerex.datareport

import androidx.startup.InitializationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Flurry keeps its agent for the whole JVM, so each analytics test class runs in a fork of its own. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsLaunchTest {
    @Test
    fun appLaunchStartsFlurryWithTheDefaultKey() {
        // Running the startup provider builds the agent, and the key shows up in frames written a
        // few seconds later.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val key = "\"fl.apikey\":\"YOUR_FLURRY_API_KEY\""
        val frames = HostApp.awaitFlurryFrames(RuntimeEnvironment.getApplication()) { key in it }
        assertTrue(frames, key in frames)
    }
}
