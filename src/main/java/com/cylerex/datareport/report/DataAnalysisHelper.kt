/*
 * Wraps the Flurry SDK in static helpers: initialize builds the agent with a key, and logEvent
 * records one event, starting and ending a Flurry session around it. Logging is skipped during
 * monkey test runs, and exceptions thrown while logging are swallowed, so analytics failures never
 * reach callers.
 */
package com.cylerex.datareport.report

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import com.flurry.android.FlurryAgent
import java.util.HashMap

/*
* all data analysis
* */
class DataAnalysisHelper {

    /**
    * initialize sdk of analysis module
     * @param context application
     * @param key will use the default one on internal
    **/
    companion object{
        private const val KEY: String = "YOUR_FLURRY_API_KEY"
        /**
         * Captures uncaught exceptions and counts background sessions in metrics; the log level is
         * verbose but SDK logging stays disabled.
         */
        fun initialize(context: Context,key:String= KEY) {
            FlurryAgent.Builder()
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withLogEnabled(false)
                .build(context, key)
        }

        fun logEvent(
            context: Context,
            eventId: String,
            parameters: HashMap<String, String>? = null
        ) {
            // Returns early while the Application Exerciser Monkey drives the UI, so its synthetic
            // input records no events.
            if (ActivityManager.isUserAMonkey()) {
                return
            }
            try {
                // Each call opens and closes its own session around the single event.
                onStartSession(context)
                if (parameters != null) {
                    FlurryAgent.logEvent(eventId, parameters)
                } else {
                    FlurryAgent.logEvent(eventId)
                }
                onEndSession(context)
            } catch (ignored: Exception) {
            }
        }

        private fun onStartSession(context: Context) {
            try {
                FlurryAgent.onStartSession(context)
            } catch (e: Exception) {
                Log.e("HiApplication", "DataAnalysisHelper onStartSession", e)
            }
        }

        private fun onEndSession(context: Context) {
            try {
                FlurryAgent.onEndSession(context)
            } catch (e: Exception) {
                Log.e("HiApplication", "DataAnalysisHelper onStartSession", e)
            }
        }
    }
}
