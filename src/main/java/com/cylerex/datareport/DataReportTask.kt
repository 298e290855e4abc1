/*
 * Records translations locally and schedules their upload. initialize stores the Application, sets
 * up ReportNetwork and enqueues one DataReportRequest run. Until it is called, both Trans
 * extensions return at once because mApp is null. reportStartTrans inserts a row keyed by the
 * Trans hash code when a translation begins. report2Server fills in that row's finish time, result
 * and source, or inserts a complete row if none is found. Both run on the IO dispatcher under the
 * shared mutex, so the lookup and write in report2Server cannot interleave with another record
 * write.
 */
package com.cylerex.datareport

import android.app.Application
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.cylerex.tengine.Trans
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DataReportTask {
    companion object {
        /**
         * Stored in ReportEntity.code: SUCCESS when the Trans has a result, FAILED otherwise.
         */
        internal const val SUCCESS = 1000
        internal const val FAILED = 2000
        var mutex = Mutex()
        var mApp: Application? = null
        var UPLOAD_TASK_NAME = "upload_task_name"


        fun initialize(application: Application, appId: String) {
            mApp = application
            ReportNetwork.initialize(application, appId)
            val uploadTask =
                OneTimeWorkRequest.Builder(DataReportRequest::class.java)
                    .build()
            // There is one upload run per initialize call, and it sends the finished rows stored
            // when it runs.
            WorkManager.getInstance(application).enqueue(uploadTask)
        }
    }


}

internal fun Trans.reportStartTrans() {
    val application = DataReportTask.mApp ?: return
    GlobalScope.launch(Dispatchers.IO) {
        DataReportTask.mutex.withLock {
            // The Trans hash code is the key that report2Server later uses to find this row.
            ReportDatabase.getInstance(application).reportDao().markTrans(
                ReportEntity(
                    from = from ?: "AUTO",
                    to = to,
                    strLength = text.length,
                    startTime = System.currentTimeMillis(),
                    transHash = this@reportStartTrans.hashCode()
                )
            )
        }
    }
}

internal fun Trans.report2Server() {
    val application = DataReportTask.mApp ?: return
    GlobalScope.launch(Dispatchers.IO) {
        DataReportTask.mutex.withLock {
            var reportData = ReportDatabase.getInstance(application)
                .reportDao().queryStartedTrans(this@report2Server.hashCode())
            // With no start row, both times are taken now, so the uploaded duration ends up near
            // the 1 ms floor.
            if (reportData == null) {
                reportData = ReportEntity(
                    from = from ?: "AUTO",
                    to = to,
                    code = if (result == null) DataReportTask.FAILED else DataReportTask.SUCCESS,
                    source = result?.source ?: "unknown",
                    strLength = text.length,
                    transHash = this@report2Server.hashCode(),
                    startTime = System.currentTimeMillis(),
                    finishTime = System.currentTimeMillis()
                )
                ReportDatabase.getInstance(application).reportDao()
                    .markTrans(reportData)

            } else {
                // The existing start row keeps its start time, and its other fields are refreshed
                // from the current Trans.
                reportData.finishTime = System.currentTimeMillis()
                reportData.from = from ?: "AUTO"
                reportData.to = to
                reportData.strLength = text.length
                reportData.source = result?.source ?: "unknown"
                reportData.code = if (result != null) {
                    DataReportTask.SUCCESS
                } else {
                    DataReportTask.FAILED
                }

                ReportDatabase.getInstance(application).reportDao()
                    .markTransFinish(reportData)
            }
        }
    }
}
