/*
 * Entry point for the reporting module. initialize stores the Application, sets up ReportNetwork
 * with the app id and then enqueues the upload worker, so the API exists before the worker needs
 * it.
 */
package com.cylerex.datareport

import android.annotation.SuppressLint
import android.app.Application
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import kotlinx.coroutines.sync.Mutex

class DataReportTask {

    companion object {
        const val SUCCESS = 1000
        const val FAILED = 2000
        var mutex = Mutex()

        @SuppressLint("StaticFieldLeak")
        var mApp: Application? = null
        var UPLOAD_TASK_NAME = "upload_task_name"

        fun initialize(application: Application, appId: String) {
            mApp = application
            ReportNetwork.initialize(application, appId)
            // Each call queues a separate one-time run with no constraints.
            val uploadWork = OneTimeWorkRequestBuilder<DataReportRequest>().build()
            WorkManager.getInstance(application).enqueue(uploadWork)
        }
    }
}
