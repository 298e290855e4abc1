package com.cylerex.datareport

import android.app.Application
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.sync.Mutex

class DataReportTask {
    companion object {
        internal const val SUCCESS = 1000
        internal const val FAILED = 2000
        /**
         * Serialises the report extensions, so a start row and its finish update for one Trans
         * cannot interleave.
         */
        var mutex = Mutex()
        var mApp: Application? = null
        var UPLOAD_TASK_NAME = "upload_task_name"


        fun initialize(application: Application, appId: String) {
            // Until this is set, the report extensions return without recording anything.
            mApp = application
            ReportNetwork.initialize(application, appId)
            val uploadTask =
                OneTimeWorkRequest.Builder(DataReportRequest::class.java)
                    .build()
            // Each call enqueues a separate one-time upload of the rows that are finished when it
            // runs.
            WorkManager.getInstance(application).enqueue(uploadTask)
        }
    }


}
